/*
 * Gives cover links their own model type for Glide while leaving all fetching to GlideUrl, to
 * which it hands the link.
 */
package moe.telnefen.bulumanga.v2.image;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A cover image to load with Glide. As a GlideUrl it is fetched by Glide's own URL loader, which
 * Glide finds for any subclass, so nothing needs registering.
 */
public class CoverGlideModel extends GlideUrl {
    public CoverGlideModel(String url) {
        super(url);
    }
}
