/*
 * Fills the reading-end screen when an async database operation completes. The title and
 * ongoing-status views are set from activity.manga whenever it is non-null, whatever the
 * operation's outcome. The favourite views and addedFavourite follow the Favorite the operation
 * returned.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

class ReadingEndInfoCallback
        implements de.greenrobot.dao.async.AsyncOperationListener
{

    ReadingEndInfoCallback(ReadingEndActivity readingEndActivity)
    {
        activity = readingEndActivity;
    }

    @Override
    public void onAsyncOperationCompleted(de.greenrobot.dao.async.AsyncOperation result)
    {
        if(activity.manga != null)
        {
            // String.valueOf turns a null name into the text "null" instead of throwing.
            activity.titleView.setText(String.valueOf(activity.manga.getName()));
            // Only the exact text "Completed" shows the finished icon and texts; any other value,
            // including "null" from a null status, uses the ongoing ones.
            String ongoingStatus = String.valueOf(activity.manga.getOngoingStatus());
            if(ongoingStatus.equals("Completed"))
            {
                AppLog.debug("ongoing", (new StringBuilder("ongoingStatus: ")).append(ongoingStatus).toString());
                activity.statusIcon.setBackgroundResource(R.drawable.ic_reading_finisheid);
                activity.statusTitleView.setText(activity.getString(R.string.reading_end_manga_status_title_completed));
                activity.statusSummaryView.setText(activity.getString(R.string.reading_end_manga_status_summary_completed));
            } else
            {
                activity.statusIcon.setBackgroundResource(R.drawable.ic_reading_updates);
                activity.statusTitleView.setText(activity.getString(R.string.reading_end_manga_status_title_ongoing));
                activity.statusSummaryView.setText(activity.getString(R.string.reading_end_manga_status_summary_ongoing));
            }
        }
        // The favourite views change only when result.isCompletedSucessfully() returns true; otherwise they keep their
        // current state.
        if(result.isCompletedSucessfully())
        {
            // The result is cast to Favorite, so the operation must yield a Favorite or null; any
            // other type throws ClassCastException.
            Favorite favorite = (Favorite)result.getResult();
            // A null favourite means not yet added: the add view is shown and addedFavourite is
            // cleared.
            if(favorite != null)
            {
                activity.addFavouriteLayout.setBackgroundResource(R.drawable.bg_detail_download_pressed);
                activity.addFavouriteText.setText(activity.getString(R.string.reading_end_added_favourite));
                activity.addFavouriteIcon.setVisibility(View.GONE);
                activity.addedFavourite = true;
            } else
            {
                // This branch sets the text and the icon but leaves the layout's background as it
                // was.
                activity.addFavouriteText.setText(activity.getString(R.string.reading_end_add_favourite));
                activity.addFavouriteIcon.setVisibility(View.VISIBLE);
                activity.addedFavourite = false;
            }
        }
    }

    final ReadingEndActivity activity;
}
