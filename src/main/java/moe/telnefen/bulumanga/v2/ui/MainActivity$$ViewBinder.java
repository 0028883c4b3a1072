/*
 * Binds the main screen's title text, toolbar, bottom tab bar, pager and anchor view from the
 * source view, and sets all five back to null on unbind. Every lookup is required, so a missing id
 * makes binding throw at that point.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v4.R;

public class MainActivity$$ViewBinder<T extends moe.telnefen.bulumanga.v2.ui.MainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomTab'");
    target.bottomTab = finder.castView(view, R.id.bottom_bar, "field 'bottomTab'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.anchor, "field 'anchor'");
    // The anchor field is typed as plain View, so it is stored without a cast.
    target.anchor = view;
  }

  @Override
  public void unbind(T target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.bottomTab = null;
    target.pager = null;
    target.anchor = null;
  }
}
