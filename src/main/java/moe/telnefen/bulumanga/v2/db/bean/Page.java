/*
 * Holds one page of a chapter: Gson fills num and link, while the transient fields, which Gson and
 * Java serialization both skip, keep PageFetcher's results for the current load. The link is
 * either a URL or a local file path.
 */
package moe.telnefen.bulumanga.v2.db.bean;

/**
 * A page of a chapter: its number and image link. The rest is the reader's state while it loads.
 */
public class Page {
    private int num;
    private String link;

    /**
     * The HTTP status PageFetcher saw; it stays 0 for pages served from the cache or a file.
     */
    private transient int code;
    private transient boolean hasBeenPreLoad;
    /**
     * Milliseconds from connecting to holding the whole body, set only after a 200 answer.
     */
    private transient long loadingTime;

    public int getNum() {
        return num;
    }

    public String getLink() {
        return link;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setHasBeenPreLoad(boolean hasBeenPreLoad) {
        this.hasBeenPreLoad = hasBeenPreLoad;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    /** A downloaded page's link is its file. */
    public void setLink(String link) {
        this.link = link;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }
}
