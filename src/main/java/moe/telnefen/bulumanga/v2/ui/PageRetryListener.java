/*
 * Glide listener for a page loaded a second time. It holds the PageLoadListener that started the
 * load and reaches that listener's fragment, page and view.
 */
package moe.telnefen.bulumanga.v2.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import moe.telnefen.bulumanga.v4.R;

/**
 * The outcome of loading a page again past the broken cached copy: the page, or the failure panel.
 */
class PageRetryListener implements RequestListener<String, GlideDrawable> {
    final PageLoadListener listener;

    PageRetryListener(PageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        listener.view.showFailure(listener.fragment.getString(R.string.reading_download_page_error));
        // Returning true tells Glide the event is handled, so Glide does not put its own error
        // drawable on the target.
        return true;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        listener.page.setHasBeenPreLoad(true);
        listener.view.showImageAnimated(resource);
        // Returning true here likewise leaves the display to showImageAnimated rather than Glide
        // setting the drawable itself.
        return true;
    }
}
