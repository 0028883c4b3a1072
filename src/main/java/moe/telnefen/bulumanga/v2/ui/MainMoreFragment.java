/*
 * The "More" settings tab, which inflates its preferences into the AppPrefs file and refreshes the
 * cache size and storage path summaries when created and whenever it becomes visible. Three custom
 * dialog preferences open their own dialog fragments, each with this fragment as target and a
 * listener back to it. A store entry opens the app's store page. An upgrade event from EventBus,
 * delivered on the main thread, refreshes the update preference, and the EventBus registration
 * spans onCreateView to onDestroyView.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import moe.telnefen.bulumanga.v2.AppConfig;
import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.event.UpgradeEvent;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

import org.greenrobot.eventbus.ThreadMode;

public class MainMoreFragment extends android.support.v7.preference.PreferenceFragmentCompat {
    private Context context;

    public static MainMoreFragment newInstance() {
        return new MainMoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // Reads the theme's action bar height, or -1 if the attribute is absent, and pads the list
        // top and bottom by that amount.
        int[] attrs = new int[]{
                android.R.attr.actionBarSize,
        };
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        int actionBarSize = typedArray.getDimensionPixelSize(0, -1);
        typedArray.recycle();

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setPadding(0, actionBarSize, 0, actionBarSize);
        }
        // This registration pairs with the unregister in onDestroyView. EventBus rejects
        // registering the same subscriber twice, so the two must stay balanced when the view is
        // recreated.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Set before inflating the XML, so the preferences read and write the AppPrefs file rather
        // than the default one.
        getPreferenceManager().setSharedPreferencesName(AppPrefs.preferencesName);
        addPreferencesFromResource(R.xml.preference_more);
        // The version summary is a fixed string and is not read from the package.
        findPreference("more_version").setSummary("1.2.27");
        refreshCacheSize();
        refreshStorageSummary();
        refreshExtras();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshed on each show so the summaries reflect the current cache contents and storage
        // path.
        if (isVisibleToUser) {
            refreshCacheSize();
            refreshStorageSummary();
            refreshExtras();
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        if (preference instanceof CacheClearDialogPreference) {
            ClearCacheDialogFragment dialogFragment = ClearCacheDialogFragment.newInstance(preference);
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.setListener(new CacheDialogListener(this));
            // The tag matches the one PreferenceFragmentCompat uses for its own dialogs. Each
            // custom branch sets a listener so this fragment hears back from its dialog.
            dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");

        } else if (preference instanceof StorageDialogPreference) {
            StoragePreferenceDialogFragment dialog = StoragePreferenceDialogFragment.newInstance(preference);
            dialog.setDismissListener(new StorageDialogListener(this));
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");

        } else if (preference instanceof LanguageChooseDialogPreference) {
            LanguageDialogFragment languageDialogFragment = LanguageDialogFragment.newInstance(preference);
            languageDialogFragment.setDismissListener(new LanguageDialogListener(this));
            languageDialogFragment.setTargetFragment(this, 0);
            languageDialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");

        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        boolean result;
        // The store entry is matched by its title text, not its key. A market: link is tried
        // first, then the web store page; if neither resolves, nothing opens but the click is
        // still reported as handled.
        if (getString(R.string.more_store).equals(preference.getTitle())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
            result = true;
        } else {
            result = super.onPreferenceTreeClick(preference);
        }
        return result;
    }

    final void refreshExtras() {

    }

    final void refreshStorageSummary() {
        findPreference("more_storage").setSummary(AppPrefs.getStoragePath() + "/" + AppConfig.appFolderName);
    }

    final void refreshCacheSize() {
        // Sums file sizes in image_reader_cache one level deep, counting direct files plus the
        // files inside each subdirectory. A missing folder makes listFiles return null, which is
        // shown as 0 MB.
        File cacheDir = new File(AppPrefs.getStoragePath() + "/" + AppConfig.appFolderName, "image_reader_cache");
        File[] files = cacheDir.listFiles();
        long cacheSize = 0;
        if (files == null) {
            findPreference("more_cache").setSummary("0 MB");
        } else {
            for (File file : cacheDir.listFiles()) {
                if (file.isDirectory()) {
                    for (File temp : file.listFiles()) {
                        cacheSize += temp.length();
                    }
                } else {
                    cacheSize += file.length();
                }
                AppLog.debug("cache", cacheSize + "");
            }
            AppLog.debug("cache", cacheSize + "");
            // Integer division truncates, so 3,670,016 bytes (3.5 MB) shows as 3 MB and anything
            // under 1,048,576 bytes shows as 0 MB.
            findPreference("more_cache").setSummary(cacheSize / 1024 / 1024 + " MB");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.analytics.agent.StatsAgent.onPageStart("MainMoreFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.analytics.agent.StatsAgent.onPageEnd("MainMoreFragment");
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewUpgradeEvent(UpgradeEvent upgradeEvent) {
        // Null-checked, so the event is ignored when the preference is absent from the screen.
        CheckUpdatePreference preference = (CheckUpdatePreference) findPreference("new_update");
        if (preference != null) {
            preference.refreshUpgradeState();
        }
    }

}
