/*
 * Holds a favourite manga's stored columns with getters and setters, and also serves as a row of
 * the favourites list, where a header item carries only a name. It travels between components as a
 * Parcelable that carries the stored columns and the header flag, and two Favorites count as equal
 * when their mangaId matches.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "FAVORITE", in greenDAO's generated form: a favourite manga. In the
 * alphabetical list a Favorite with header set is a section title instead.
 */
public class Favorite implements Parcelable {

    private Long id;
    private int mangaId;
    private String source;
    private String name;
    private String author;
    private String coverPictureLink;
    private String latestChapter;
    private Integer latestChapterId;
    /**
     * A Boolean, so it can be null; queryFavorites treats only FALSE as unread, so null counts as
     * read.
     */
    private Boolean isRead;
    /**
     * null until updateFavoriteIndexes gives it a value; SQLite sorts NULLs first under ASC, which
     * puts these ahead of indexed ones in the default sort.
     */
    private Integer index;

    // KEEP FIELDS - put your custom fields here
    public boolean isChecked;
    private boolean header;
    private onPushListener pushListener;
    // KEEP FIELDS END

    public Favorite() {
    }

    public Favorite(Long id, int mangaId, String source, String name, String author, String coverPictureLink, String latestChapter, Integer latestChapterId, Boolean isRead, Integer index) {
        this.id = id;
        this.mangaId = mangaId;
        this.source = source;
        this.name = name;
        this.author = author;
        this.coverPictureLink = coverPictureLink;
        this.latestChapter = latestChapter;
        this.latestChapterId = latestChapterId;
        this.isRead = isRead;
        this.index = index;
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

    public Integer getLatestChapterId() {
        return latestChapterId;
    }

    public void setLatestChapterId(Integer latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    // KEEP METHODS - put your custom methods here
    public Favorite(int mangaId) {
        this.mangaId = mangaId;
    }

    /** Told when a pushed chapter arrives for this favourite while it is shown. */
    public interface onPushListener {
        void onUpdate();
    }

    public onPushListener getPushListener() {
        return pushListener;
    }

    public void setPushListener(onPushListener pushListener) {
        this.pushListener = pushListener;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    @Override
    public boolean equals(Object o) {
        // Compares mangaId alone: the same manga under two sources is equal, and header items,
        // whose mangaId stays 0, are equal to each other.
        return o instanceof Favorite && ((Favorite) o).mangaId == mangaId;
    }

    @Override
    public int hashCode() {
        return mangaId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable boxed fields go through writeValue, which records a type tag and so can carry
        // null, unlike writeInt.
        dest.writeValue(id);
        dest.writeInt(mangaId);
        dest.writeString(source);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(coverPictureLink);
        dest.writeString(latestChapter);
        dest.writeValue(latestChapterId);
        dest.writeValue(isRead);
        dest.writeValue(index);
        // The boolean goes as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (header ? 1 : 0));
    }

    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the constructor's
            // parameter order, which matches the order writeToParcel used.
            Favorite favorite = new Favorite((Long) in.readValue(null), in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), (Integer) in.readValue(null), (Boolean) in.readValue(null), (Integer) in.readValue(null));
            // Read last because it was written last.
            favorite.header = in.readByte() == 1;
            return favorite;
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
    // KEEP METHODS END

}
