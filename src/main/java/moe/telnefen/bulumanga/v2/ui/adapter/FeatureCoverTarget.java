/*
 * A Glide request listener that takes over delivering a banner cover. On success it sets the
 * drawable on the page's image view itself.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v2.image.CoverGlideModel;

/**
 * Puts a banner cover, loaded at full size, into its page's image view.
 */
class FeatureCoverTarget implements RequestListener<CoverGlideModel, GlideDrawable> {
    final FeaturePagerAdapter adapter;
    final ImageView coverImage;

    FeatureCoverTarget(FeaturePagerAdapter adapter, ImageView coverImage) {
        this.adapter = adapter;
        this.coverImage = coverImage;
    }

    @Override
    public boolean onException(Exception e, CoverGlideModel model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false on failure lets Glide continue as usual, so the target's own error
        // handling, such as an error drawable, still applies.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, CoverGlideModel model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        coverImage.setImageDrawable(resource);
        // handled here: the preload's own target would clear the request, and Glide would then
        // recycle or reuse the bitmap that the view still draws
        return true;
    }
}
