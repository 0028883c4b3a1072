/*
 * Reacts to a checked sort option. It sets the activity's sort order, saves it under "manga_sort",
 * resets to page 1 and starts a fresh category request handled by the activity's callback.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.widget.RadioGroup;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.RadioGroupCheckListener;
import moe.telnefen.bulumanga.v4.R;

class MangaSortListener implements RadioGroupCheckListener {
    final FetchMangaListActivity activity;

    MangaSortListener(FetchMangaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unmatched id keeps the previous sort order, which is still saved and reloaded.
        switch (checkedId) {
            case R.id.rb_hot:
                activity.sortOrder = FetchMangaListActivity.SORT_SCORE;
            break;
            case R.id.rb_lastest:
                activity.sortOrder = FetchMangaListActivity.SORT_LAST_UPDATE;
            break;
            case R.id.rb_complete:
                activity.sortOrder = FetchMangaListActivity.SORT_COMPLETED;
            break;
        }
        AppPrefs.putValue("manga_sort", activity.sortOrder);
        activity.page = 1;
        // The page number is appended to the category href as a path segment, so href "x" at page
        // 1 requests "x/1".
        activity.call= RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class)
                .getCategoryMangaList(activity.href +"/"+ activity.page, AppPrefs.getLanguageCode(), activity.sortOrder);
        activity.showLoading();
        activity.call.enqueue(activity.callback);
    }
}
