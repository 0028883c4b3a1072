/*
 * Shows the user's favourites in a RecyclerView, either as a one-column list or a three-column
 * grid, with an edit mode for long-press dragging and deleting a selection. The list comes in
 * through the fragment arguments and is given to FavoriteRecyclerAdapter, which reports clicks and
 * selection changes back through the FavoriteListener methods. selectedFavorites is the fragment's
 * record of the selection. It drives the delete button and the select-all box, and when it is
 * non-empty it is pushed back to the adapter after each change and on resume. Leaving edit mode
 * writes the new order to MangaDatabase, and ListChangedEvent posts mark favourites with new
 * chapters as unread.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.event.ListChangedEvent;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.ui.adapter.FavoriteListener;
import moe.telnefen.bulumanga.v2.ui.adapter.FavoriteRecyclerAdapter;
import moe.telnefen.bulumanga.v2.ui.adapter.HistorySwipeCallback;
import moe.telnefen.bulumanga.v2.ui.other.LineDividerDecoration;
import moe.telnefen.bulumanga.v2.ui.other.GridSpacingItemDecoration;
import moe.telnefen.bulumanga.v2.ui.BaseFragment;
import moe.telnefen.bulumanga.v2.ui.view.SideBar;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteListFragment extends BaseFragment implements FavoriteListener {
    FavoriteRecyclerAdapter adapter;
    @Bind(R.id.recycler_list)
    RecyclerView recyclerList;
    @Bind(R.id.cb_select)
    CheckBox cbSelect;
    @Bind(R.id.btn_delete)
    Button btnDelete;
    @Bind(R.id.ll_edit)
    LinearLayout llEdit;
    @Bind(R.id.sideBar)
    SideBar sideBar;
    @Bind(R.id.tv_toast)
    TextView tvToast;
    Context context;
    GridLayoutManager layoutManager;
    ItemTouchHelper itemTouchHelper;
    History history;
    /**
     * Read once, when the fragment is constructed: 3 columns if the favourite_grid preference is
     * true, otherwise 1. Only the values 1 and 3 get matching padding and decorations below.
     */
    private int spanCount = AppPrefs.getBoolean("favourite_grid", false) ? 3 : 1;
    /**
     * Entries shown by the adapter, including header entries (isHeader). Headers are skipped when
     * indexes are saved and when selectable items are counted.
     */
    ArrayList<Favorite> favorites = new ArrayList<>();
    /**
     * Favourites ticked in edit mode, in the order they were ticked; emptied when edit mode ends.
     */
    ArrayList<Favorite> selectedFavorites = new ArrayList<>();
    // Analytics event name for clicks in this list
    private String eventName = "favorite_click";
    /**
     * Both decorations are made once per view, so setSpanCount can remove the one in use before it
     * adds the other.
     */
    private LineDividerDecoration singleColumnDecoration;
    private GridSpacingItemDecoration gridDecoration;
    HistorySwipeCallback touchCallback;
    /**
     * Top padding of the list as set in the layout, reused for both top and bottom whenever the
     * padding is reset.
     */
    private int paddingTop;
    /**
     * 12dp converted to pixels. In grid mode it is used as right padding only while the side bar
     * is hidden.
     */
    private int rightPadding;

    /**
     * The list is stored as a parcelable array under the favorites key, so the fragment can be
     * rebuilt from its arguments.
     */
    public static FavoriteListFragment newInstance(ArrayList<Favorite> favorites) {
        FavoriteListFragment fragment = new FavoriteListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("favorites", favorites);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Without arguments the adapter stays null, and the methods below that check adapter then
        // do nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            favorites = bundle.getParcelableArrayList("favorites");
            adapter = new FavoriteRecyclerAdapter(favorites, this, spanCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_manga_list, container, false);
        ButterKnife.bind(this, view);
        singleColumnDecoration = new LineDividerDecoration(context);
        gridDecoration = new GridSpacingItemDecoration(context);
        // Swiping is turned off. The helper serves only long-press drag, which setEditMode
        // switches on and off.
        touchCallback = new HistorySwipeCallback(adapter);
        touchCallback.setItemViewSwipeEnabled(false);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerList);
        rightPadding = DensityUtil.dpToPx(getContext().getApplicationContext(), 12.0F);
        // Read before any setPadding call overwrites the value from the layout.
        paddingTop = recyclerList.getPaddingTop();
        if (spanCount == 1) {
            recyclerList.addItemDecoration(singleColumnDecoration);
            recyclerList.setPadding(0, paddingTop, 0, paddingTop);
        } else if (spanCount == 3) {
            // Right padding is used only under the default sort, which is also when the side bar
            // is hidden below.
            recyclerList.setPadding(0, paddingTop, AppPrefs.isDefaultSort() ? rightPadding : 0, paddingTop);
            recyclerList.addItemDecoration(gridDecoration);
        }
        layoutManager = new GridLayoutManager(context, spanCount);
        // The lookup sets how many of the spanCount columns each position spans.
        layoutManager.setSpanSizeLookup(new FavoriteSpanLookup(this));
        recyclerList.setLayoutManager(layoutManager);
        recyclerList.setAdapter(adapter);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            recyclerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        btnDelete.setOnClickListener(new FavoriteDeleteListener(this));
        cbSelect.setOnClickListener(new SelectAllListener(this));
        sideBar.setToastView(tvToast);
        sideBar.setOnLetterChangedListener(new SideBarListener(this));
        // The side bar is shown only for non-default sort orders.
        setSideBarVisible(!AppPrefs.isDefaultSort());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSelectedFavorites();
    }

    /**
     * Hands the whole selection list to the adapter. It is called after each select or deselect
     * and on resume, and it does nothing while the selection is empty.
     */
    final void refreshSelectedFavorites() {
        if (selectedFavorites.size() > 0 && adapter != null) {
            adapter.setCheckedItems(selectedFavorites);
        }
    }

    /**
     * Before onCreateView has run there is no layout manager, so only the stored count changes and
     * onCreateView uses it later. After that, the layout manager, adapter, touch helper and
     * decorations are all rebuilt. Example: going from 1 to 3 removes the divider decoration, adds
     * grid spacing and, under the default sort, adds right padding.
     */
    public void setSpanCount(int spanCount) {
        if (layoutManager != null && adapter != null) {
            layoutManager = new GridLayoutManager(context, spanCount);
            layoutManager.setSpanSizeLookup(new FavoriteSpanLookup(this));
            recyclerList.setLayoutManager(layoutManager);
            // A new adapter is built because the column count is a constructor argument, and the
            // swipe callback is then rebuilt around it.
            adapter = new FavoriteRecyclerAdapter(favorites, this, spanCount);
            // The old touch helper lets go of the list before the new one takes it.
            itemTouchHelper.attachToRecyclerView(null);
            touchCallback = new HistorySwipeCallback(adapter);
            touchCallback.setItemViewSwipeEnabled(false);
            itemTouchHelper = new ItemTouchHelper(touchCallback);
            itemTouchHelper.attachToRecyclerView(recyclerList);
            if (spanCount == 1) {
                recyclerList.setPadding(0, paddingTop, 0, paddingTop);
                recyclerList.removeItemDecoration(gridDecoration);
                recyclerList.addItemDecoration(singleColumnDecoration);
            } else if (spanCount == 3) {
                recyclerList.setPadding(0, paddingTop, AppPrefs.isDefaultSort() ? rightPadding : 0, paddingTop);
                recyclerList.removeItemDecoration(singleColumnDecoration);
                recyclerList.addItemDecoration(gridDecoration);
            }

            recyclerList.setAdapter(adapter);
        }
        // Stored even when nothing was rebuilt, so setSideBarVisible and a later onCreateView see
        // the new count.
        this.spanCount = spanCount;
    }

    @Override
    public void onDestroyView() {
        // The adapter releases its references before the views are unbound to null.
        if (adapter != null) {
            adapter.releaseReferences();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Replaces the contents of the fragment's own list in place and redraws. A null list, or no
     * adapter, changes nothing.
     */
    public void updateFavorites(ArrayList<Favorite> favorites) {
        if (favorites != null && adapter != null) {
            this.favorites.clear();
            this.favorites.addAll(favorites);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Entering edit mode logs an analytics event, shows the edit bar and allows long-press drag.
     * Leaving it clears the selection, hides the bar (INVISIBLE keeps its space), stops drag and
     * saves the order. The view must already exist, because touchCallback and cbSelect are set up
     * in onCreateView.
     */
    public void setEditMode(boolean isEdit) {

        if (isEdit) {
            Map<String,String> map=new HashMap<>();
            map.put("name_button","edit");
            com.analytics.agent.StatsAgent.onEvent(context, eventName, map);
            if (llEdit != null) {
                llEdit.setVisibility(View.VISIBLE);
            }
            touchCallback.setLongPressDragEnabled(true);
        } else {
            cbSelect.setChecked(false);
            selectedFavorites.clear();
            if (llEdit != null) {
                llEdit.setVisibility(View.INVISIBLE);
            }
            touchCallback.setLongPressDragEnabled(false);
            List<Favorite> modifiedFavorites = new ArrayList<>();
            // Every entry, headers included, gets its list position as its index, but only
            // non-headers are saved. Example: [header, A, B] gives A index 1 and B index 2.
            for (int i = 0; i < favorites.size(); i++) {
                favorites.get(i).setIndex(i);
                if (!favorites.get(i).isHeader()) {
                    modifiedFavorites.add(favorites.get(i));
                }
            }
            MangaDatabase.getInstance().updateFavoriteIndexes(modifiedFavorites);
            // With the selection now empty, this greys out the delete button and unchecks
            // select-all.
            updateDeleteButton();
        }

        if (adapter != null) {
            adapter.setEditMode(isEdit);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view) {
        Map<String,String> map=new HashMap<>();
        map.put("name_button","manga_item");
        com.analytics.agent.StatsAgent.onEvent(context,eventName,map);
        try {
            // The clicked row's adapter position picks the favourite. A view with no position
            // gives -1, the get throws, and the catch only logs it.
            Favorite favorite = favorites.get(recyclerList.getChildAdapterPosition(view));
            // The favourite is marked read in the database before its detail screen opens.
            MangaDatabase.getInstance().setFavoriteRead(favorite.getMangaId(), favorite.getSource(), true);
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("mangaId", favorite.getMangaId());
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.error("EditMangaListFragment", e);
        }
    }

    @Override
    public void onResumeClick(View view) {
        Map<String,String> map=new HashMap<>();
        map.put("name_button","manga_resume");
        com.analytics.agent.StatsAgent.onEvent(context,eventName,map);
        try {
            Favorite favorite = favorites.get(recyclerList.getChildAdapterPosition(view));
            MangaDatabase.getInstance().setFavoriteRead(favorite.getMangaId(), favorite.getSource(), true);
            // The history lookup finishes in ResumeCallback, which receives this fragment and the
            // chosen favourite.
            MangaDatabase.getInstance().loadHistory(favorite.getMangaId(), new ResumeCallback(this, favorite));

        } catch (Exception e) {
            AppLog.error("EditMangaListFragment", e);
        }
    }

    /**
     * Example: with favourites [header, A, B, C] and A, B, C selected, selectable is 3, so
     * select-all is checked and the button shows a count of 3. With only A selected, the box is
     * unchecked and the count is 1. An empty selection disables the button and shows the plain
     * delete text.
     */
    final void updateDeleteButton() {
        if (selectedFavorites.isEmpty()) {
            btnDelete.setTextColor(context.getResources().getColor(R.color.colorSecondaryContent));
            btnDelete.setText(context.getResources().getString(R.string.manga_list_delete));
            btnDelete.setClickable(false);
            cbSelect.setChecked(false);
        } else {
            // Select-all is checked only when every favourite is selected; section headers are
            // not selectable.
            int selectable = 0;
            for (Favorite favorite : favorites) {
                selectable += favorite.isHeader() ? 0 : 1;
            }
            if (selectedFavorites.size() == selectable) {
                cbSelect.setChecked(true);
            } else {
                cbSelect.setChecked(false);
            }

            btnDelete.setTextColor(context.getResources().getColor(R.color.colorWarning));
            btnDelete.setText(context.getResources().getString(R.string.manga_list_delete_count, selectedFavorites.size() + ""));
            btnDelete.setClickable(true);
        }
    }

    @Override
    public void onFavoriteSelected(Favorite favorite) {
        // Added without a duplicate check; remove in onFavoriteDeselected takes out one equal
        // entry.
        selectedFavorites.add(favorite);
        updateDeleteButton();
        refreshSelectedFavorites();
        AppLog.debug("EditMangaListFragment", "selectedFavorites size " + selectedFavorites.size());
    }

    @Override
    public void onFavoriteDeselected(Favorite favorite) {
        selectedFavorites.remove(favorite);
        updateDeleteButton();
        refreshSelectedFavorites();
        AppLog.debug("EditMangaListFragment", "selectedFavorites size " + selectedFavorites.size());

    }

    /**
     * Called through EventBus with the push messages of updated manga. An empty favourites list,
     * or a missing or empty message list, is ignored.
     */
    @Subscribe
    public void onFavoriteUpdateEvent(ListChangedEvent event) {
        if (favorites != null && favorites.size() != 0 && event != null && event.getPushMessages() != null && event.getPushMessages().size() != 0) {
            for (PushMessage pushMessage : event.getPushMessages()) {
                // A Favorite is built from the push id, and the match relies on Favorite's equals
                // to find the stored entry. Pushes with no match are skipped.
                int index = favorites.indexOf(new Favorite(pushMessage.getId()));
                if (index != -1) {
                    final Favorite favorite = favorites.get(index);
                    favorite.setIsRead(false);
                    favorite.setLatestChapterId(pushMessage.getChapterId());
                    favorite.setLatestChapter(NetworkUtil.formatChapterTitle(pushMessage.getTitle(), pushMessage.getVol()));
                    Favorite.onPushListener pushListener = favorite.getPushListener();
                    if (pushListener != null) {
                        // The favourite's own listener, if one is set, is told of the update
                        // before the database is written.
                        pushListener.onUpdate();
                    }
                    MangaDatabase.getInstance().updateFavoriteLatestChapter(favorite.getMangaId(), favorite.getSource(), favorite.getLatestChapterId(), favorite.getLatestChapter(), false);
                }
            }
        }
    }

    /**
     * In grid mode the right padding is kept only while the side bar is hidden. The one-column
     * layout keeps zero right padding either way.
     */
    public void setSideBarVisible(Boolean visible) {
        if (visible) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }
        if (spanCount == 3) {
            recyclerList.setPadding(0, paddingTop, visible ? 0 : rightPadding, paddingTop);
        }
    }
}
