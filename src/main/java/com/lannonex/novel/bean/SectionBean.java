package com.lannonex.novel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getBookSections: a book's table of contents. Kept in DataCache.
 */
public class SectionBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Chapters> menuDto;

    public List<Chapters> getMenuDto() {
        return menuDto;
    }

    public void setMenuDto(List<Chapters> menuDto) {
        this.menuDto = menuDto;
    }
}
