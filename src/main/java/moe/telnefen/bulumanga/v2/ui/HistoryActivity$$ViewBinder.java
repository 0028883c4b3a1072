/*
 * Binds the history screen's toolbar field to the view with id toolbar in the given source, and
 * sets it back to null on unbind; the lookup is required, so a layout without that id throws
 * during binding.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v4.R;

public class HistoryActivity$$ViewBinder<T extends moe.telnefen.bulumanga.v2.ui.HistoryActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
  }
}
