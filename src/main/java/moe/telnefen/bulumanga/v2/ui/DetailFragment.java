/*
 * Supplies the paged reader's page list as a Gallery and maps between gallery positions and page
 * indices. For direction "2" the index is mirrored, so with 10 pages index 0 sits at position 9;
 * any other direction keeps it as is.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

/**
 * The paged reading modes: one page at a time, the next one to the right ("0", left to right) or
 * to the left ("2", right to left, where the list holds the pages last first).
 */
public class DetailFragment extends ReaderFragment implements AdapterView.OnItemSelectedListener {

    @Override
    AdapterView<? super BaseAdapter> createPageList() {
        Gallery gallery = new Gallery(getContext());
        gallery.setSpacing(0);
        gallery.setUnselectedAlpha(1);
        // Selection callbacks wait until a fling stops, so onPageShown fires once per settled page
        // rather than for each page passed.
        gallery.setCallbackDuringFling(false);
        gallery.setOnItemSelectedListener(this);
        return gallery;
    }

    @Override
    View.OnClickListener createFavouriteListener() {
        return new DetailFavouriteClickListener(this);
    }

    @Override
    int toPosition(int index) {
        return "2".equals(direction) ? pages.size() - 1 - index : index;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The mirror is its own inverse, so toPosition also turns a gallery position back into a
        // page index.
        onPageShown(toPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
