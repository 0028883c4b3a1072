/*
 * Marks the manga in a DetailFragment as favourited when the fragment's favouriteId isn't -1,
 * favourited is false and mangaData is set. It then sets the flag, calls
 * readerCallback.addFavorite if a callback exists, shows the pressed background with the "added"
 * text and hides favouriteLayout; in any other state a click does nothing.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;

import moe.telnefen.bulumanga.v4.R;

class DetailFavouriteClickListener implements View.OnClickListener
{
    final DetailFragment    fragment;

    DetailFavouriteClickListener(DetailFragment detailFragment)
    {
        fragment = detailFragment;
    }

    @Override
    public void onClick(View v)
    {
        if(fragment.favouriteId != -1 && !fragment.favourited && fragment.mangaData != null) {
            fragment.favourited = true;
            if(fragment.readerCallback != null)
                fragment.readerCallback.addFavorite();
            fragment.favouriteButton.setBackgroundResource(R.drawable.bg_detail_download_pressed);
            fragment.favouriteText.setText(fragment.getString(R.string.reading_end_added_favourite));
            fragment.favouriteLayout.setVisibility(View.GONE);
        }
    }
}
