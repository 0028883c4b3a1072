/*
 * Shows the mangas of one author, given as the "author" and "lang" intent extras, in a vertical
 * list. onCreate binds the views, sets up the toolbar and list, and enqueues one getAuthorMangas
 * request with an AuthorMangasCallback built on this activity. The retry button replaces that
 * request with a clone that shares the same callback. The screen switches between three states:
 * loading spinner, error panel with text chosen by connectivity, or neither. finish cancels
 * whichever request is current.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.adapter.MangaListAdapter;
import moe.telnefen.bulumanga.v2.ui.other.LineDividerDecoration;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Callback;

public class AuthorMangaListActivity extends BaseActivity implements View.OnClickListener {
    MangaListAdapter adapter;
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
     * Both are read once from the intent in onCreate and go unchanged into the request, so every
     * retry clone reuses them.
     */
    private String author;
    private String language;

    /**
     * Created once in onCreate and shared by the first request and every retry clone.
     */
    private Callback<com.google.gson.JsonObject> callback;
    /**
     * Always the most recently enqueued request, so finish cancels the live one.
     */
    private Call<com.google.gson.JsonObject> call;
    List<Manga> mangas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga_list);
        // Must follow setContentView, since binding finds the views in the inflated layout, and
        // must precede any use of the @Bind fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, so the toolbar styling is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_nor);
        }
        author = getIntent().getStringExtra("author");
        language = getIntent().getStringExtra("lang");
        initViews();
        // With a missing or empty author extra the title keeps the layout's text, but the request
        // is still made with that value.
        if (!TextUtils.isEmpty(author)) {
            tvToolbarTitle.setText(author);
        }
        RetrofitHelper.Api api = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class);
        call = api.getAuthorMangas(author, language);
        callback = new AuthorMangasCallback(this);
        call.enqueue(callback);
    }

    private void initViews() {
        rlNetworkFailure.setVisibility(View.GONE);
        btnNetworkFailureRefresh.setOnClickListener(this);
        btnNetworkFailureCheckNetwork.setOnClickListener(this);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new LineDividerDecoration(this));
        // The adapter is handed the mangas field while it is still empty.
        adapter = new MangaListAdapter(recyclerList, mangas, null, 5);
        recyclerList.setAdapter(adapter);
    }

    @Override
    public void finish() {
        // Also reached from the system back key, which finishes the activity; cancelling here
        // stops the first request or the latest retry clone.
        if (call != null) {
            call.cancel();
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Logs a back event with back_button=back before closing.
                Map<String, String> params = new HashMap<>();
                params.put("back_button", "back");
                com.analytics.agent.StatsAgent.onEvent(this, "back", params);
                finish();
                break;
        }
        // Returns true for every item, so any selection counts as handled even when it is not
        // home.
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
                // A Retrofit Call can be executed only once, so each retry enqueues a clone that
                // reuses the same callback. The clone is kept, so that finish cancels it.
                call = call.clone();
                call.enqueue(callback);
                // Shown after enqueueing; showLoading hides the error panel again, the same step
                // hideNetworkError took above.
                showLoading();
                break;
        }
    }

    /**
     * Not private, so other classes in the package can call it. It hides the spinner and shows the
     * error panel, with the not-connected text when NetworkUtil reports no connection and the
     * connection-error text otherwise.
     */
    final void showNetworkError() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.VISIBLE);
            if (!NetworkUtil.isNetworkConnected(this)) {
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
     * Not private like showNetworkError; hides both the spinner and the error panel, leaving only
     * the list visible.
     */
    final void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (rlNetworkFailure != null) {
            rlNetworkFailure.setVisibility(View.GONE);
        }
    }
}
