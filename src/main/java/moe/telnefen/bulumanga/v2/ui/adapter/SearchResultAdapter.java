/*
 * Lists search results between a header row and a footer row and reports taps on results and
 * footer actions to an AdapterActionListener. Position 0 is the header, positions 1 to n show
 * searchResults.get(position - 1), and position n + 1 is the footer, giving n + 2 items.
 * updateFooter, the SearchFooterCallback method, receives whether more pages exist and whether an
 * exception occurred. It changes the footer at once only if the footer is the last visible row,
 * and onBindViewHolder applies the no-more state when the footer is bound later. footerHolder,
 * loadingMore and hasMore carry state between these calls.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.SearchDetail;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.ui.listener.AdapterActionListener;
import moe.telnefen.bulumanga.v2.ui.listener.SearchFooterCallback;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v2.util.LocaleUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

/**
 * Search Result
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, SearchFooterCallback {
    int scrollOffset;
    int marginOffset;
    Context context;
    List<SearchDetail> searchResults;
    AdapterActionListener textClickListener;
    LinearLayoutManager layoutManager;
    /**
     * Set only by updateFooter, and only when the footer was the last visible row; showLoadingMore
     * does nothing while it is null.
     */
    SearchFooterViewHolder footerHolder;
    /**
     * Cleared by updateFooter on every call.
     */
    boolean loadingMore;
    // keywords
    private String keyword;
    private int totalCount;
    private RecyclerView recyclerView;
    int pageSize = 5;
    /**
     * Starts true, so the footer shows no no-more block until updateFooter reports otherwise.
     */
    boolean hasMore = true;
    /**
     * Compared with "en" in several places. English results get a header notice when the device
     * language differs, and their loading row is hidden once nothing more is available.
     */
    private String language;

    public SearchResultAdapter(Context context, List<SearchDetail> searchResult, RecyclerView recyclerView, int totalCount,
                               String keyword, String language) {
        this.context = context;
        this.searchResults = searchResult;
        this.recyclerView = recyclerView;
        this.totalCount = totalCount;
        this.keyword = keyword;
        this.language = language;

        // layoutManager and the scroll listener are set up only for a LinearLayoutManager; with
        // any other manager, layoutManager stays null.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new LoadMoreScrollListener2(this));
        }
    }

    public void setTextClickListener(AdapterActionListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    @Override
    public void onClick(View view) {
        // The three footer ids forward the clicked view itself to onTextClick, so the listener can
        // tell them apart by id; result rows instead read their tag.
        switch (view.getId()) {
            case R.id.tv_search_list_footer_2:
                if (textClickListener != null) {
                    textClickListener.onTextClick(view);
                }
                break;
            case R.id.tv_search_list_footer_4:
                if (textClickListener != null) {
                    textClickListener.onTextClick(view);
                }
                break;
            case R.id.ll_recommend_btn_search_in_english:
                if (textClickListener != null) {
                    textClickListener.onTextClick(view);
                }
                break;

            case R.id.rl_search_result_item:
                if (textClickListener != null) {
                    // The tag is the list index stored by bindResultItem, that is the adapter
                    // position minus one; for example, the first result row at position 1 carries
                    // 0.
                    int position = (int) view.getTag();
                    AppLog.debug("position", "position: " + position);
                    textClickListener.onMangaClick(position, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateFooter(boolean hasMore, boolean hasException) {
        // in order to judge current page has net connected
        boolean ifConnect = NetworkUtil.isNetworkConnected(context);

        loadingMore = false;
        this.hasMore = hasMore;

        // to judge which kind of footer is shown
        int position = layoutManager.findLastVisibleItemPosition();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        footerHolder = null;
        if (holder instanceof SearchFooterViewHolder) {
            footerHolder = (SearchFooterViewHolder) holder;
        }

        // set visible footer
        if (footerHolder != null) {
            // With no exception and more pages, the normal footer shows a four-part message whose
            // texts depend on connectivity, with the progress bar hidden in both cases.
            if (!hasException && hasMore) {
                if (ifConnect) {
                    // loading unsuccessful
                    footerHolder.loadingMoreLayout.setVisibility(View.VISIBLE);
                    footerHolder.idFooterLayout.setVisibility(View.GONE);
                    footerHolder.normalFooterLayout.setVisibility(View.VISIBLE);

                    footerHolder.loadFailedText.setText(context.getResources().getString(R.string.search_footer_loading_unsuccessful));
                    footerHolder.tryAgainText.setText(context.getResources().getString(R.string.search_footer_try_again));
                    footerHolder.orText.setText(context.getResources().getString(R.string.search_footer_or));
                    footerHolder.checkNetworkText.setText(context.getResources().getString(R.string.search_footer_check_network));

                    footerHolder.loadingProgress.setVisibility(View.GONE);
                    footerHolder.loadFailedText.setVisibility(View.VISIBLE);
                    footerHolder.tryAgainText.setVisibility(View.VISIBLE);
                    footerHolder.orText.setVisibility(View.VISIBLE);
                    footerHolder.checkNetworkText.setVisibility(View.VISIBLE);
                } else {
                    // no network
                    footerHolder.loadingMoreLayout.setVisibility(View.VISIBLE);
                    footerHolder.idFooterLayout.setVisibility(View.GONE);
                    footerHolder.normalFooterLayout.setVisibility(View.VISIBLE);

                    footerHolder.loadFailedText.setText(context.getResources().getString(R.string.search_footer_no_network));
                    footerHolder.tryAgainText.setText(context.getResources().getString(R.string.search_footer_check_network));
                    footerHolder.orText.setText(context.getResources().getString(R.string.search_footer_here));
                    // The fourth text is blanked but stays visible, so the no-network message
                    // reads in three parts.
                    footerHolder.checkNetworkText.setText("");

                    footerHolder.loadingProgress.setVisibility(View.GONE);
                    footerHolder.loadFailedText.setVisibility(View.VISIBLE);
                    footerHolder.tryAgainText.setVisibility(View.VISIBLE);
                    footerHolder.orText.setVisibility(View.VISIBLE);
                    footerHolder.checkNetworkText.setVisibility(View.VISIBLE);
                }
            } else if (!hasMore) {
                // do not have more
                if (!language.equals("en")) {
                    footerHolder.loadingMoreLayout.setVisibility(View.VISIBLE);
                    footerHolder.idFooterLayout.setVisibility(View.VISIBLE);
                    footerHolder.normalFooterLayout.setVisibility(View.GONE);
                } else {
                    footerHolder.loadingMoreLayout.setVisibility(View.GONE);
                }
            } else {
                // Reached when hasMore is true and hasException is true.
                showLoadingMore();
            }
        }
    }

    public void showLoadingMore() {
        // Needs both a footer captured by updateFooter and a network connection; otherwise the
        // footer keeps its current look.
        if (footerHolder != null && NetworkUtil.isNetworkConnected(context)) {
            // loading more
            footerHolder.loadingMoreLayout.setVisibility(View.VISIBLE);
            footerHolder.normalFooterLayout.setVisibility(View.VISIBLE);
            footerHolder.idFooterLayout.setVisibility(View.GONE);

            footerHolder.loadingProgress.setVisibility(View.VISIBLE);
            footerHolder.loadFailedText.setVisibility(View.VISIBLE);
            footerHolder.tryAgainText.setVisibility(View.GONE);
            footerHolder.orText.setVisibility(View.GONE);
            footerHolder.checkNetworkText.setVisibility(View.GONE);
            // loadFailedText doubles as the loading message next to the progress bar.
            footerHolder.loadFailedText.setText(context.getResources().getString(R.string.search_loading_more));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // These must match getItemViewType: 0 header, 1 result, 2 footer; any other type leaves
        // holder null.
        int viewTypeHeader = 0;
        int viewTypeItem = 1;
        int viewTypeFooter = 2;
        if (viewType == viewTypeHeader) {
            // The notice appears only when the results are English but the device language is not;
            // otherwise the header is a bare View with no content.
            if (language.equals("en") && !LocaleUtil.getLanguage().equals("en")) {
                TextView headerTextView = new TextView(context);
                headerTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtil.dpToPx(context, 40)));
                headerTextView.setGravity(Gravity.CENTER_VERTICAL);
                // Left padding of 12dp and a negative bottom padding of the same size.
                headerTextView.setPadding(DensityUtil.dpToPx(context, 12), 0, 0,
                        -DensityUtil.dpToPx(context, 12));
                headerTextView.setTextColor(Color.rgb(158, 158, 158));

                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                headerTextView.setText(context.getResources().getString(R.string.search_results_from_english_source));
                // On API 23 and below the style is also applied through the context overload.
                // Because this runs after setTextColor and setTextSize, any color or size the
                // style defines replaces them there.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    headerTextView.setTextAppearance(context, R.style.light_text);
                }
                holder = new PaddingViewHolder(this, headerTextView);
            } else {
                View view = new View(context);
                holder = new PaddingViewHolder(this, view);
            }
        } else if (viewType == viewTypeFooter) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_loading_footer_view, parent, false);
            holder = new SearchFooterViewHolder(this, view);
        } else if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
            holder = new SearchResultViewHolder(this, view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header needs no binding, since its content is fixed when it is created.
        if (holder instanceof PaddingViewHolder) {
            // do nothing
        } else if (holder instanceof SearchFooterViewHolder) {
            // Binding here covers the case where updateFooter ran while the footer was off screen.
            // With no more pages, the loading row hides and the keyword goes into the
            // recommendation text, and English results hide the whole footer as updateFooter does;
            // otherwise idFooterLayout stays hidden.
            if (!hasMore) {
                ((SearchFooterViewHolder) holder).loadingMoreLayout.setVisibility(language.equals("en") ? View.GONE : View.VISIBLE);
                ((SearchFooterViewHolder) holder).normalFooterLayout.setVisibility(View.GONE);
                ((SearchFooterViewHolder) holder).idFooterLayout.setVisibility(View.VISIBLE);
                ((SearchFooterViewHolder) holder).youMayLikeLayout.setVisibility(View.GONE);

                ((SearchFooterViewHolder) holder).recommendBodyText.setText(context.getResources()
                        .getString(R.string.search_recommend_you_can_search_xxx_in_english,
                                keyword));
            } else {
                ((SearchFooterViewHolder) holder).idFooterLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof SearchResultViewHolder) {
            SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) holder;
            AppLog.debug("count", "position: " + position);
            // Shifts by one to skip the header; bindResultItem ignores indexes outside the list.
            bindResultItem(searchResultViewHolder, position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 results, position 0 gives 0, positions 1 to 5 give 1, and position 6
        // gives 2.
        return isHeaderPosition(position) ? 0 : isFooterPosition(position) ? 2 : 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isFooterPosition(int position) {
        // The footer follows the last result; with an empty list it sits at position 1.
        return position == searchResults.size() + 1;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public int getItemCount() {
        // Header and footer are always present, so even zero results give 2 items.
        return searchResults.size() + 2;
    }

    private void bindResultItem(SearchResultViewHolder holder, int position) {
        // An index of -1 or of size or more binds nothing and leaves the holder's previous
        // content.
        if (position < 0 || position >= searchResults.size()) {
            return;
        }

        // need to highlight search result
        String nameBody = searchResults.get(position).getName();
        // A null result from highlightKeyword falls back to the plain name; the author below is
        // handled the same way.
        SpannableString nameSpannableString = NetworkUtil.highlightKeyword(keyword, nameBody, true);

        // This tag is the list index that onClick passes to onMangaClick.
        holder.itemLayout.setTag(position);
        holder.nameText.setText(nameSpannableString == null ? nameBody : nameSpannableString);

        // need to highlight search result
        String authorBody = searchResults.get(position).getAuthor();
        SpannableString authorSpannableString = NetworkUtil.highlightKeyword(keyword, authorBody, true);
        holder.authorText.setText(authorSpannableString == null ? authorBody : authorSpannableString);

        holder.updateTimeText.setText(String.valueOf(searchResults.get(position).getOngoingStatus()));
        // The cover is loaded by Glide through a CoverGlideModel wrapping the link,
        // center-cropped, with a placeholder while loading, and with both source and transformed
        // images cached on disk.
        Glide.with(context)
                .load(new CoverGlideModel(searchResults.get(position).getCoverPictureLink()))
                .centerCrop()
                .placeholder(R.drawable.bg_manga_placeholder_s)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((holder.coverImage));
    }
}
