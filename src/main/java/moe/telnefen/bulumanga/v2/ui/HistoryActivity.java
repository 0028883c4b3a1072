/*
 * Shows the reading history under a toolbar with a back arrow. Each onResume asks MangaDatabase to
 * load histories with a HistoryLoadCallback2 that holds this activity. showHistories takes the
 * loaded list, creates the HistoryListFragment on the first call and pushes a fresh copy into it
 * on later calls. The edit menu item toggles the fragment's edit mode and its own title, and the
 * home arrow reports a back event and finishes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moe.telnefen.bulumanga.v2.db.MangaDatabase;
import moe.telnefen.bulumanga.v2.db.bean.History;
import moe.telnefen.bulumanga.v4.R;

public class HistoryActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Last list passed to showHistories; the fragment only ever receives new ArrayList copies of
     * it.
     */
    List<History> histories = new ArrayList<>();

    private HistoryListFragment listFragment;

    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_nor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the history is reloaded each time the activity comes back to
        // the front.
        MangaDatabase.getInstance().loadHistories(new HistoryLoadCallback2(this));
    }

    void showHistories(List<History> histories) {
        this.histories = histories;
        // The fragment is created once. Later loads go through updateHistories, so the fragment
        // and its edit state are kept instead of replaced.
        if (listFragment == null) {
            listFragment = HistoryListFragment.newInstance(new ArrayList<>(histories));
            if (getSupportFragmentManager() != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_manga, listFragment).commit();
            }
        } else {
            listFragment.updateHistories(new ArrayList<>(histories));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
	        case R.id.action_edit: {
		        // Until the first load has created the fragment, a tap on edit changes neither
		        // editMode nor the item title.
		        if (listFragment != null) {
			        editMode = !editMode;
			        // While editing, the item reads as "done"; a second tap flips editMode back
			        // and restores the edit title.
			        item.setTitle(editMode ? R.string.action_edit_done : R.string.action_edit);
			        listFragment.setEditMode(editMode);
		        }
	        }
	        // the edit item is also handed on to the default handling
	        ret = super.onOptionsItemSelected(item);
	        break;
            // The home arrow sends a "back" event with the back_button key to StatsAgent, then
            // closes the activity.
            case android.R.id.home: {
                Map<String, String> map = new HashMap<>();
                map.put("back_button", "back");
                com.analytics.agent.StatsAgent.onEvent(this, "back", map);
                finish();
            }
            break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
