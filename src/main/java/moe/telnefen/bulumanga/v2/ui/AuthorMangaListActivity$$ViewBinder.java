/*
 * ButterKnife view binder for AuthorMangaListActivity. bind finds each view the activity marks
 * with @Bind in the given source by its resource id, casts it to the field's type and assigns it.
 * unbind sets the same eight fields back to null. Both methods list the fields in the same order,
 * so a field added to the activity needs a matching lookup pair in bind and a null assignment in
 * unbind.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import moe.telnefen.bulumanga.v4.R;

public class AuthorMangaListActivity$$ViewBinder<T extends AuthorMangaListActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when the source has no view with that id, and the quoted field text
     * names the field in that error; castView returns the view typed to match the receiving field.
     */
    @Override
    public void bind(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field \'tvToolbarTitle\'");
        target.tvToolbarTitle = finder.castView(view, R.id.tv_toolbar_title, "field \'tvToolbarTitle\'");
        view = finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field \'toolbar\'");
        view = finder.findRequiredView(source, R.id.recycler_list, "field \'recyclerList\'");
        target.recyclerList = finder.castView(view, R.id.recycler_list, "field \'recyclerList\'");
        view = finder.findRequiredView(source, R.id.loading, "field \'loading\'");
        target.loading = finder.castView(view, R.id.loading, "field \'loading\'");
        view = finder.findRequiredView(source, R.id.tv_network_failure, "field \'tvNetworkFailure\'");
        target.tvNetworkFailure = finder.castView(view, R.id.tv_network_failure, "field \'tvNetworkFailure\'");
        view = finder.findRequiredView(source, R.id.btn_network_failure_check_network, "field \'btnNetworkFailureCheckNetwork\'");
        target.btnNetworkFailureCheckNetwork = finder.castView(view, R.id.btn_network_failure_check_network, "field \'btnNetworkFailureCheckNetwork\'");
        view = finder.findRequiredView(source, R.id.btn_network_failure_refresh, "field \'btnNetworkFailureRefresh\'");
        target.btnNetworkFailureRefresh = finder.castView(view, R.id.btn_network_failure_refresh, "field \'btnNetworkFailureRefresh\'");
        view = finder.findRequiredView(source, R.id.rl_network_failure, "field \'rlNetworkFailure\'");
        target.rlNetworkFailure = finder.castView(view, R.id.rl_network_failure, "field \'rlNetworkFailure\'");
    }

    @Override public void unbind(T target) {
        // Clearing the fields drops the activity's hold on the views; the activity's null checks
        // on loading and rlNetworkFailure rely on this.
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.recyclerList = null;
        target.loading = null;
        target.tvNetworkFailure = null;
        target.btnNetworkFailureCheckNetwork = null;
        target.btnNetworkFailureRefresh = null;
        target.rlNetworkFailure = null;
    }
}
