/*
 * Shows one manga's details and its chapters, and lets the user read, download, favourite it or
 * switch its source. onCreate takes mangaId, and possibly source, from a deep-link URI query or
 * from the "mangaId" extra, then binds views and wires the refresh and app bar listeners. Each
 * onResume starts a history query through loadMangaBySource. applyHistory, given such a result,
 * may adopt the history's source and then calls loadManga, which either enqueues a Retrofit
 * request or rebinds the manga already held. bindMangaInfo fills the header and passes the
 * chapters to the pager's fragments. The fields manga, history, source and chapters are shared by
 * all of these steps; clearing them through resetSelection or onItemSelected forces a fresh fetch
 * on the next load.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.db.bean.Source;
import moe.telnefen.bulumanga.v2.image.CoverGlideModel;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Callback;

public class DetailActivity extends BaseActivity
        implements View.OnClickListener, ChapterGridFragment.ReadListener,
        OnSourceItemClickListener {
    /**
     * Static, so a single Handler is shared by every DetailActivity instance. finish() removes all
     * pending messages on it, including any posted on behalf of another instance.
     */
    static final Handler mainHandler = new Handler();

    @Bind(R.id.rl_detail_content)
    RelativeLayout rlDetailContent;

    @Bind(R.id.iv_cover)
    ImageView ivCover;
    @Bind(R.id.tv_title)
    TextView tvName;
    @Bind(R.id.tv_author)
    TextView tvAuthor;
    @Bind(R.id.tv_genre)
    TextView tvGenre;
    @Bind(R.id.tv_status)
    TextView tvUpdate;
    @Bind(R.id.tv_source)
    TextView tvSource;
    @Bind(R.id.btn_detail_read)
    FrameLayout btnRead;
    @Bind(R.id.btn_detail_read_text)
    Button btnReadText;
    @Bind(R.id.btn_detail_download)
    FrameLayout btnDownload;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @Bind(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @Bind(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.view_pager)
    ViewPager pager;
    @Bind(R.id.tabs)
    TabLayout tabs;
    //Manga name in the toolbar
    private TextView toolbarTitle;
    //Animated favorite icon
    private ImageView favoriteIcon;
    //Show manga details
    DetailInfoFragment infoFragment;
    //Show chapter grid view
    ChapterGridFragment chapterFragment;
    //Select manga source
    private SourceListDialogFragment sourceDialog;
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    //Manga detail info
    Manga manga;
    /**
     * History record for mangaId. applyHistory sets it, and clearManga sets it back to null. It
     * decides the read button's label and the chapter and page at which the reader opens.
     */
    History history;
    //Favorite
    Favorite favoriteRecord;
    /**
     * -1 means no id is known. loadManga only sends a request when the id is above -1.
     */
    int mangaId = -1;
    /**
     * Null or empty means no source has been chosen. In that case loadMangaBySource queries
     * history by id alone, and applyHistory may then take the source from that record.
     */
    String source;
    private MenuItem favoriteMenuItem;
    boolean isFavorite;//Favorite status
    /**
     * Starts empty, so the read button does nothing until data arrives. After bindMangaInfo it
     * holds the manga's own list object, so reordering it reorders the manga's chapters too.
     */
    List<Chapter> chapters = new ArrayList<>();//Chapter list
    /**
     * Kept as a template and never enqueued itself. A Retrofit Call can run only once, so every
     * attempt enqueues a clone of this one.
     */
    Call<Manga> mangaCall;
    // the clone in flight, which finish() cancels
    Call<Manga> runningCall;
    /**
     * Built once per requestManga together with the fallback call, and reused when the refresh
     * button retries.
     */
    Callback<Manga> mangaCallback;

    private final int infoTabIndex = 0;
    private final int chapterTabIndex = 1;
    private com.bumptech.glide.RequestManager glideRequestManager;
    //Show network failure message
    @Bind(R.id.rl_network_failure)
    RelativeLayout rlNetworkFailure;
    @Bind(R.id.tv_network_failure)
    TextView tvNetworkFailure;
    @Bind(R.id.btn_network_failure_check_network)
    Button btnNetworkFailureCheckNetwork;
    @Bind(R.id.btn_network_failure_refresh)
    Button btnNetworkFailureRefresh;
    @Bind(R.id.loading)
    ProgressBar loading;
    String clickEventName = "mangainfo_click";
    /**
     * -1 means the toolbar layout's scroll flags have not yet been captured. Real flags are a
     * non-negative bit mask, so -1 can never be mistaken for a captured value.
     */
    private int originalScrollFlags = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, because the binder looks its views up in
        // the inflated layout. Every view used below depends on that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_nor);
        toolbarLayout.setTitleEnabled(false);
        toolbar.setCollapsible(true);
        // The URI is present only when the activity is opened through a link. Its parts are
        // gathered into a single string purely for the debug log.
        Uri uri = getIntent().getData();
        if (uri != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("url: " + uri.toString());
            sb.append("\nscheme: " + uri.getScheme());
            sb.append("\nhost: " + uri.getHost());
            sb.append("\npath: ");
            List<String> paths = uri.getPathSegments();
            for (int i = 0; paths != null && i < paths.size(); i++) {
                sb.append("/" + paths.get(i));
            }
            sb.append("\nquery: ?" + uri.getQuery());

            // Integer.parseInt throws NumberFormatException on null or non-numeric text, so a link
            // without a valid detailId resets both values. For example, "?detailId=123&source=foo"
            // gives mangaId 123 and source "foo", while "?detailId=abc" gives -1 and null.
            try {
                mangaId = Integer.parseInt(uri.getQueryParameter("detailId"));
                source = uri.getQueryParameter("source");
            } catch (Exception e) {
                mangaId = -1;
                source = null;
            }
            AppLog.debug("DetailActivity", sb.toString());
        }
        // Reached when there was no URI or it did not parse. The extra then supplies the id, and
        // the id stays -1 if that extra is absent too.
        if (mangaId == -1) {
            Intent intent = getIntent();
            mangaId = intent.getIntExtra("mangaId", -1);
        }

        glideRequestManager = Glide.with(this);
        // Reads the theme's action bar height in pixels, with -1 if the attribute is missing. The
        // TypedArray must be recycled once it has been read.
        TypedArray actionBarSize = obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int actionBarHeight = actionBarSize.
                getDimensionPixelSize(0, -1);
        actionBarSize.recycle();
        // Places the refresh spinner just below the toolbar. It starts at the action bar height
        // and ends 64dp further down; with a 168px bar and dpToPx returning 192, it travels from
        // 168 to 360.
        refreshLayout.setProgressViewOffset(false, actionBarHeight, DensityUtil.dpToPx(this, 64.0F) + actionBarHeight);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new DetailRefreshListener(this));
        appbarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        //Hide network failure message
        rlNetworkFailure.setVisibility(View.GONE);

        //Register network failure listeners
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the reader. If manga is still held,
        // loadManga ends in a rebind rather than a new request. loadFavoriteState does nothing
        // until onCreateOptionsMenu has stored the menu item.
        loadMangaBySource(source);
        loadFavoriteState(favoriteMenuItem);
    }

    private void showSourceDialog(Manga mangaInfo) {
        // Returns without showing anything when no manga is loaded or the manga offers no
        // compatible source list.
        if (mangaInfo == null) {
            return;
        }
        ArrayList<Source> sources = mangaInfo.getCompatibleSourceList();
        if (sources == null) {
            return;
        }
        AppLog.debug("DetailActivity", source);
        sourceDialog = SourceListDialogFragment.newInstance(0, sources, "Manga source", source + " (" + mangaInfo.getLanguage() + ")");
        sourceDialog.setItemClickListener(this);
        sourceDialog.show(getSupportFragmentManager(), "source");
    }

    private void requestManga() {
        // The primary and fallback calls are built with the same mangaId and source. Only the
        // primary is enqueued here; the fallback is handed to DetailMangaCallback.
        mangaCall = RetrofitHelper.getRetrofit()
                .create(RetrofitHelper.Api.class).getManga(mangaId, source);
        @SuppressWarnings("unchecked") Call<Manga> mangaCallBackup =
                RetrofitHelper.getFallbackRetrofit()
                        .create(RetrofitHelper.Api.class).getManga(mangaId, source);
        mangaCallback = new DetailMangaCallback(mangaCallBackup, this);
        // A clone is enqueued so that mangaCall stays unexecuted and can be cloned again by the
        // refresh button. runningCall keeps the clone so that finish() can cancel it.
        runningCall = mangaCall.clone();
        runningCall.enqueue(mangaCallback);
    }


    private void loadManga() {
        // Three cases. A valid id with no manga sends a request; a held manga is rebound; mangaId
        // -1 with no manga does nothing.
        if (mangaId > -1 && manga == null) {
            requestManga();
        } else if (manga != null) {
            bindMangaInfo();
        }
    }

    final void bindMangaInfo() {
        // Requires manga to be non-null. It is called both for freshly fetched data and for
        // rebinding the manga already held.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        // The title view lives inside the toolbar and is looked up again on each bind. clearViews
        // relies on this lookup having happened at least once.
        toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(manga.getName());
        tvName.setText(manga.getName());
        tvAuthor.setText(manga.getAuthor());
        tvAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //Set the underline
        tvAuthor.getPaint().setAntiAlias(true);//Anti aliasing
        tvAuthor.setOnClickListener(this);
        tvGenre.setText(String.format(getString(R.string.detail_genre_tv), manga.getGenre()));
        // A switch on a null String throws NullPointerException, hence the mapping to "". Statuses
        // other than "Ongoing" and "Completed" leave tvUpdate's previous text in place.
        String status = manga.getOngoingStatus();
        if (status == null) {
            status = "";
        }
        switch (status) {
            case "Ongoing": {
                tvUpdate.setText(String.format(getString(R.string.detail_update_tv), manga.getLatestChapter()));
            }
            break;
            case "Completed": {
                tvUpdate.setText(R.string.detail_manga_ongoing_completed);
            }
            break;
            default:
                break;
        }
        tvSource.setText(String.format(getString(R.string.detail_source_tv), manga.getSourceWithLanguage()));
        tvSource.setOnClickListener(this);
        tvSource.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //Set the underline
        tvSource.getPaint().setAntiAlias(true);//Anti aliasing
        btnDownload.setOnClickListener(this);
        btnRead.setOnClickListener(this);
        if (ivCover != null) {
            glideRequestManager
                    .load(new CoverGlideModel(manga.getCoverPictureLink()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.bg_manga_placeholder_s)
                    .into(ivCover);
        }
        // This is the manga's own list, not a copy made here. Reversing it reorders the list the
        // manga holds as well, so it is reversed only when it arrives: on a rebind of the same
        // manga it is already in the order the flag names.
        boolean arrived = chapters != manga.getChapters();
        chapters = manga.getChapters();
        if (manga.ifReverse() && arrived) {
            Collections.reverse(chapters);
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // On the first bind this only creates the adapter and connects the tabs; the fragments are
        // not touched in this branch. Later binds create any missing fragment or push the new data
        // into the existing ones.
        if (pagerAdapter == null) {
            pagerAdapter = new DetailPagerAdapter(
                    this, getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            tabs.setupWithViewPager(pager);
            tabs.setOnTabSelectedListener(new DetailTabSelectedListener(this, pager));
        } else {
            if (infoFragment == null) {
                infoFragment = DetailInfoFragment.newInstance(manga, getApplicationContext());
            } else {
                infoFragment.setManga(manga);
            }
            if (chapterFragment == null) {
                // The cast requires the manga's chapter list to be an ArrayList at runtime; any
                // other list type throws ClassCastException here.
                chapterFragment = ChapterGridFragment.newInstance(source, manga, (ArrayList<Chapter>) chapters, false);
            } else {
                chapterFragment.setData(manga, chapters);
            }
            chapterFragment.setHistory(history);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * History and source are replaced only when result.isCompletedSucessfully() holds. loadManga() runs either way.
     */
    void applyHistory(de.greenrobot.dao.async.AsyncOperation result) {
        if (result.isCompletedSucessfully()) {
            history = (History) result.getResult();
            // A null result means no history exists. The label then reads as a fresh start and the
            // current source is kept. When the query did not complete, neither the label nor the
            // source changes.
            if (history != null) {
                source = history.getSource();//Reset
                btnReadText.setText(getString(R.string.detail_read_resume));
            } else {
                btnReadText.setText(getString(R.string.detail_read_btn));
            }
        }
        loadManga();
    }

    void loadMangaBySource(String source) {
        // The emptiness test uses the parameter, but the query uses the field. The callers shown
        // pass the field or set the field first, so the two agree.
        if (TextUtils.isEmpty(source)) {
            MangaDatabase.getInstance().loadHistory(mangaId, new HistoryCallback(this));
        } else
            MangaDatabase.getInstance().loadHistoryBySource(mangaId, this.source, new SourceHistoryCallback(this));
    }

    private void loadFavoriteState(final MenuItem menuItem) {
        if (menuItem != null) {
            MangaDatabase.getInstance().queryFavorite(mangaId, new FavoriteStatusCallback(this, menuItem));
        }
    }

    private void reverseChapters() {
        // Reverses the same list object the manga holds and then refreshes the grid. It does
        // nothing before the chapter fragment exists or while the list is empty.
        if (chapterFragment != null && manga != null && chapters != null && chapters.size() > 0) {
            Collections.reverse(chapters);
            chapterFragment.setData(manga, chapters);
        }
    }

    @Override
    public void finish() {
        // Cancels the request in flight; the template in mangaCall was never enqueued and has
        // nothing to cancel.
        if (runningCall != null) {
            runningCall.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);

        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries with a fresh clone of the template call and the same callback, because the
            // clone that failed cannot be enqueued again.
            case R.id.btn_network_failure_refresh:
                hideNetworkFailure();
                runningCall = mangaCall.clone();
                runningCall.enqueue(mangaCallback);
                showLoading();
                break;
            case R.id.tv_author:
                Intent authorIt = new Intent(DetailActivity.this, AuthorMangaListActivity.class);

                // When no manga is loaded, the author and language extras are sent as empty
                // strings.
                authorIt.putExtra("type", 5);
                authorIt.putExtra("author", manga != null ? manga.getAuthor() : "");
                authorIt.putExtra("lang", manga != null ? manga.getLanguage() : "");
                startActivity(authorIt);
                break;
            case R.id.tv_source:
                showSourceDialog(manga);
                break;
            case R.id.btn_detail_read:
                // Does nothing until chapters have been bound.
                if (!chapters.isEmpty()) {
                    Map<String, String> map = new HashMap<>();
                    if (history != null) {
                        map.put("name_button", "resume");
                    } else {
                        map.put("name_button", "read");
                    }
                    com.analytics.agent.StatsAgent.onEvent(this,clickEventName,map);

                    Chapter c = new Chapter();
                    c.setMangaId(mangaId);
                    // Without history, the reader opens at index 0 of the current list order,
                    // which reflects any reversal, and at page 1. With history, it resumes at the
                    // recorded chapter and page.
                    c.setChapterId(history == null ? chapters.get(0).getChapterId() : history.getCurrentChapter());
                    Intent it = new Intent(this, ReaderActivity.class);
                    it.putExtra("chapter", c);
                    if (history == null) {
                        it.putExtra("pageId", 1);
                    } else
                        it.putExtra("pageId", history.getCurrentPageNum().intValue());
                    it.putExtra("source", source);
                    startActivity(it);

                    // Clears source, manga and history. On returning, onResume queries history by
                    // id alone, applyHistory adopts the source recorded for the reading just done,
                    // and loadManga, finding manga null, fetches again.
                    resetSelection();
                }
                break;
            case R.id.btn_detail_download:
                Map<String, String> downloadMap = new HashMap<>();
                downloadMap.put("name_button", "download");
                com.analytics.agent.StatsAgent.onEvent(this, clickEventName,downloadMap);

                // The same map is cleared and reused for the second analytics event, so
                // "name_button" is not carried over into it.
                downloadMap.clear();
                downloadMap.put("entrance","mangainfo");
                com.analytics.agent.StatsAgent.onEvent(this, "manga_download_impression",downloadMap);

                DetailDownloadActivity.start(this, manga, source);
                break;
            case R.id.btn_network_failure_check_network:
                openNetworkSettings();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // The favourite state is loaded here as well, because the onResume call that ran before
        // the menu existed had a null item and did nothing.
        favoriteMenuItem = menu.findItem(R.id.action_favorite);
        loadFavoriteState(favoriteMenuItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Returns true straight away, so super is never consulted for the home button.
            case android.R.id.home: {
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                com.analytics.agent.StatsAgent.onEvent(this, "back",map);

                finish();
                return handled;
            }
            case R.id.action_favorite: {
                // The flag and the icon change at once, without waiting on any result from the
                // database call. Adding requires a loaded manga; removal needs only mangaId.
                if (isFavorite) {
                    MangaDatabase.getInstance().deleteFavorite(mangaId);
                    isFavorite = false;
                    HashMap<String, String> unFavoriteMap = new HashMap<>();
                    unFavoriteMap.put("name_button", "unfavorite");
                    com.analytics.agent.StatsAgent.onEvent(this, clickEventName,unFavoriteMap);
                    item.setIcon(R.drawable.ic_favourite_nor);
                } else if (manga != null) {
                    MangaDatabase.getInstance().addFavorite(manga);
                    isFavorite = true;
                    HashMap<String, String> favorMap = new HashMap<>();
                    favorMap.put("name_button", "favorite");
                    com.analytics.agent.StatsAgent.onEvent(this, clickEventName,favorMap);
                    item.setIcon(R.drawable.ic_favourite_press);
                    animateFavoriteIcon(item);
                }
            }
            break;
            default:
                break;
        }
        // Overwrites the initial true. For the favourite item and every other item, the value
        // returned is whatever super reports.
        handled =
                super.onOptionsItemSelected(item);
        return handled;
    }

    private void animateFavoriteIcon(MenuItem item) {
        // Created once and reused. Its minimum size is square, with both sides set to the
        // toolbar's height.
        if (favoriteIcon == null) {
            favoriteIcon = new ImageView(this);
            favoriteIcon.setMinimumHeight(toolbar.getHeight());
            favoriteIcon.setMinimumWidth(toolbar.getHeight());
            favoriteIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            favoriteIcon.setImageResource(R.drawable.ic_favourite_press);
        }
        item.setActionView(favoriteIcon);
        // Scales from 1.0 to 1.3 around the icon's centre in 120ms, then repeats once in reverse,
        // so it grows and shrinks back over 240ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new android.support.v4.view.animation.LinearOutSlowInInterpolator());
        scaleAnimation.setDuration(120);
        scaleAnimation.setAnimationListener(new FavoriteAnimationListener(this, item));
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        favoriteIcon.startAnimation(scaleAnimation);

    }

    final void showNetworkFailure() {
        // Pins the app bar while the failure message shows. The click listeners are removed so
        // that read, download and source cannot act on data that never loaded.
        setScrollFlagsEnabled(false);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlDetailContent != null) {
            rlDetailContent.setVisibility(View.GONE);
        }
        if (btnDownload != null) {
            btnDownload.setOnClickListener(null);
        }
        if (btnRead != null) {
            btnRead.setOnClickListener(null);
        }
        if (tvSource != null) {
            tvSource.setOnClickListener(null);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            // The message distinguishes having no connection at all from a connection that exists
            // but whose request failed.
            if (!NetworkUtil.isNetworkConnected(this)) {
                tvNetworkFailure.setText(NetworkUtil.getResourceString(this, R.string.search_failure_network_not_connected));
            } else {
                tvNetworkFailure.setText(NetworkUtil.getResourceString(this, R.string.search_failure_connection_error));
            }
        }
    }

    private void hideNetworkFailure() {
        setScrollFlagsEnabled(true);
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // Leaves the scroll flags alone. On the refresh path, hideNetworkFailure has already
        // restored them.
        if (loading != null) loading.setVisibility(View.VISIBLE);
        if (rlDetailContent != null) rlDetailContent.setVisibility(View.VISIBLE);
        if (rlNetworkFailure != null) rlNetworkFailure.setVisibility(View.GONE);
    }

    final void showLoadedContent() {
        setScrollFlagsEnabled(true);
        if (loading != null) loading.setVisibility(View.GONE);
        if (rlDetailContent != null) rlDetailContent.setVisibility(View.VISIBLE);
        if (rlNetworkFailure != null) rlNetworkFailure.setVisibility(View.GONE);
    }

    private void setScrollFlagsEnabled(boolean enabled) {
        // The original flags must be captured before any disable writes 0, so the capture is done
        // on the first call whichever way it goes.
        if (originalScrollFlags == -1) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
            originalScrollFlags = params.getScrollFlags();
        }
        if (enabled) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
            // setLayoutParams is needed for the changed flags to take effect. Restoring the
            // captured value undoes the 0 written when the flags were disabled.
            params.setScrollFlags(originalScrollFlags);
            toolbarLayout.setLayoutParams(params);
        } else {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
            params.setScrollFlags(0);
            toolbarLayout.setLayoutParams(params);

        }
    }

    @Override
    public void onItemSelected(SourceListDialogFragment fragment, int index) {
        ArrayList<Source> sources;
        Source selected;
        String newSource;
        // Requires manga to be non-null, and index must lie within its compatible source list.
        sources = manga.getCompatibleSourceList();
        selected = sources.get(index);
        newSource = selected.getSource();
        // Choosing the source already in use changes nothing and triggers no reload.
        if (!newSource.equals(source)) {
            //Reset view
            showLoading();
            // Must be set before loadMangaBySource, whose query reads this.source.
            source = newSource;
            tvSource.setText(String.format(getString(R.string.detail_source_tv), source));
            // Clearing manga makes the following load send a new request instead of rebinding the
            // old data.
            resetMangaState();
            loadMangaBySource(source);
        }
    }

    private void clearManga() {
        manga = null;
        history = null;
    }

    private void clearViews() {
        // Depends on bindMangaInfo having looked up toolbarTitle at least once.
        toolbarTitle.setText("");
        tvName.setText("");
        tvAuthor.setText("");
        tvGenre.setText("");
        tvUpdate.setText("");
        tvSource.setText("");
        ivCover.setImageDrawable(null);
    }

    private void resetMangaState() {
        clearManga();
        clearViews();
    }

    @Override
    public void onOrderChanged(boolean isReverseOrder) {
        if (manga != null) {
            manga.setOrderReverse(isReverseOrder);
        }
        reverseChapters();
    }

    @Override
    public void resetSelection() {
        // Clearing source means the next loadMangaBySource queries history by id alone and takes
        // the source from that record. The chapter list and the views are not touched.
        source = null;
        //Clear manga
        clearManga();
    }
}
