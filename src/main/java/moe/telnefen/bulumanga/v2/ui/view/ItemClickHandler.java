/*
 * Turns a row click in a CustomDialog's list into the dialog listener's onDialogItemClick with the
 * row position; without a listener the click is dropped.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final CustomDialog dialog;

    ItemClickHandler(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.listener != null) {
            dialog.listener.onDialogItemClick(position);
        }
    }
}
