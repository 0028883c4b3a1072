/*
 * Flips the manga's reverse-order flag when the header's order button is tapped and swaps the
 * button icon, using the descending icon when reversed. This matches the icon chosen in
 * ChapterGridAdapter's header bind. It then calls onOrderChanged on the adapter's action listener.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.view.View;

import moe.telnefen.bulumanga.v4.R;

class OrderToggleListener implements View.OnClickListener {
    final ChapterGridAdapter adapter;
    final ChapterHeaderViewHolder headerHolder;

    OrderToggleListener(ChapterGridAdapter adapter, ChapterHeaderViewHolder headerHolder) {
        this.adapter = adapter;
        this.headerHolder = headerHolder;
    }

    @Override
    public void onClick(View v) {
        // invert the chapter order of manga
        if (adapter.manga != null && !adapter.manga.ifReverse()) {
            adapter.manga.setOrderReverse(true);
            headerHolder.orderButton.setImageResource(R.drawable.ic_detail_desc);
        } else if (adapter.manga != null && adapter.manga.ifReverse()) {
            adapter.manga.setOrderReverse(false);
            headerHolder.orderButton.setImageResource(R.drawable.ic_detail_asc);
        }
        // Called even when manga is null and neither branch changed anything.
        adapter.actionListener.onOrderChanged();
    }
}
