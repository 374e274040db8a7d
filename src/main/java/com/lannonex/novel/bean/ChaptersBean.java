/*
 * Carries a book's detail together with its chapter list and a firstSection string in one response
 * object.
 */
package com.lannonex.novel.bean;

import java.io.Serializable;
import java.util.List;

public class ChaptersBean extends BaseBean implements Serializable {
    public static final long serialVersionUID = 1212121211525455L;

    private BookDetailBean data;
    private List<Chapters> sections;
    private String firstSection;

    /**
     * Getter and setter names differ, getBookDetailBean versus setMopBookBean, so bean tools see
     * two properties, though both use data.
     */
    public BookDetailBean getBookDetailBean() {
        return data;
    }

    public void setMopBookBean(BookDetailBean data) {
        this.data = data;
    }

    public List<Chapters> getMenuDto() {
        return sections;
    }

    public void setMenuDto(List<Chapters> sections) {
        this.sections = sections;
    }

    public String getFirstSection() {
        return firstSection;
    }

    public void setFirstSection(String firstSection) {
        this.firstSection = firstSection;
    }

}
