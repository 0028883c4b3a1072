/*
 * Connects DetailActivity's view fields to the views of its inflated layout and later detaches
 * them. bind looks up each layout id in source through the ButterKnife Finder, casts the view to
 * the field's declared type and stores it on the target. unbind sets the same 22 fields back to
 * null. The string passed with each lookup names the field, so a missing view or a view of the
 * wrong type produces an error that points at that field rather than at a bare id. bind has to run
 * after the layout has been set on the target, because every lookup is a required one.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v4.R;

@SuppressWarnings("unchecked")
public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rlDetailContent = finder.<RelativeLayout>castView((View) finder.findRequiredView(source,R.id.rl_detail_content,"field 'rlDetailContent'"),R.id.rl_detail_content,"field 'rlDetailContent'");
        target.ivCover = finder.<ImageView>castView((View) finder.findRequiredView(source,R.id.iv_cover,"field 'ivCover'"),R.id.iv_cover,"field 'ivCover'");
        target.tvName = finder.<TextView>castView((View) finder.findRequiredView(source,R.id.tv_title,"field 'tvName'"),R.id.tv_title,"field 'tvName'");
        target.tvAuthor = finder.<TextView>castView((View) finder.findRequiredView(source,R.id.tv_author,"field 'tvAuthor'"),R.id.tv_author,"field 'tvAuthor'");
        target.tvGenre= finder.<TextView>castView((View) finder.findRequiredView(source,R.id.tv_genre,"field 'tvGenre'"),R.id.tv_genre,"field 'tvGenre'");
        target.tvUpdate= finder.<TextView>castView((View) finder.findRequiredView(source,R.id.tv_status,"field 'tvUpdate'"),R.id.tv_status,"field 'tvUpdate'");
        target.tvSource= finder.<TextView>castView((View) finder.findRequiredView(source,R.id.tv_source,"field 'tvSource'"),R.id.tv_source,"field 'tvSource'");
        target.btnRead= finder.<FrameLayout>castView((View) finder.findRequiredView(source,R.id.btn_detail_read,"field 'btnRead'"),R.id.btn_detail_read,"field 'btnRead'");
        target.btnReadText= finder.<Button>castView((View) finder.findRequiredView(source,R.id.btn_detail_read_text,"field 'btnReadText'"),R.id.btn_detail_read_text,"field 'btnReadText'");
        target.btnDownload= finder.<FrameLayout>castView((View) finder.findRequiredView(source,R.id.btn_detail_download,"field 'btnDownload'"),R.id.btn_detail_download,"field 'btnDownload'");
        target.refreshLayout=finder.<SwipeRefreshLayout>castView((View) finder.findRequiredView(source,R.id.refresh,"field 'refreshLayout'"),R.id.refresh,"field 'refreshLayout'");
        target.appbarLayout=finder.<AppBarLayout>castView((View)finder.findRequiredView(source,R.id.appbar_layout,"field 'appbarLayout'"),R.id.appbar_layout,"field 'appbarLayout'");
        target.coordinatorLayout=finder.<CoordinatorLayout>castView((View)finder.findRequiredView(source,R.id.coordinator_layout,"field 'coordinatorLayout'"),R.id.coordinator_layout,"field 'coordinatorLayout'");
        target.toolbarLayout=finder.<CollapsingToolbarLayout>castView((View)finder.findRequiredView(source,R.id.toolbar_layout,"field 'toolbarLayout'"),R.id.toolbar_layout,"field 'toolbarLayout'");
        target.toolbar=finder.<Toolbar>castView((View)finder.findRequiredView(source,R.id.toolbar,"field 'toolbar'"),R.id.toolbar,"field 'toolbar'");
        target.pager=finder.<ViewPager>castView((View)finder.findRequiredView(source,R.id.view_pager,"field 'pager'"),R.id.view_pager,"field 'pager'");
        target.tabs=finder.<TabLayout>castView((View)finder.findRequiredView(source,R.id.tabs,"field 'tabs'"),R.id.tabs,"field 'tabs'");
        // loading and the four network-failure views are looked up as required views like the
        // rest. The layout must therefore contain them, even though the activity null-checks some
        // of them before use.
        target.loading=finder.<ProgressBar>castView((View)finder.findRequiredView(source,R.id.loading,"field 'loading'"),R.id.loading,"field 'loading'");
        target.tvNetworkFailure=finder.<TextView>castView((View)finder.findRequiredView(source,R.id.tv_network_failure,"field 'tvNetworkFailure'"),R.id.tv_network_failure,"field 'tvNetworkFailure'");
        target.btnNetworkFailureCheckNetwork=finder.<Button>castView((View)finder.findRequiredView(source,R.id.btn_network_failure_check_network,"field 'btnNetworkFailureCheckNetwork'"),R.id.btn_network_failure_check_network,"field 'btnNetworkFailureCheckNetwork'");
        target.btnNetworkFailureRefresh=finder.<Button>castView((View)finder.findRequiredView(source,R.id.btn_network_failure_refresh,"field 'btnNetworkFailureRefresh'"),R.id.btn_network_failure_refresh,"field 'btnNetworkFailureRefresh'");
        target.rlNetworkFailure=finder.<RelativeLayout>castView((View)finder.findRequiredView(source,R.id.rl_network_failure,"field 'rlNetworkFailure'"),R.id.rl_network_failure,"field 'rlNetworkFailure'");
    }

    @Override
    public void unbind(final T target) {
        target.rlDetailContent=null;
        target.ivCover=null;
        target.tvName=null;
        target.tvAuthor=null;
        target.tvGenre=null;
        target.tvUpdate=null;
        target.tvSource=null;
        target.btnRead=null;
        target.btnReadText=null;
        target.btnDownload=null;
        target.refreshLayout=null;
        target.appbarLayout=null;
        target.coordinatorLayout=null;
        target.toolbarLayout=null;
        target.toolbar=null;
        target.pager=null;
        target.tabs=null;
        target.loading=null;
        target.tvNetworkFailure=null;
        target.btnNetworkFailureCheckNetwork=null;
        target.btnNetworkFailureRefresh=null;
        target.rlNetworkFailure=null;
    }
}
