/*
 * Runs the app's main screen: a pager driven by a bottom tab bar with four custom tab views, and a
 * toolbar whose title and home icon follow the page and the edit state. onCreate binds the views,
 * requests storage permission, builds the tabs, settles the language on first run, may show a
 * version warning and starts an upgrade check. Each onResume then shows the upgrade dialog if that
 * check found one. The @Subscribe methods react to events that hide the tab bar, lock scrolling or
 * carry a new favorites list. Back first closes pushed settings screens, then leaves favorites
 * edit mode, and only exits on a second press within two seconds.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.event.BottomTabEvent;
import moe.telnefen.bulumanga.v2.event.ListChangedEvent;
import moe.telnefen.bulumanga.v2.event.ListUpdateEvent;
import moe.telnefen.bulumanga.v2.event.ScrollEnableEvent;
import moe.telnefen.bulumanga.v2.net.device.DeviceHelper;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeInfo;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.ui.view.BadgeView;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlTabLayout;
import moe.telnefen.bulumanga.v2.ui.view.ScrollControlViewPager;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v2.util.LocaleUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v2.util.PermissionUtil;
import moe.telnefen.bulumanga.v2.util.ServiceUtil;
import moe.telnefen.bulumanga.v4.R;

public class MainActivity extends BaseActivity2 implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.bottom_bar)
    ScrollControlTabLayout bottomTab;

    @Bind(R.id.pager)
    ScrollControlViewPager pager;

    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @Bind(R.id.anchor)
    View anchor;

    private android.support.v4.app.FragmentManager fragmentManager;

    /**
     * onBackPressed reads favoriteFragment, with a null check, to leave its edit mode.
     */
    MainFeatureFragment featureFragment;
    MainFavoriteFragment favoriteFragment;
    MainDownloadFragment downloadFragment;
    MainMoreFragment moreFragment;


    private android.support.v4.app.FragmentStatePagerAdapter pagerAdapter;

    /**
     * Time of the last back press that showed the exit toast; it is 0 before the first press.
     */
    private long lastBackPressTime;

    /**
     * Count shown on the tab bar, set from the size of each ListUpdateEvent list.
     */
    BadgeView badge;

    /**
     * setupTabs sets it to "home", and getCurrentTag returns it.
     */
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The home slot shows the history icon at start; onMainScrollEnableEvent swaps in the sort
        // icon on page 1.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_featured_history_nor);



        tvToolbarTitle.setText(getString(R.string.title_main_feature));

        // Uses request code 0, but onRequestPermissionsResult only acts on code 1, so this result
        // triggers nothing there.
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

        fragmentManager = getSupportFragmentManager();
        setupTabs();

        // Runs only while no language is stored. "en" is saved silently, and "id" is saved and
        // followed by a dialog that cannot be cancelled. Any other system language stores nothing,
        // so the check runs again on the next launch.
        String language = AppPrefs.getPreferences().getString("more_language", null);
        if (TextUtils.isEmpty(language)) {
            String systemLanguage = LocaleUtil.getLanguage();
            switch (systemLanguage) {
                case "en":
                    AppPrefs.setLanguage("en");
                    break;
                case "id":
                    AppPrefs.setLanguage("id");
                    LanguageDialogFragment languageDialog = new LanguageDialogFragment();
                    languageDialog.setCancelable(false);
                    languageDialog.show(getSupportFragmentManager(), null);
                    break;
                default:
                    break;
            }

        }

        // The warning dialog, with a single cancel button, appears only when the named package is
        // installed and the is_version_update_warning flag is still false.
        if (NetworkUtil.isPackageInstalled(getApplicationContext(), "moe.telnefen.bulumanga") && !AppPrefs.getBoolean("is_version_update_warning", false)) {
            if (!isFinishing()) {
                ArrayList<String> buttonNames = new ArrayList<>();
                buttonNames.add("cancel");
                CustomDialogFragment fragment = CustomDialogFragment.newInstance(true, "", getResources().getText(R.string.version_update_warning).toString(), buttonNames);

                fragment.setButtonClickListener(new UpdateDialogListener(this));
                // Shown through the platform fragment manager, not the support one used elsewhere
                // in this class.
                fragment.show(getFragmentManager(), "dialog");
            }
        }

        UpgradeService.checkUpgrade(getApplicationContext(), false, false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells UpgradeService the app is no longer in the foreground; onResume sets it back.
        UpgradeService.setAppInForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpgradeService.setAppInForeground(true);
        checkUpgrade();
    }

    /**
     * Does nothing while the upgrade service is running, so the dialog waits for the check to
     * finish. Because it runs on every resume, an upgrade that is not ignored brings the dialog
     * back each time.
     */
    public void checkUpgrade() {
        if (ServiceUtil.isServiceRunning(this, UpgradeService.class.getName())) {
            return;
        }

        UpgradeInfo upgradeInfo = UpgradeService.getUpgradeInfo();
        if (upgradeInfo.hasUpgrade()) {
            if (!upgradeInfo.isIgnored()) {
                NewUpgradeDialogActivity.start(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1 is handled. grantResults[i] belongs to permissions[i], and
            // device info is refreshed only when READ_PHONE_STATE was granted.
            case 1:
                for (int i =0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            DeviceHelper.updateDeviceInfo();
                        }
                    }
                }

                break;

            default:
                break;
        }
    }


    /**
     * 更新标题
     * @param title 要修改的标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // The toolbar's own title display is turned off, so titles are written into the custom
        // text view.
        tvToolbarTitle.setText(title);
    }

    private void setupTabs() {
        // The adapter and listeners are set up once; later calls only refresh the adapter's data.
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(this, fragmentManager);
            pager.setAdapter(pagerAdapter);
            // Keeps up to three pages on each side of the current one alive instead of rebuilding
            // them when the user switches tabs.
            pager.setOffscreenPageLimit(3);

            bottomTab.setupWithViewPager(pager);
            // getTabAt(0) to getTabAt(3) expect the adapter to supply at least four pages,
            // otherwise these calls get null.
            bottomTab.getTabAt(0).setCustomView(R.layout.layout_main_tab_feature);
            bottomTab.getTabAt(1).setCustomView(R.layout.layout_main_tab_favorite);
            bottomTab.getTabAt(2).setCustomView(R.layout.layout_main_tab_download);
            bottomTab.getTabAt(3).setCustomView(R.layout.layout_main_tab_more);

            //默认选中第0项
            bottomTab.getTabAt(0).getCustomView().setSelected(true);

            // Found after the custom tab views exist, and cleared so no count shows until the
            // first ListUpdateEvent.
            badge = (BadgeView) bottomTab.findViewById(R.id.tv_badge);
            badge.setText(null);

            bottomTab.setOnTabSelectedListener(new TabSelectListener(this, pager));

            pager.addOnPageChangeListener(new PageChangeListener(this));

        } else
            pagerAdapter.notifyDataSetChanged();

        currentTag = "home";
    }

    @Subscribe
    public void onBottomTabEvent(BottomTabEvent bottomTabEvent) {
        // A hidden request removes the tab bar from layout (GONE) rather than just making it
        // invisible.
        bottomTab.setVisibility(bottomTabEvent.isHidden() ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onMainScrollEnableEvent(ScrollEnableEvent event) {
        // Example: leaving favorites edit mode posts ScrollEnableEvent(false), which unlocks
        // paging and, on page 1, brings back the home button with the sort icon. A true value
        // locks both and hides the home button.
        boolean disable = event.isScrollDisabled();
        pager.setDisableScroll(disable);
        bottomTab.setDisableScroll(disable);

        if (pager.getCurrentItem() == 1) {

            if (disable) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                tvToolbarTitle.setText(getString(R.string.title_main_favorite));
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                tvToolbarTitle.setText(getString(R.string.title_main_favorite));
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_favourite_sort);
            }
        }
    }

    @Subscribe
    public void onListUpdateEvent(ListUpdateEvent event) {
        // Ignored events update neither the badge nor the ListChangedEvent listeners.
        if (event.isIgnored())
            return;
        int favoriteSize = 0;
        if (event != null) {
            favoriteSize = event.getList().size();
        }

        if (badge != null) {
            // Example: a list of 12 favorites sets the badge text to "12".
            badge.setText("" + favoriteSize);
        }

        if (event != null && event.getList() != null) {
            // The same list is posted again as a ListChangedEvent for other subscribers.
            org.greenrobot.eventbus.EventBus.getDefault().post(new ListChangedEvent(event.getList()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start with the same intent. handleIntent clears isReDirect and notify, so
        // the redirect and the jump to the favorites tab fire only once.
        handleIntent(getIntent());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored sort to score whenever this activity is destroyed.
        AppPrefs.putValue("manga_sort", FetchMangaListActivity.SORT_SCORE);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * When both extras are set, only the redirect runs. The VIEW URI is built from the detailId
     * and source extras. Each extra is reset on the intent itself, so calling this again with the
     * same intent does nothing.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("isReDirect", false)) {
                intent.putExtra("isReDirect", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("mangareader://www.mangareader.example/reader/detail?detailId=" + intent.getStringExtra("detailId") + "&source=" + intent.getStringExtra("source"))));
            } else if (intent.getBooleanExtra("notify", false)) {
                intent.putExtra("notify", false);
                if (pager != null) {
                    // Jumps to page 1 without animation.
                    pager.setCurrentItem(1, false);
                }
            }
        }
    }



    /**
     * The settings tab's entries for the reading and download settings open their screens over
     * the tabs; back closes them.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        // Creates the preference's fragment class with its extras, adds it over the whole content
        // area and puts it on the back stack.
        Fragment fragment = Fragment.instantiate(this, preference.getFragment(), preference.getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        // Runs the transaction at once so getView is not null when the background is set just
        // after.
        getSupportFragmentManager().executePendingTransactions();
        fragment.getView().setBackgroundResource(android.R.color.white);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns when this closed a pushed settings screen, so back never exits while one is
        // open.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        int item = pager.getCurrentItem();
        switch (item) {
            case 0:
                break;
            case 1:
                if (favoriteFragment != null) {
                    // On the favorites page in edit mode, back leaves edit mode and unlocks
                    // scrolling instead of exiting.
                    if (favoriteFragment.isEditMode) {
                        favoriteFragment.toggleEditMode(false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ScrollEnableEvent(false));
                        return;
                    }
                }
                break;
            case 2:
                break;
            default:
                break;
        }

        exitApp();
    }

    private void exitApp() {
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 (1500 ms
        // later, not over 2000) exits. A press at 12500 (2500 ms later) shows the toast again and
        // stores the new time.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(MainActivity.this, R.string.back_press_exit_notification, Toast.LENGTH_SHORT).show();
        } else {
            // On exit the download service is stopped, unless background downloading is enabled.
            boolean background = AppPrefs.isBackgroundDownloadEnabled();
            if (!background) {
                stopService(new Intent(MainActivity.this, DownloadService.class));
                AppLog.debug("MainActivity", "kill download service");
            } else
                AppLog.debug("MainActivity", "not kill download service");
            finish();
        }
    }

    public String getCurrentTag() {
        return currentTag;
    }
}
