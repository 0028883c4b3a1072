/*
 * Sends the activity's upgrade result to the reporter off the main thread, and only afterwards,
 * back on the main thread, starts the upgrade download.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.AsyncTask;

import moe.telnefen.bulumanga.v2.net.report.UpgradeResultReporter;
import moe.telnefen.bulumanga.v2.service.UpgradeService;

/**
 * "Update now": tells the server, then has the service download the package.
 */
class LogAsyncTask extends AsyncTask<Void, Void, Void> {
    final NewUpgradeDialogActivity activity;

    LogAsyncTask(NewUpgradeDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        UpgradeResultReporter.getInstance().report(activity.upgradeResult);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs only after doInBackground returns, so the report always comes before
        // the download.
        UpgradeService.download(activity);
    }
}
