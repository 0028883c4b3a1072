/*
 * Holds one manga entry of a search or ranking page as the Gson converter reads it: its id, name,
 * author, status and cover link. Nothing changes it after reading.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * One manga in a search or ranking result.
 */
public class SearchDetail {
    private long id;
    private String name;
    private String author;
    private String ongoingStatus;
    private String coverPictureLink;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getOngoingStatus() {
        return ongoingStatus;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }
}
