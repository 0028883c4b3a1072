/*
 * Shows history entries in a RecyclerView and lets the user open an entry, resume reading it, or
 * select entries for deletion. newInstance passes the first list through the arguments bundle, and
 * onCreate copies it into histories, the list object handed to the HistoryAdapter. updateHistories
 * refills that same object in place. The adapter reports taps and tick changes back through the
 * HistoryActionListener methods, and row positions from the RecyclerView index into histories.
 * selectedHistories collects ticked entries, and its size drives the delete button and the
 * select-all checkbox through updateSelectionUi.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;

import moe.telnefen.bulumanga.v2.db.bean.Chapter;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.ui.adapter.HistoryActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.HistoryAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.HistorySwipeCallback;
import moe.telnefen.bulumanga.v2.ui.other.LineDividerDecoration;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

public class HistoryListFragment extends BaseFragment implements HistoryActionListener {

    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;

    @Bind(R.id.cb_select)
    CheckBox cbSelect;

    @Bind(R.id.btn_delete)
    TextView btnDelete;

    @Bind(R.id.ll_edit)
    LinearLayout llEdit;

    @Bind(R.id.rl_bottom_tab)
    RelativeLayout rlBottomTab;

    /**
     * Only cleared and refilled, never reassigned, because the adapter was given this exact
     * reference when it was constructed.
     */
    ArrayList<History> histories = new ArrayList<>();

    /**
     * Entries ticked in edit mode; setEditMode(false) empties it.
     */
    ArrayList<History> selectedHistories = new ArrayList<>();

    HistoryAdapter historyAdapter;

    HistorySwipeCallback swipeCallback;

    ItemTouchHelper itemTouchHelper;

    private Context context;

    /**
     * Event name used for every StatsAgent call on this screen, with name_button telling the
     * actions apart.
     */
    private String eventName = "recent_click";

    public static HistoryListFragment newInstance(ArrayList<History> histories) {
        HistoryListFragment fragment = new HistoryListFragment();

        Bundle args = new Bundle();
        // The "histories" key must match the one onCreate reads back.
        args.putParcelableArrayList("histories", histories);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        Bundle bundle = getArguments();
        // Without arguments the list stays empty, but the adapter is still created over it.
        if (bundle != null) {
            ArrayList<History> histories = bundle.getParcelableArrayList("histories");
            this.histories.clear();
            this.histories.addAll(histories);
        }

        historyAdapter = new HistoryAdapter(histories, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_edit_manga_list, container, false);

        ButterKnife.bind(this, result);

        // The bottom bar stays hidden until setEditMode(true).
        rlBottomTab.setVisibility(View.GONE);

        swipeCallback = new HistorySwipeCallback(historyAdapter);
        // Row swiping is turned off, although the touch helper is still attached with this
        // callback.
        swipeCallback.setItemViewSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerList);

        recyclerList.addItemDecoration(new LineDividerDecoration(context));
        recyclerList.setLayoutManager(new LinearLayoutManager(context));
        recyclerList.setAdapter(historyAdapter);

        // Before Lollipop, overscroll effects are turned off for the list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        btnDelete.setOnClickListener(new DeleteClickListener(this));
        cbSelect.setOnClickListener(new SelectAllClickListener(this));

        return result;
    }


    @Override
    public void onDestroyView() {
        // Releases the adapter before the base class and ButterKnife tear down the view; after
        // unbind the bound view fields are null.
        if(historyAdapter != null)
            historyAdapter.release();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Replaces the contents in place and redraws every row; selectedHistories is not touched here.
     */
    public void updateHistories(ArrayList<History> histories) {
        this.histories.clear();
        this.histories.addAll(histories);
        historyAdapter.notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // Entering edit mode reports an "edit" event and shows both the bottom bar and the edit
        // row.
        if (editMode) {
            HashMap<String, String> map = new HashMap<>();
            map.put("name_button", "edit");
            com.analytics.agent.StatsAgent.onEvent(context, eventName, map);
            rlBottomTab.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.VISIBLE);
        } else {
            // Leaving edit mode unticks select-all and drops the selection. The bar becomes GONE,
            // while llEdit becomes INVISIBLE and so keeps its layout space.
            cbSelect.setChecked(false);
            selectedHistories.clear();
            rlBottomTab.setVisibility(View.GONE);
            llEdit.setVisibility(View.INVISIBLE);
        }

        // Tells the adapter the mode, then redraws all rows.
        if (historyAdapter != null) {
            historyAdapter.setEditMode(editMode);
            historyAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void openDetail(View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name_button", "manga_item");
        com.analytics.agent.StatsAgent.onEvent(context, eventName, map);

        try {
            // For a row with no current adapter position this returns NO_POSITION (-1);
            // histories.get(-1) then throws, and the catch only logs it, so no detail screen
            // opens.
            int pos = recyclerList.getChildAdapterPosition(view);
            History history = histories.get(pos);
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("mangaId", history.getMangaId());
            intent.putExtra("source", history.getSource());
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.error("HistoryListFragment", e);
        }
    }

    @Override
    public void resumeReading(View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name_button", "manga_resume");
        com.analytics.agent.StatsAgent.onEvent(context, eventName, map);

        int pos = recyclerList.getChildAdapterPosition(view);
        // A row not laid out since the list changed has no position yet; the tap is ignored.
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        History history = histories.get(pos);
        // The reader gets a Chapter with only the manga id and the current chapter id set; the
        // page number and source go as separate extras.
        Chapter chapter = new Chapter();
        chapter.setMangaId(history.getMangaId());
        chapter.setChapterId(history.getCurrentChapter());
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra("chapter", chapter);
        intent.putExtra("pageId", history.getCurrentPageNum());
        intent.putExtra("source", history.getSource());
        context.startActivity(intent);
    }

    /**
     * Example: with 5 histories, ticking 2 shows the count string with 2 in the warning color,
     * makes the button clickable and leaves select-all unchecked. Ticking all 5 checks it. With
     * none ticked, the button shows the plain label in the secondary color and is not clickable.
     */
    final void updateSelectionUi() {
        if (selectedHistories.isEmpty()) {
            btnDelete.setTextColor(context.getResources().getColor(R.color.colorSecondaryContent));
            btnDelete.setText(context.getResources().getString(R.string.manga_list_delete));
            btnDelete.setClickable(false);
            cbSelect.setChecked(false);
        } else {
            if (selectedHistories.size() == histories.size())
                cbSelect.setChecked(true);
            else
                cbSelect.setChecked(false);

            btnDelete.setTextColor(context.getResources().getColor(R.color.colorWarning));
            btnDelete.setText(context.getResources().getString(R.string.manga_list_delete_count, selectedHistories.size()));
            btnDelete.setClickable(true);
        }
    }

    @Override
    public void onHistorySelected(History history) {
        // Each tick change refreshes the delete button and the checkbox at once.
        selectedHistories.add(history);
        updateSelectionUi();
        AppLog.debug("HistoryListFragment", "selectedHistories size " + selectedHistories.size());
    }

    @Override
    public void onHistoryDeselected(History history) {
        // remove(Object) drops the first entry that History.equals matches.
        selectedHistories.remove(history);
        updateSelectionUi();
        AppLog.debug("HistoryListFragment", "selectedHistories size " + selectedHistories.size());
    }
}
