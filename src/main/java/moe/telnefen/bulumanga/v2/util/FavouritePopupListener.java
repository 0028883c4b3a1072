/*
 * Click handler for the favourites sort popup: it stores the chosen sort order, forwards the click
 * to the caller's listener, and closes the popup.
 */
package moe.telnefen.bulumanga.v2.util;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v4.R;

final class FavouritePopupListener implements OnClickListener {

	final OnClickListener wrappedListener;
	final PopupWindow popupWindow;

	FavouritePopupListener(OnClickListener listener, PopupWindow popupWindow) {
		wrappedListener = listener;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_alphabet:
				AppPrefs.setDefaultSort(false);
				break;
			case R.id.tv_default:
				AppPrefs.setDefaultSort(true);
				break;
			default:
		}
		// A tap on the background only closes the popup, without reaching the wrapped listener.
		if (wrappedListener != null && v.getId() != R.id.background) {
			wrappedListener.onClick(v);
		}
		popupWindow.dismiss();
	}

}
