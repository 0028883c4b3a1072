package moe.telnefen.bulumanga.v2.ui.adapter;

import android.os.Handler;

/**
 * A banner's handler; the adapter drops its messages when the feed goes.
 */
class AutoScrollHandler extends Handler {
}
