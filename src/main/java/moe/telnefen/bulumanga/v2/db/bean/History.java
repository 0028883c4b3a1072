/*
 * Stores one manga's reading position and the details shown beside it, and carries them between
 * screens as a Parcelable. Two objects count as the same history when their mangaId matches,
 * whatever else differs, so list lookups and hash sets find an entry by manga alone. writeToParcel
 * and CREATOR must keep the same field order. isChecked is not parceled, so a parceled copy always
 * arrives with it false.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "HISTORY", in greenDAO's generated form: where a manga was last read,
 * one row per manga.
 */
public class History implements Parcelable {

    /**
     * A Long so it can be null; writeValue in writeToParcel keeps that null across the parcel.
     */
    private Long id;
    private int mangaId;
    private String source;
    private String name;
    private String author;
    private String coverPictureLink;
    private String latestChapter;
    /**
     * Integer so a position can be absent; like id, a null survives the parcel through writeValue
     * and readValue.
     */
    private Integer currentChapter;
    private Integer currentPageNum;

    // KEEP FIELDS - put your custom fields here
    public boolean isChecked;
    // KEEP FIELDS END

    public History() {
    }

    public History(Long id, int mangaId, String source, String name, String author, String coverPictureLink, String latestChapter, Integer currentChapter, Integer currentPageNum) {
        this.id = id;
        this.mangaId = mangaId;
        this.source = source;
        this.name = name;
        this.author = author;
        this.coverPictureLink = coverPictureLink;
        this.latestChapter = latestChapter;
        this.currentChapter = currentChapter;
        this.currentPageNum = currentPageNum;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverPictureLink() {
        return coverPictureLink;
    }

    public void setCoverPictureLink(String coverPictureLink) {
        this.coverPictureLink = coverPictureLink;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public void setLatestChapter(String latestChapter) {
        this.latestChapter = latestChapter;
    }

    public Integer getCurrentChapter() {
        return currentChapter;
    }

    public void setCurrentChapter(Integer currentChapter) {
        this.currentChapter = currentChapter;
    }

    public Integer getCurrentPageNum() {
        return currentPageNum;
    }

    public void setCurrentPageNum(Integer currentPageNum) {
        this.currentPageNum = currentPageNum;
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public boolean equals(Object o) {
        // Compares mangaId alone, so a History for the same manga from another source still equals
        // this one; a null argument gives false through instanceof.
        return o instanceof History && ((History) o).mangaId == mangaId;
    }

    @Override
    public int hashCode() {
        // Returns mangaId so that equal objects hash alike, as equals requires.
        return mangaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so nulls survive; readValue(null) in CREATOR
        // reads them back at the same positions.
        dest.writeValue(id);
        dest.writeInt(mangaId);
        dest.writeString(source);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(coverPictureLink);
        dest.writeString(latestChapter);
        dest.writeValue(currentChapter);
        dest.writeValue(currentPageNum);
    }

    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            // Arguments follow the constructor's order, which matches writeToParcel's write order;
            // a reorder on either side puts values in the wrong fields or fails the casts.
            return new History((Long) in.readValue(null), in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), (Integer) in.readValue(null), (Integer) in.readValue(null));
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
    // KEEP METHODS END

}
