/*
 * Glide listener for the cover bitmap in the collapsed notification layout: when the load fails,
 * it puts the app logo into that layout's image slot.
 */
package moe.telnefen.bulumanga.v2.util;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v4.R;

final class NotificationCoverListener implements RequestListener<CoverGlideModel, Bitmap> {

	final RemoteViews views;

	NotificationCoverListener(RemoteViews views) {
		this.views = views;
	}

	@Override
	public boolean onException(Exception e, CoverGlideModel model, Target<Bitmap> target, boolean isFirstResource) {
		views.setImageViewResource(R.id.image, R.mipmap.logo);
		// Returning false still lets Glide hand the failure to the notification target.
		return false;
	}

	@Override
	public boolean onResourceReady(Bitmap resource, CoverGlideModel model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
		// False leaves delivery of the bitmap to the target.
		return false;
	}

}
