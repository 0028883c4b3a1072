/*
 * Holds one manga as the Gson converter and parseMangaList read it, with its chapters and its
 * other sources. It is Serializable so it can travel whole, which also needs every Chapter and
 * Source in its lists to be serializable; Source is. orderReverse is the only field with a setter,
 * so everything else stays as read.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A manga as the server sends it for one source, with its chapters and the other sources it can
 * be read from.
 */
public class Manga implements Serializable {
    private int mangaId;
    private String source;
    private String name;
    private String author;
    private String genre;
    private String ongoingStatus;
    private String latestChapter;
    private String sourceWithLanguage;
    private String coverPictureLink;
    private String language;
    private String summary;
    // milliseconds since the epoch
    private Long lastUpdate;
    /**
     * The getters return these lists themselves, not copies, so a change made through them shows
     * in this Manga.
     */
    private ArrayList<Chapter> chapters;
    private ArrayList<Source> compatibleSourceList;
    // the order the chapter lists show, chosen on the detail and reader screens
    private boolean orderReverse;

    public int getMangaId() {
        return mangaId;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getGenre() {
        return genre;
    }

    public String getOngoingStatus() {
        return ongoingStatus;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public String getSourceWithLanguage() {
        return sourceWithLanguage;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }

    public String getLanguage() {
        return language;
    }

    public String getSummary() {
        return summary;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Widens the ArrayList to List, while getCompatibleSourceList keeps the ArrayList type.
     */
    public List<Chapter> getChapters() {
        return chapters;
    }

    public ArrayList<Source> getCompatibleSourceList() {
        return compatibleSourceList;
    }

    /**
     * Reports orderReverse, which is false until setOrderReverse is called unless the answer
     * itself carried the field.
     */
    public boolean ifReverse() {
        return orderReverse;
    }

    public void setOrderReverse(boolean orderReverse) {
        this.orderReverse = orderReverse;
    }
}
