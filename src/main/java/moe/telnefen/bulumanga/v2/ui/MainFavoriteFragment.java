/*
 * Favorites tab that hosts a FavoriteListFragment as a child and drives it from toolbar controls
 * for edit mode, grid layout and sort order. Each resume creates the child once, seeded with a
 * copy of the current favorites, and then queries the database with a FavoritesLoadCallback bound
 * to this fragment. showFavorites hands the list fragment a fresh copy of whatever list it
 * receives. Edit-mode and visibility changes are also broadcast over the default EventBus as
 * BottomTabEvent, ScrollEnableEvent and ListUpdateEvent.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.Favorite;
import moe.telnefen.bulumanga.v2.db.bean.PushMessage;
import moe.telnefen.bulumanga.v2.event.BottomTabEvent;
import moe.telnefen.bulumanga.v2.event.ListUpdateEvent;
import moe.telnefen.bulumanga.v2.event.ScrollEnableEvent;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.PopupHelper;
import moe.telnefen.bulumanga.v4.R;

public class MainFavoriteFragment extends BaseFragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;

    private FavoriteListFragment favoriteListFragment;

    /**
     * Starts empty and is replaced wholesale by showFavorites; the child fragment only ever
     * receives copies of it.
     */
    List<Favorite> favorites = new ArrayList<>();

    private LinearLayout gridLayout;
    private LinearLayout editLayout;

    private ImageView editIcon;
    private TextView editText;

    private CheckBox gridCheckBox;

    public boolean isEditMode;

    public static MainFavoriteFragment newInstance() {
        return new MainFavoriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_favorite, container, false);
    }

    private void loadFavorites() {
        MangaDatabase.getInstance().queryFavorites(new FavoritesLoadCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        com.analytics.agent.StatsAgent.onPageStart("MainFavoriteFragment");
        // The child is created once per fragment instance, and only while the activity is not
        // finishing, so no transaction is committed against a closing activity.
        if (favoriteListFragment == null && (getActivity() != null && !getActivity().isFinishing())) {
            favoriteListFragment = FavoriteListFragment.newInstance(new ArrayList<Favorite>(favorites));
            if (getChildFragmentManager() != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_main_favorite, favoriteListFragment).commit();
            }
        }
        loadFavorites();
    }

    /**
     * Keeps the list and, when the child exists and the activity is not finishing, passes the
     * child a copy so that later changes to either list don't affect the other.
     */
    void showFavorites(List<Favorite> favorites) {
        this.favorites = favorites;
        AppLog.info("MainFavoriteFragment", this.favorites.toString());
        if (favoriteListFragment != null && (getActivity() != null && !getActivity().isFinishing())) {
            favoriteListFragment.updateFavorites(new ArrayList<Favorite>(this.favorites));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.analytics.agent.StatsAgent.onPageEnd("MainFavoriteFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_favorite, menu);
        // The edit and grid controls are custom action views whose clicks and check changes come
        // back to this fragment.
        editLayout = (LinearLayout) View.inflate(context, R.layout.layout_favourite_edit, null);
        editIcon = (ImageView) editLayout.findViewById(R.id.iv_favourite_edit);
        editText = (TextView) editLayout.findViewById(R.id.tv_favourite_edit);
        editLayout.setOnClickListener(this);
        menu.findItem(R.id.action_edit).setActionView(editLayout);

        gridLayout = (LinearLayout) View.inflate(context, R.layout.layout_favourite_grid, null);
        gridCheckBox = (CheckBox) gridLayout.findViewById(R.id.ll_favourite_grid);
        // The saved grid state is restored before the listener is attached, so restoring does not
        // fire onCheckedChanged and rewrite the preference or the span count.
        if (AppPrefs.getBoolean("favourite_grid", false)) {
            gridCheckBox.setChecked(true);
        }
        gridCheckBox.setOnCheckedChangeListener(this);
        menu.findItem(R.id.action_grid).setActionView(gridLayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the sort popup, anchored to the activity's anchor view,
                // with this fragment passed in.
                PopupHelper.showFavouritePopup(getActivity(), getActivity().findViewById(R.id.anchor), this);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored flag is flipped whatever the argument is, while the argument is what reaches the
     * list fragment; onClick passes the negated flag, so both end up equal. Nothing changes when
     * no list fragment exists. In edit mode the edit icon and grid control are hidden and the edit
     * text is shown; leaving edit mode reverses that.
     */
    public void toggleEditMode(boolean isEditMode) {
        if (favoriteListFragment != null) {
            this.isEditMode = !this.isEditMode;
            if (this.isEditMode) {
                editIcon.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                gridLayout.setVisibility(View.GONE);
            } else {
                editIcon.setVisibility(View.VISIBLE);
                editText.setVisibility(View.GONE);
                gridLayout.setVisibility(View.VISIBLE);
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new BottomTabEvent(this.isEditMode));
            favoriteListFragment.setEditMode(isEditMode);
        }
    }

    private boolean hasBeenVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Posts an empty ListUpdateEvent on every call after the fragment first became visible.
        // The call that first makes it visible only sets the flag, because this check runs before
        // the flag is set.
        if (hasBeenVisible) { //not first time
            ArrayList<PushMessage> msgList = new ArrayList<>();
            org.greenrobot.eventbus.EventBus.getDefault().post(new ListUpdateEvent(msgList));
        }
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }
    }

    @Override
    public void onStop() {
        ArrayList<PushMessage> msgList = new ArrayList<>();
        org.greenrobot.eventbus.EventBus.getDefault().post(new ListUpdateEvent(msgList));
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_favourite_edit:
                if (favoriteListFragment != null) {
                    // Passing the negated flag keeps the list fragment and the toolbar in
                    // agreement; the ScrollEnableEvent then carries the new state.
                    toggleEditMode(!isEditMode);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ScrollEnableEvent(isEditMode));
                }
                break;
            // Either sort choice reloads the favorites, and the side bar is shown only when the
            // sort is not the default one.
            case R.id.tv_alphabet:
            case R.id.tv_default:
                loadFavorites();
                if (favoriteListFragment != null) {
                    favoriteListFragment.setSideBarVisible(!AppPrefs.isDefaultSort());
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Grid on means 3 columns and off means 1. The preference is written only when the list
        // fragment exists, so a toggle before then changes neither the preference nor the layout.
        if (gridCheckBox != null && buttonView == gridCheckBox) {
            if (isChecked) {
                if (favoriteListFragment != null) {
                    // Recycler View spanCount = 3
                    AppPrefs.putBoolean("favourite_grid", true);
                    favoriteListFragment.setSpanCount(3);
                }
            } else {
                if (favoriteListFragment != null) {
                    // Recycler View spanCount = 1
                    AppPrefs.putBoolean("favourite_grid", false);
                    favoriteListFragment.setSpanCount(1);
                }
            }
        }
    }
}
