/*
 * ButterKnife view binder for MainDownloadFragment: bind looks up the tabs and pager views by id
 * in the source, casts each one to its field's type and stores it on the target, and unbind sets
 * both fields back to null.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v2.ui.view.ScrollControlTabLayout;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlViewPager;
import moe.telnefen.bulumanga.v4.R;

public class MainDownloadFragment$$ViewBinder<T extends MainDownloadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.tabs = null;
    target.pager = null;
  }
}
