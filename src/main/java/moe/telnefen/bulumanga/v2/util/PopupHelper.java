/*
 * Builds and shows three popups: a small like-and-info menu, a full-window favourites sort chooser
 * and a full-window manga sort chooser. Each inflates its layout and wires clicks to a listener
 * object that also holds the popup. Each sets focus and outside-touch behaviour, then drops the
 * popup down from the given anchor. The two sort popups read the current choice from AppPrefs to
 * mark it.
 */
package moe.telnefen.bulumanga.v2.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v4.R;

public class PopupHelper {
	/**
	 * Static flag shared by every sort popup; each showSortPopup call sets it back to true before
	 * wiring the radio group.
	 */
	public static Boolean sortChecked = true;

	public static void showLikePopup(final Context context, View anchor, OnClickListener listener, boolean isLike) {
		View contentView = View.inflate(context, R.layout.popup_reader, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		TextView likeText = ButterKnife.findById(contentView, R.id.tv_like);
		TextView infoText = ButterKnife.findById(contentView, R.id.tv_info);
		LikePopupListener popupListener = new LikePopupListener(listener, popupWindow);
		likeText.setOnClickListener(popupListener);
		infoText.setOnClickListener(popupListener);
		// isLike true shows the like label, false the unlike label.
		likeText.setText(isLike? context.getResources().getText(R.string.reading_like):context.getResources().getText(R.string.reading_unlike));
		infoText.setText(context.getResources().getText(R.string.download_dialog_info));
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, here fully transparent, is what lets outside touches dismiss a
		// PopupWindow on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopUpWindowAnimation);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupDismissListener(context));
		// Drops down 8 dp right of and 8 dp below the anchor's bottom-left corner.
		popupWindow.showAsDropDown(anchor, DensityUtil.dpToPx(context, 8f), DensityUtil.dpToPx(context, 8f));
	}

	public static void showFavouritePopup(final Activity activity, View anchor, OnClickListener listener) {
		View contentView = View.inflate(activity, R.layout.popup_favourite, null);
		// Fills the window so the background view can take taps outside the two options.
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		TextView alphabetText = ButterKnife.findById(contentView, R.id.tv_alphabet);
		TextView defaultText = ButterKnife.findById(contentView, R.id.tv_default);
		RelativeLayout backgroud = ButterKnife.findById(contentView, R.id.background);
		FavouritePopupListener popupListener = new FavouritePopupListener(listener, popupWindow);
		backgroud.setOnClickListener(popupListener);
		alphabetText.setOnClickListener(popupListener);
		defaultText.setOnClickListener(popupListener);
		// Highlights whichever option AppPrefs currently holds, in the primary color and regular
		// text style.
		if (AppPrefs.isDefaultSort()) {
			defaultText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
			defaultText.setTextAppearance(activity, R.style.regular_text);
		} else {
			alphabetText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
			alphabetText.setTextAppearance(activity, R.style.regular_text);
		}
		alphabetText.setText(activity.getResources().getText(R.string.favourite_alphabet));
		defaultText.setText(activity.getResources().getText(R.string.favourite_default));
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopUpWindowAnimation);
		popupWindow.update();
		popupWindow.showAsDropDown(anchor, 0, 0);
	}

	public static void showSortPopup(final Context context, View anchor, final RadioGroupCheckListener listener) {
		sortChecked = true;
		View contentView = View.inflate(context, R.layout.popup_sort, null);
		RadioGroup sortRadioGroup = ButterKnife.findById(contentView, R.id.rg_sort);
		ImageView mask = ButterKnife.findById(contentView, R.id.iv_mask);
		RadioButton rbHot = ButterKnife.findById(contentView, R.id.rb_hot);
		RadioButton rbLastest = ButterKnife.findById(contentView, R.id.rb_lastest);
		RadioButton rbComplete = ButterKnife.findById(contentView, R.id.rb_complete);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);


		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable with outside touches off, so taps and the Back key stay inside the popup for
		// the key and mask listeners to handle.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.PopUpWindowAnimation);

		contentView.setOnKeyListener(new PopupKeyListener(popupWindow));

		mask.setSoundEffectsEnabled(false);
		mask.setOnClickListener(new MaskClickListener(popupWindow));

		// The listener is attached before the stored choice is checked below, so that setChecked
		// also reaches it, with sortChecked already set to true.
		sortRadioGroup.setOnCheckedChangeListener(new SortCheckedListener(listener,popupWindow));
		// Defaults to score; a stored value outside the three cases leaves no button checked.
		String sort = AppPrefs.getString("manga_sort", "score");
		switch (sort) {
			case "score":
				rbHot.setChecked(true);
				break;
			case "lastupdate":
				rbLastest.setChecked(true);
				break;
			case "completed":
				rbComplete.setChecked(true);
				break;
			default:
				break;
		}
		if (context != null)
			popupWindow.showAsDropDown(anchor);

	}
}
