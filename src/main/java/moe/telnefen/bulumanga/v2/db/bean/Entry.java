/*
 * Holds one section of the featured page as read from the server: a layout type, a title, what its
 * more link opens, and the items it shows.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import java.util.List;

/**
 * A section of the featured page. type picks its layout (0 shortcuts, 1 single item, 2 and 3
 * grids of that many columns, 10 banner); refType and href say what its more link opens.
 */
public class Entry {
    private int type;
    private String title;
    private String refType;
    private String href;
    /**
     * Not initialised here, so it is null unless filled in.
     */
    private List<EntryItem> items;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getRefType() {
        return refType;
    }

    public String getHref() {
        return href;
    }

    public List<EntryItem> getItems() {
        return items;
    }
}
