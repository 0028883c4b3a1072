/*
 * Dialog for choosing the download storage from the paths reported by StorageHelper. Each path
 * gets a row with its name from a string array and its free space in MB. The stored path
 * preselects a radio button, and tapping a row saves that path and dismisses. An optional listener
 * is told whenever the dialog closes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.Preference;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.ui.listener.DialogDismissListener;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.StorageHelper;
import moe.telnefen.bulumanga.v4.R;

public class StoragePreferenceDialogFragment extends DialogFragment {
    /**
     * These are filled by ButterKnife.bind in onCreateDialog and released in onDestroyView.
     * Position i in each list refers to storage path i.
     */
    @Bind({R.id.rb_storage0, R.id.rb_storage1})
    List<AppCompatRadioButton> rbStorages;
    @Bind({R.id.tv_title0, R.id.tv_title1})
    List<TextView> tvTitles;
    @Bind({R.id.tv_summary0, R.id.tv_summary1})
    List<TextView> tvSummaries;
    @Bind({R.id.ll_storage_0, R.id.ll_storage_1})
    List<View> llStorages;

    private Context context;
    private DialogDismissListener dismissListener;

    /**
     * The preference key is stored under the "key" argument.
     */
    public static StoragePreferenceDialogFragment newInstance(Preference preference) {
        StoragePreferenceDialogFragment fragment = new StoragePreferenceDialogFragment();
        Bundle args = new Bundle(1);
        args.putString("key", preference.getKey());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getContext();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.more_storage);
        builder.setNegativeButton(android.R.string.cancel, null);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_storage_dialog, null);
        ButterKnife.bind(this, root);

        final String[] storageNames = context.getResources().getStringArray(R.array.more_download_storage_name);
        final List<String> paths = StorageHelper.getInstance().getStoragePaths();
        AppLog.debug("StoragePreferenceDialogFragment", "PATH SIZE" + paths.size());
        // Row i is made visible for path i. Its summary shows getFreeSpace in bytes divided twice
        // by 1024, so 3,221,225,472 bytes shows as 3072.
        for (int i = 0; i < paths.size(); i++) {
            llStorages.get(i).setVisibility(View.VISIBLE);
            File file = new File(paths.get(i));
            tvTitles.get(i).setText(storageNames[i]);
            tvSummaries.get(i).setText(String.format(
                    getString(R.string.more_download_storage_summary),
                    file.getFreeSpace() / 1024 / 1024));
        }
        // With no stored path, the first path becomes the default before the check below calls
        // contains on it.
        if (AppPrefs.getStoragePath() == null) {
            AppPrefs.setStoragePath(paths.get(0));
        }

        if (paths.size() > 1) {
            int index;
            // Slot 0 is checked only when path 0 is non-empty and contained in the stored path;
            // otherwise slot 1 is. With paths "/a" and "/b" and a stored path of "/a/x", slot 0 is
            // checked.
            if (TextUtils.isEmpty(paths.get(0)) || !AppPrefs.getStoragePath().contains(paths.get(0))) {
                index = 1;
            } else {
                index = 0;
            }
            rbStorages.get(index).setChecked(true);
        } else {
            rbStorages.get(0).setChecked(true);
        }
        // Each row saves its own path and dismisses; the choice takes effect without the negative
        // button.
        llStorages.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setStoragePath(paths.get(0));
                dismiss();
            }
        });
        llStorages.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setStoragePath(paths.get(1));
                dismiss();
            }
        });
        builder.setView(root);
        return builder.create();
    }


    public void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * This runs after the framework's dismissal on every close, cancel included.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismissed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view lists together with the view.
        ButterKnife.unbind(this);
    }
}
