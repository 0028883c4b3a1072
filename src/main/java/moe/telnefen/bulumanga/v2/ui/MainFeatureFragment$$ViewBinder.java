/*
 * ButterKnife view binder for MainFeatureFragment. bind finds seven required views in the source
 * by id: the list, the pull-to-refresh layout, the loading spinner, and the network-failure panel
 * with its text and two buttons. Each view is cast to its field's type and stored on the target.
 * unbind sets all seven fields to null, and that is what the fragment's null checks rely on to
 * tell that its view has been torn down.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v4.R;

public class MainFeatureFragment$$ViewBinder<T extends MainFeatureFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout that lacks one of these ids fails at bind time and no
    // field is left null. The quoted string names the field in the failure message.
    view = finder.findRequiredView(source, R.id.recycler_list, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_list, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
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

  @Override public void unbind(T target) {
    target.recyclerList = null;
    target.refreshLayout = null;
    target.loading = null;
    target.tvNetworkFailure = null;
    target.btnNetworkFailureCheckNetwork = null;
    target.btnNetworkFailureRefresh = null;
    target.rlNetworkFailure = null;
  }
}
