/*
 * Fills the four two-slot view lists of StoragePreferenceDialogFragment from its inflated layout,
 * and unbind sets all four to null. findRequiredView fails when a view is absent, naming the field
 * it was meant for.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v4.R;

public class StoragePreferenceDialogFragment$$ViewBinder<T extends StoragePreferenceDialogFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // In every list, index 0 holds the slot-0 view and index 1 the slot-1 view. The dialog
        // indexes all four lists by the same storage position.
        target.rbStorages = ButterKnife.Finder.listOf(new AppCompatRadioButton[]{finder.<AppCompatRadioButton>findRequiredView(source, R.id.rb_storage0, "field 'rbStorages'"), finder.<AppCompatRadioButton>findRequiredView(source, R.id.rb_storage1, "field 'rbStorages'")});
        target.tvTitles = ButterKnife.Finder.listOf(new TextView[]{finder.<TextView>findRequiredView(source, R.id.tv_title0, "field 'tvTitles'"), finder.<TextView>findRequiredView(source, R.id.tv_title1, "field 'tvTitles'")});
        target.tvSummaries = ButterKnife.Finder.listOf(new TextView[]{finder.<TextView>findRequiredView(source, R.id.tv_summary0, "field 'tvSummaries'"), finder.<TextView>findRequiredView(source, R.id.tv_summary1, "field 'tvSummaries'")});
        target.llStorages = ButterKnife.Finder.listOf(new View[]{finder.<View>findRequiredView(source, R.id.ll_storage_0, "field 'llStorages'"), finder.<View>findRequiredView(source, R.id.ll_storage_1, "field 'llStorages'")});
    }

    @Override
    public void unbind(T target) {
        target.rbStorages = null;
        target.tvTitles = null;
        target.tvSummaries = null;
        target.llStorages = null;
    }
}
