/*
 * Adds the manga shown in a ReaderFragment to favourites when favouriteId isn't -1, favourited is
 * false and mangaData is set. It then sets favourited, calls readerCallback.addFavorite when a
 * callback exists, switches the button to its pressed background and "added" text, and hides
 * favouriteLayout; otherwise a click does nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v4.R;

class ReaderFavouriteClickListener
        implements android.view.View.OnClickListener
{

    ReaderFavouriteClickListener(ReaderFragment readerFragment)
    {
        fragment = readerFragment;
    }

    @Override
    public void onClick(View v)
    {
        if(fragment.favouriteId != -1 && !fragment.favourited && fragment.mangaData != null)
        {
            fragment.favourited = true;
            if(fragment.readerCallback != null)
                fragment.readerCallback.addFavorite();
            fragment.favouriteButton.setBackgroundResource(R.drawable.bg_detail_download_pressed);
            fragment.favouriteText.setText(fragment.getString(R.string.reading_end_added_favourite));
            fragment.favouriteLayout.setVisibility(View.GONE);
        }
    }

    final ReaderFragment fragment;
}
