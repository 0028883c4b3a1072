/*
 * Binds the section holder's view: bind looks up the required tv_section view in the source and
 * casts it into tvSection, and unbind sets the field back to null.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import moe.telnefen.bulumanga.v4.R;

public class FavoriteRecyclerAdapter$SectionViewHolder$$ViewBinder<T extends FavoriteRecyclerAdapter$SectionViewHolder> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_section, "field 'tvSection'");
        target.tvSection = finder.castView(view, R.id.tv_section, "field 'tvSection'");
    }

    @Override
    public void unbind(T target) {
        target.tvSection = null;
    }
}
