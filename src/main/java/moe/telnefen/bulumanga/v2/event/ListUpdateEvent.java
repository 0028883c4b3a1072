/*
 * Carries the new-chapter messages for the badge, or null for an event with nothing to show.
 * isIgnored tells that null case apart from an empty list, which clears the badge instead of being
 * skipped.
 */
package moe.telnefen.bulumanga.v2.event;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.PushMessage;

/**
 * New-chapter messages for the favourites, for the main screen's badge; an empty list clears it.
 */
public class ListUpdateEvent {
    private final ArrayList<PushMessage> list;

    public ListUpdateEvent(ArrayList<PushMessage> list) {
        this.list = list;
    }

    /**
     * An event without a list carries nothing to show.
     */
    public boolean isIgnored() {
        return list == null;
    }

    public List<PushMessage> getList() {
        return list;
    }
}
