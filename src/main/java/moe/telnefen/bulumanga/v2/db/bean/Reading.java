/*
 * Stores the page list of one chapter, identified by mangaId, chapterId and source, with id as its
 * row key. The empty constructor and the all-field one both build it; every field has a plain
 * getter and setter.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * Entity mapped to table "READING", in greenDAO's generated form: the stored pages of a chapter.
 */
public class Reading {

    private Long id;
    private int mangaId;
    private int chapterId;
    private String source;
    private List<Page> pages;

    public Reading() {
    }

    public Reading(Long id, int mangaId, int chapterId, String source, List<Page> pages) {
        this.id = id;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.source = source;
        this.pages = pages;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the stored list itself, so editing a page in it, such as through setLink, changes
     * this entity without a setPages call.
     */
    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

}
