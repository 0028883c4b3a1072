package moe.telnefen.bulumanga.v2.ui.adapter;

/**
 * The owner of the featured feed's adapter.
 */
public interface EntryListener {
}
