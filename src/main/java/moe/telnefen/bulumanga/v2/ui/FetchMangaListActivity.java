/*
 * Loads a paged list of manga from the web API and shows it in a one-column RecyclerView, with a
 * spinner while loading and a failure panel with retry. The intent's type extra picks the request:
 * 0 gives the ranking, 1 the latest list, and any other value a category list sorted by the saved
 * sort preference. Each request is stored in call, answered by MangaListCallback and cancelled in
 * finish. onLoadMore requests further pages.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Category;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.MangaActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.MangaListAdapter;
import moe.telnefen.bulumanga.v2.ui.other.LineDividerDecoration;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v2.util.PopupHelper;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Callback;

public class FetchMangaListActivity extends BaseActivity implements View.OnClickListener, MangaActionListener {
    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;
    @Bind(R.id.loading)
    ProgressBar loading;
    @Bind(R.id.tv_network_failure)
    TextView tvNetworkFailure;
    @Bind(R.id.btn_network_failure_check_network)
    Button btnNetworkFailureCheckNetwork;
    @Bind(R.id.btn_network_failure_refresh)
    Button btnNetworkFailureRefresh;
    Call<com.google.gson.JsonObject> call;
    Callback<com.google.gson.JsonObject> callback;
    MangaListAdapter adapter;
    @Bind(R.id.rl_network_failure)
    RelativeLayout rlNetworkFailure;
    /**
     * API path of the list. For types 0 and 1 it is replaced by the fixed ranking or latest path.
     */
    String href;
    String title;
    /**
     * Defaults to 4 when the intent has no type extra, which takes the category branch.
     */
    int type;
    /**
     * Page number that is appended to href for category requests and passed as a parameter for
     * rank and latest.
     */
    int page = 1;
    /**
     * Total number of manga; onLoadMore stops requesting once the loaded list reaches it.
     */
    int totalCount;
    List<Manga> mangas = new ArrayList<>();
    private MenuItem sortMenuItem;
    /**
     * Category requests use the manga_sort preference, falling back to SORT_SCORE.
     */
    String sortOrder = SORT_SCORE;
    private List<Category> categories;
    private Category category;
    private String listType;
    private String author;
    private String lang;

    /**
     * Sort values sent with category list requests.
     */
    public static String SORT_SCORE = "score";
    public static String SORT_LAST_UPDATE = "lastupdate";
    public static String SORT_COMPLETED = "completed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga_list);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_nor);
        title = getIntent().getStringExtra("title");
        href = getIntent().getStringExtra("href");
        type = getIntent().getIntExtra("type", 4);
        author = getIntent().getStringExtra("author");
        lang= getIntent().getStringExtra("lang");
        categories = getIntent().getParcelableArrayListExtra("categories");
        category = getIntent().getParcelableExtra("category");
        // Runs after type is read, because the adapter is built with it.
        setupRecyclerView();

        switch (type) {

            case 3:
            case 4:
            default:
                if (!TextUtils.isEmpty(title))
                    tvToolbarTitle.setText(title);
                sortOrder = AppPrefs.getString("manga_sort", SORT_SCORE);
                AppLog.debug("FetchMangaListActivity", "href" + href);
                // With page 1 the path is href followed by /1, sent with the language code and the
                // sort order.
                call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getCategoryMangaList(href + "/" + page, AppPrefs.getLanguageCode(), sortOrder);
                break;
            case 0:
                tvToolbarTitle.setText(getString(R.string.feature_entry_rank));
                // This request takes only the page and the language. href is set so that
                // onLoadMore can page through the same list by path.
                href = "/buluV2/list/m/ranking";
                call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getRank(page, AppPrefs.getLanguageCode());
                // Returned by getListType; it stays null for category lists.
                listType = "rank";
                break;
            case 1:
                tvToolbarTitle.setText(getString(R.string.feature_entry_update));
                href = "/buluV2/list/m/latest";
                call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getLatest(page, AppPrefs.getLanguageCode());
                listType = "update";
                break;
        }

        // One callback object serves the first load, retries and later pages.
        callback = new MangaListCallback(this);
        call.enqueue(callback);
    }

    private void setupRecyclerView() {
        rlNetworkFailure.setVisibility(View.GONE);
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new LineDividerDecoration(this));
        adapter = new MangaListAdapter(recyclerList, mangas, this, type);
        recyclerList.setAdapter(adapter);
    }


    @Override
    public void finish() {
        // Cancels the most recently enqueued request before the activity closes.
        if (call != null) {
            call.cancel();
        }
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sort menu appears only for a category that is in the passed category list and is not
        // the completed list.
        if (category != null && !category.getHref().equals("/buluV2/list/m/completed") && categories.contains(category)) {
            getMenuInflater().inflate(R.menu.menu_manga_fetch, menu);
            sortMenuItem = menu.findItem(R.id.action_sort);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                com.analytics.agent.StatsAgent.onEvent(this, "back", map);
                finish();
                break;
            // The sort popup is anchored to the menu item's view and reports the choice to
            // MangaSortListener.
            case R.id.action_sort:
                PopupHelper.showSortPopup(context, getWindow().getDecorView().findViewById(R.id.action_sort), new MangaSortListener(this));
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_network_failure_check_network:
                openNetworkSettings();
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkFailure();
                // A Retrofit Call can run only once, so a retry enqueues a clone of the same
                // request, kept so that finish cancels it.
                call = call.clone();
                call.enqueue(callback);
                showLoading();
                break;
        }
    }

    final void showNetworkFailure() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            if (!NetworkUtil.isNetworkConnected(this)) {
                // The message depends on whether the device has no connection at all or has one
                // and only the request failed.
                tvNetworkFailure.setText(NetworkUtil.getResourceString(this, R.string.search_failure_network_not_connected));
            } else {
                tvNetworkFailure.setText(NetworkUtil.getResourceString(this, R.string.search_failure_connection_error));
            }
        }
    }

    private void hideNetworkFailure() {
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner and the failure panel never show together: showLoading, hideLoading and
     * showNetworkFailure each hide the other one.
     */
    final void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // While fewer manga are loaded than totalCount, a null entry is appended and reported as
        // inserted, and then the next page is requested by path. Once all are loaded, the
        // adapter's setEditMode(false) is called instead.
        if (mangas.size() < totalCount) {
            mangas.add(null);
            adapter.notifyItemInserted(mangas.size() - 1);
            call = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getCategoryMangaList(href + "/" + page, AppPrefs.getLanguageCode(), sortOrder);
            call.enqueue(callback);
        } else {
            adapter.setEditMode(false);
        }
    }

    /**
     * Returns rank, update, or null for category lists.
     */
    public String getListType() {
        return listType;
    }
}
