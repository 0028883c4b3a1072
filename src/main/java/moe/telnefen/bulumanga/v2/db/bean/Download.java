/*
 * Holds one chapter download's identity, titles, status, error code and progress counts, with a
 * getter and setter for each of them. speed and selected are screen state outside the full
 * constructor: speed is text for display and selected marks the row in a selection.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * Entity mapped to table "DOWNLOAD", in greenDAO's generated form: the download of one chapter.
 * status: 0 waiting, 1 downloading, 2 paused, 3 finished, 4 failed; errorCode says why it stopped.
 */
public class Download {

    /**
     * Long rather than long, so a download not yet inserted can have a null id.
     */
    private Long id;
    private int mangaId;
    /**
     * Chapter and manga ids are plain ints, so unlike id they are never null.
     */
    private int chapterId;
    private String source;
    private String mangaName;
    private String displayTitle;
    /**
     * MangaDatabase.queryDownloadedChapters compares this field against 3.
     */
    private int status;
    private int errorCode;
    /**
     * The byte counts are longs, so sizes above an int's limit of 2,147,483,647 still fit.
     */
    private long totalSize;
    private long downloadedSize;
    private int totalPage;

    // KEEP FIELDS - put your custom fields here
    /** The current speed, shown while downloading. */
    public String speed;
    private boolean selected;
    // KEEP FIELDS END

    public Download() {
    }

    /**
     * Sets every field except speed and selected, which keep their defaults of null and false.
     */
    public Download(Long id, int mangaId, int chapterId, String source, String mangaName, String displayTitle, int status, int errorCode, long totalSize, long downloadedSize, int totalPage) {
        this.id = id;
        this.mangaId = mangaId;
        this.chapterId = chapterId;
        this.source = source;
        this.mangaName = mangaName;
        this.displayTitle = displayTitle;
        this.status = status;
        this.errorCode = errorCode;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.totalPage = totalPage;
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

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    // KEEP METHODS - put your custom methods here
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    // KEEP METHODS END

}
