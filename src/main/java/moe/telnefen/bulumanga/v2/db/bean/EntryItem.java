/*
 * Holds what one item of a featured section shows (title, latest chapter text, image link) plus
 * its refType and href; all fields are read-only.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * An item of a featured section; refType and href say what a tap on it opens.
 */
public class EntryItem {
    private String title;
    private String lastestChapter;
    private String refType;
    private String href;
    private String imgLink;

    public String getTitle() {
        return title;
    }

    public String getLastestChapter() {
        return lastestChapter;
    }

    public String getRefType() {
        return refType;
    }

    public String getHref() {
        return href;
    }

    public String getImgLink() {
        return imgLink;
    }
}
