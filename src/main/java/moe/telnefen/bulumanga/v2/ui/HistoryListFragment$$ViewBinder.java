/*
 * Looks up the history list fragment's five views in the given source view and casts each one into
 * its matching field; unbind sets all five fields back to null. Every lookup is required, so a
 * layout missing any of these ids makes binding throw at that lookup and leaves the later fields
 * unset.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v4.R;

public class HistoryListFragment$$ViewBinder<T extends moe.telnefen.bulumanga.v2.ui.HistoryListFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_list, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_list, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'cbSelect'");
    target.cbSelect = finder.castView(view, R.id.cb_select, "field 'cbSelect'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.ll_edit, "field 'llEdit'");
    target.llEdit = finder.castView(view, R.id.ll_edit, "field 'llEdit'");
    view = finder.findRequiredView(source, R.id.rl_bottom_tab, "field 'rlBottomTab'");
    target.rlBottomTab = finder.castView(view, R.id.rl_bottom_tab, "field 'rlBottomTab'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields after the view is destroyed keeps the fragment from holding on to a view
    // hierarchy that is gone.
    target.recyclerList = null;
    target.cbSelect = null;
    target.btnDelete = null;
    target.llEdit = null;
    target.rlBottomTab = null;
  }
}
