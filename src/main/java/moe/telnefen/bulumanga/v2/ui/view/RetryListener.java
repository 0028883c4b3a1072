/*
 * One callback passing the status view, the pressed button and the page index.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.View;

/**
 * Told when a button of a page's failure panel is pressed; failureIndex is the page's tag.
 */
public interface RetryListener {
    void onRetry(StatusView view, View clickedButton, int failureIndex);
}
