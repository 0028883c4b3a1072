/*
 * Listens to the Glide load of one reader page shown in a StatusView. On failure it looks for the
 * page's cache file under each CDN name, gives a file that can't be decoded code -2, and reports
 * the error to the ReaderFragment. It then picks a failure message from network state and status
 * code, and with a bad cache and network it reloads once straight from the page link with disk
 * caching off. On success it marks the page preloaded, tells the fragment when the last visible
 * page is done, tracks the loading time for code 200 and shows the image. Both methods return
 * true, so Glide does not pass the result or error on to the target itself.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Page;
import moe.telnefen.bulumanga.v2.net.cache.PageCache;
import moe.telnefen.bulumanga.v2.ui.view.StatusView;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.CdnManager;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

class PageLoadListener
        implements com.bumptech.glide.request.RequestListener<Page, com.bumptech.glide.load.resource.drawable.GlideDrawable>
{

    /**
     * position is compared in onResourceReady with pageList's last visible position.
     */
    PageLoadListener(ReaderFragment readerFragment, Page loadedPage, StatusView statusView, int pagePosition)
    {
        fragment = readerFragment;
        page = loadedPage;
        view = statusView;
        position = pagePosition;
    }

    @Override
    public boolean onException(Exception e, Page page, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                             boolean isFirstResource)
    {
        // While the fragment is loading, a failure is dropped and nothing is shown or reported.
        if(fragment.isLoading())
            return true;
        if(NetworkUtil.isNetworkConnected(fragment.getContext()))
        {
            android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // CDN names are checked in order and the first existing cache file wins. If none
            // exists, cacheFile is the last name's path to a file that isn't there; only an empty
            // name list leaves it null.
            List<String> cdnsFromOrigin = CdnManager.getInstance().getCdnNames();
            File cacheFile = null;
            for(Iterator<String> iterator = cdnsFromOrigin.iterator(); iterator.hasNext();)
            {
                String cdnName = iterator.next();
                cacheFile = new File(PageCache.getCacheFilePath(cdnName, this.page));
                if(cacheFile.exists())
                    break;
            }

            if(cacheFile != null)
            {
                BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), opts);
                // Only the bounds are read, so the decode returns null even for a good image. A
                // missing file or one that is no image leaves the width at -1 and marks the page
                // with code -2, which the branches below treat as a bad cached page.
                if(opts.outWidth <= 0)
                    this.page.setCode(-2);
            }
        }
        // Cleared on failure so the page no longer counts as preloaded.
        page.setHasBeenPreLoad(false);
        int code = page.getCode();
        AppLog.debug("code", (new StringBuilder("status code: ")).append(code).toString());
        AppLog.debug("code", (new StringBuilder("page loading time : ")).append(page.getLoadingTime()).toString());
        AppLog.error("code", "Glide onException: ", e);
        // handleLoadError runs for every failure that gets past the loading check, before any
        // message is chosen.
        fragment.handleLoadError(e, page);
        // Any non-null exception shows loading_failure first; the branches below may replace that
        // text.
        if(e != null)
            if(e instanceof SocketTimeoutException)
            {
                view.showFailure(fragment.getString(R.string.loading_failure));
            } else
            {
                view.showFailure(fragment.getString(R.string.loading_failure));
            }
        // Offline, code -2 gets the download-page error and any other code gets the no-network
        // message.
        if(!NetworkUtil.isNetworkConnected(fragment.getContext()))
        {
            if(code == -2)
                view.showFailure(fragment.getString(R.string.reading_download_page_error));
            else
                view.showFailure(fragment.getString(R.string.search_failure_network_not_connected));
        } else
        {
            if(code == -2)
            {
                // The retry runs only for the first resource and while not loading; returning here
                // also skips the 4xx messages below.
                if(!isFirstResource || fragment.isLoading())
                    return true;
                // Reloads from the page link with the disk cache off, so the bad cache file is not
                // read again; the retry's outcome goes to PageRetryListener, given this listener.
                Glide.with(fragment).load(this.page.getLink()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).listener(new PageRetryListener(this)).into(view.imageView);
            }
            // For example, 404 shows loading_failure and 403 shows the connection-error message;
            // codes outside 404–499 keep whatever message was set before.
            if(code >= 404 && code < 500)
                if(code == 404)
                    view.showFailure(fragment.getString(R.string.loading_failure));
                else
                    view.showFailure(fragment.getString(R.string.search_failure_connection_error));
        }
        return true;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Page page, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                             boolean isFromMemoryCache, boolean isFirstResource)
    {
        if(fragment.isLoading())
            return true;
        page.setHasBeenPreLoad(true);
        // Tells the fragment once the page at pageList's last visible position has loaded.
        if(position == fragment.pageList.getLastVisiblePosition())
            fragment.onLastVisiblePageLoaded();
        AppLog.debug("preload", (new StringBuilder("chapter-")).append(fragment.chapter.getChapterId()).append(" page-").append(page.getNum()).append(": has been loaded in the view").toString());
        int code = page.getCode();
        AppLog.debug("resource", (new StringBuilder("isFirstResource: ")).append(isFirstResource).toString());
        AppLog.debug("code", (new StringBuilder("status code: ")).append(code).toString());
        AppLog.debug("code", (new StringBuilder("page loading time : ")).append(page.getLoadingTime()).toString());
        // Code 200 is tracked and then reset to 0, so a later ready call for the same page does
        // not track its load time again.
        if(code == 200)
        {
            page.setCode(0);
            NetworkUtil.trackLoadingTime(fragment.getContext(), "null", NetworkUtil.getNetworkType(), page.getLoadingTime());
            NetworkUtil.trackLoadingEvent(fragment.getContext(), null, "null", page.getLoadingTime(), "reader_image");
        }
        // Images from the memory cache appear at once, and all others fade in with an animation.
        if(!isFromMemoryCache)
            view.showImageAnimated(resource);
        else
            view.showImage(resource);
        return true;
    }

    final ReaderFragment fragment;
    final Page page;
    final StatusView view;
    final int position;
}
