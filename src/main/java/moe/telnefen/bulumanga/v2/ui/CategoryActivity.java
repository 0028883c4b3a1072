/*
 * Shows manga categories in a three-column grid. onCreate sets up the toolbar and views and builds
 * a getCategories request for the app's language code. It tries the cached "category" JSON first:
 * if it parses, those categories are shown at once, and either way the request is enqueued once
 * with a CategoriesCallback on this activity. displayCategories refills the grid from a JSON
 * object and ignores results that parse to nothing. The retry button enqueues a clone of the
 * request with the same callback, and finish cancels the current one.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.CategoryRecyclerAdapter;
import moe.telnefen.bulumanga.v2.ui.other.GridSpacingItemDecoration;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Callback;

public class CategoryActivity extends BaseActivity implements View.OnClickListener {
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
    @Bind(R.id.rl_network_failure)
    RelativeLayout rlNetworkFailure;

    /**
     * The list handed to the adapter; displayCategories refills it in place rather than assigning
     * a new list.
     */
    List<Category> categories = new ArrayList<>();
    private CategoryRecyclerAdapter adapter;
    /**
     * Always the latest enqueued request, so finish cancels the live one.
     */
    private Call<com.google.gson.JsonObject> call;
    private Callback<com.google.gson.JsonObject> callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_nor);
        tvToolbarTitle.setText(getString(R.string.title_activity_category));
        initViews();
        RetrofitHelper.Api api = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class);
        call = api.getCategories("h", AppPrefs.getLanguageCode());
        callback = new CategoriesCallback(this);
        // Any exception while reading the cache, parsing it or turning it into an object lands in
        // the catch, which only enqueues. For example, a valid cached object with six categories
        // fills two grid rows first, and then the request still goes out.
        try {
            String catCache = MangaSyncHelper.getCachedJson("category");
            com.google.gson.JsonObject catCacheJson = new com.google.gson.JsonParser().parse(catCache).getAsJsonObject();
            // Showing the cache hides the spinner through displayCategories, even though the
            // network request has not been sent yet.
            displayCategories(catCacheJson);
            // Placed after the display call, so an exception from displayCategories also lands in
            // the catch, which enqueues instead; either way the request is sent once.
            call.enqueue(callback);
        } catch (Exception e) {
            call.enqueue(callback);
        }
    }

    final void displayCategories(com.google.gson.JsonObject json) {
        // Runs first, so even a null or empty result hides the spinner and the error panel.
        hideLoading();
        List<Category> cats = MangaSyncHelper.parseCategories(json);
        // A null or empty parse leaves the categories already shown, such as cached ones, in
        // place.
        if (cats == null || cats.isEmpty()) {
            return;
        }
        categories.clear();
        categories.addAll(cats);
        // The list was cleared and refilled, so the adapter is told that the whole data set
        // changed.
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        hideNetworkError();
        btnNetworkFailureCheckNetwork.setOnClickListener(this);
        btnNetworkFailureRefresh.setOnClickListener(this);

        adapter = new CategoryRecyclerAdapter(this, categories);
        // Three columns, so nine categories fill three rows.
        recyclerList.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerList.addItemDecoration(new GridSpacingItemDecoration(this));
        recyclerList.setAdapter(adapter);
    }

    @Override
    public void finish() {
        // Cancels the latest request, whether the first one or a retry clone; also reached from
        // the system back key.
        if (call != null) {
            call.cancel();
        }
        super.finish();
    }

    final void showNetworkError() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            // Connectivity is checked through the application context. The text is not-connected
            // when NetworkUtil reports no connection and connection-error otherwise.
            if (!NetworkUtil.isNetworkConnected(this.getApplicationContext())) {
                tvNetworkFailure.setText(NetworkUtil.getResourceString(this, R.string.search_failure_network_not_connected));
            } else {
                tvNetworkFailure.setText(NetworkUtil.getResourceString(this, R.string.search_failure_connection_error));
            }
        }
    }

    private void hideNetworkError() {
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    /**
     * Not private, like showNetworkError and displayCategories, so other classes in the package
     * can call it; hides both the spinner and the error panel.
     */
    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Map<String, String> params = new HashMap<>();
                params.put("back_button", "back");
                com.analytics.agent.StatsAgent.onEvent(this, "back", params);
                finish();
                break;
        }
        // Every item returns true, so any selection is reported as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_network_failure_check_network:
                openNetworkSettings();
                break;
            case R.id.btn_network_failure_refresh:
                hideNetworkError();
                // A Retrofit Call runs only once, so a retry enqueues a clone with the shared
                // callback, kept so that finish cancels it.
                call = call.clone();
                call.enqueue(callback);
                // The spinner is shown after the clone is enqueued, and the error panel is hidden
                // once more.
                showLoading();
                break;
        }
    }
}
