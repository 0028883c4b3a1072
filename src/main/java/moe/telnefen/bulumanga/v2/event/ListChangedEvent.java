/*
 * Carries a list of new-chapter messages, fixed at construction; the list is shared, not copied,
 * so later changes to it show through the getter.
 */
package moe.telnefen.bulumanga.v2.event;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.PushMessage;

/**
 * New-chapter messages handed on to the favourites list, which marks those favourites updated.
 */
public class ListChangedEvent {
    private final List<PushMessage> pushMessages;

    public ListChangedEvent(List<PushMessage> pushMessages) {
        this.pushMessages = pushMessages;
    }

    public List<PushMessage> getPushMessages() {
        return pushMessages;
    }
}
