/*
 * Copies the six views FavoriteListFragment uses from its layout into the fragment's fields, and
 * clears them again. bind must run after the layout is inflated, and unbind once the view is gone.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v4.R;

public class FavoriteListFragment$$ViewBinder<T extends FavoriteListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and cast to the field's type. A missing view or a wrong type
   * ends binding with an exception whose message names the field from the quoted text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_list, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, R.id.recycler_list, "field 'recyclerList'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'cbSelect'");
    target.cbSelect = finder.castView(view, R.id.cb_select, "field 'cbSelect'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
    view = finder.findRequiredView(source, R.id.ll_edit, "field 'llEdit'");
    target.llEdit = finder.castView(view, R.id.ll_edit, "field 'llEdit'");
    view = finder.findRequiredView(source, R.id.sideBar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.sideBar, "field 'sideBar'");
    view = finder.findRequiredView(source, R.id.tv_toast, "field 'tvToast'");
    target.tvToast = finder.castView(view, R.id.tv_toast, "field 'tvToast'");
  }

  /**
   * Sets every field that bind filled back to null, so the fragment keeps no views after its view
   * is destroyed.
   */
  @Override public void unbind(T target) {
    target.recyclerList = null;
    target.cbSelect = null;
    target.btnDelete = null;
    target.llEdit = null;
    target.sideBar = null;
    target.tvToast = null;
  }
}
