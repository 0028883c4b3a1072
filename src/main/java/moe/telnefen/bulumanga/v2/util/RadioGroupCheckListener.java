/*
 * Callback a caller supplies to receive a sort choice; SortCheckedListener forwards to it.
 */
package moe.telnefen.bulumanga.v2.util;

import android.widget.RadioGroup;

/**
 * Told of the sort order a user picks in the sort popup.
 */
public interface RadioGroupCheckListener {
    void onCheckedChanged(RadioGroup group, int checkedId);
}
