/*
 * Asks the user to confirm clearing the cache: OK goes to a ClearCacheConfirmListener given this
 * fragment, and Cancel, with a null listener, only closes the dialog. The OnClearCacheListener set
 * through setListener sits in a package-visible field and is not kept in the arguments, so a
 * recreated fragment has none until setListener runs again.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import moe.telnefen.bulumanga.v4.R;

public class ClearCacheDialogFragment extends android.support.v4.app.DialogFragment {

    private Context context;
    OnClearCacheListener listener;

    public static ClearCacheDialogFragment newInstance(Preference preference) {
        ClearCacheDialogFragment fragment = new ClearCacheDialogFragment();
        Bundle b = new Bundle(1);
        b.putString("key", preference.getKey());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
        builder.setMessage(R.string.more_clear_dialog_message);
        builder.setPositiveButton(R.string.more_clear_dialog_ok, new ClearCacheConfirmListener(this));
        builder.setNegativeButton(R.string.more_clear_dialog_cancel, null);
        return builder.create();
    }

    public void setListener(OnClearCacheListener listener) {
        this.listener = listener;
    }
}
