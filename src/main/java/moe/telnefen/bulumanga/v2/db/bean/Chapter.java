/*
 * Holds a chapter's id, manga id, titles and size, plus three flags the chapter grids set on it;
 * only the first group survives Java serialization.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.io.Serializable;

/**
 * A chapter of a manga as the server sends it. It travels in intents as a Serializable only, and
 * two chapters are equal when their ids are.
 */
public class Chapter implements Serializable {
    private Integer chapterId;
    private int mangaId;
    private String title;
    private String wholeTitle;
    private Long size;

    // state of the chapter grids, never sent or saved
    public transient boolean isReading;
    /**
     * After deserialization all three flags read false, whatever they were before.
     */
    public transient boolean hasDownloaded;
    public transient boolean hasSelected;

    public Chapter() {
    }

    /**
     * Builds a chapter with only its id, which is enough for equals and hashCode to find a match
     * in a list.
     */
    public Chapter(int chapterId) {
        this.chapterId = chapterId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getTitle() {
        return title;
    }

    public String getWholeTitle() {
        return wholeTitle;
    }

    public Long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chapter && chapterId != null && chapterId.equals(((Chapter) o).chapterId);
    }

    @Override
    public int hashCode() {
        // Uses the id's int value directly, so chapter 42 hashes to 42; a null id hashes to 0.
        return chapterId == null ? 0 : chapterId;
    }
}
