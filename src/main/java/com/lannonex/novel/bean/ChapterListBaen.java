/*
 * Wraps a list of Chapters in the field data, exposed through getMenuDto and setMenuDto rather
 * than data-named accessors.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;
import java.util.List;

public class ChapterListBaen extends BaseBean implements Serializable {
    public static final long serialVersionUID = 1212121211525455L;

    private List<Chapters> data;

    public List<Chapters> getMenuDto() {
        return data;
    }

    public void setMenuDto(List<Chapters> data) {
        this.data = data;
    }
}
