package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import com.jakewharton.disklrucache.DiskLruCache;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

/**
 * Deletes the reader image cache off the UI thread, then shows a toast once it is gone and tells
 * the dialog's listener on the UI thread.
 */
class ClearImageCacheTask extends AsyncTask<Void, Void, Boolean> {

    final ClearCacheDialogFragment fragment;

    ClearImageCacheTask(ClearCacheDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The cache is opened with the app version code as its version and one value per
            // entry, then deleted whole. After an IOException only the callback follows, which
            // shows the size that is left.
            DiskLruCache.open(new File(AppPrefs.getStoragePath() + "/" + AppConfig.appFolderName + "/image_reader_cache/"), NetworkUtil.getVersionCode(BuluApplication.getInstance()), 1, AppConfig.imageCacheSize).delete();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean cleared) {
        super.onPostExecute(cleared);
        if (cleared)
            Toast.makeText(BuluApplication.getInstance(), R.string.more_clear_dialog_finish, Toast.LENGTH_SHORT).show();
        if (fragment.listener != null) {
            fragment.listener.onCacheCleared();
        }
    }
}
