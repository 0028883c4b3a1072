/*
 * Holds one new-chapter message. It names the manga by id, source and name, and the chapter by
 * chapterId, title and vol. There are only getters, so a message is never changed after it is
 * read.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A pushed new chapter of a favourite manga; id is the manga's id.
 */
public class PushMessage {
    private int id;
    private String source;
    private String mangaName;
    private String coverPictureLink;
    private int chapterId;
    private String title;
    private String vol;

    public int getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getVol() {
        return vol;
    }
}
