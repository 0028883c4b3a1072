/*
 * Copies the eight views FetchMangaListActivity uses from the given source into the activity's
 * fields, each looked up by id and cast to the field's type. Because every view is required, bind
 * must run after the content view is set, and unbind reverses it.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v4.R;

public class FetchMangaListActivity$$ViewBinder<T extends FetchMangaListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id, or a view of the wrong type, ends binding with an exception whose message names
   * the field from the quoted description. The layout ids and the field types must therefore stay
   * in step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_list, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_list, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.tv_network_failure, "field 'tvNetworkFailure'");
    target.tvNetworkFailure = finder.castView(view, R.id.tv_network_failure, "field 'tvNetworkFailure'");
    view = finder.findRequiredView(source, R.id.btn_network_failure_check_network, "field 'btnNetworkFailureCheckNetwork'");
    target.btnNetworkFailureCheckNetwork = finder.castView(view, R.id.btn_network_failure_check_network, "field 'btnNetworkFailureCheckNetwork'");
    view = finder.findRequiredView(source, R.id.btn_network_failure_refresh, "field 'btnNetworkFailureRefresh'");
    target.btnNetworkFailureRefresh = finder.castView(view, R.id.btn_network_failure_refresh, "field 'btnNetworkFailureRefresh'");
    view = finder.findRequiredView(source, R.id.rl_network_failure, "field 'rlNetworkFailure'");
    target.rlNetworkFailure = finder.castView(view, R.id.rl_network_failure, "field 'rlNetworkFailure'");
  }

  /**
   * Nulls all eight fields, the same set that bind fills, so none of them keeps a view after
   * unbinding.
   */
  @Override public void unbind(T target) {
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
