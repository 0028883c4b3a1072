/*
 * Shows the download queue held by DownloadService, with a Wi-Fi-only switch, a
 * start-all/pause-all control and an edit mode for selecting and deleting entries. The service is
 * bound in onResume and released in onPause. onServiceConnected takes the binder's DownloadManager
 * and gives it the list adapter and a storage-error listener. The manager is null before
 * connection and after release, so the methods that read it check for null first. When the manager
 * reports a storage error, a chain of dialogs lets the user pick another storage path.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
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

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.db.bean.Download;
import moe.telnefen.bulumanga.v2.event.BottomTabEvent;
import moe.telnefen.bulumanga.v2.event.EditModeEvent;
import moe.telnefen.bulumanga.v2.event.ScrollEnableEvent;
import moe.telnefen.bulumanga.v2.net.download.DownloadListener;
import moe.telnefen.bulumanga.v2.net.download.DownloadManager;
import moe.telnefen.bulumanga.v2.net.download.DownloadPathHelper;
import moe.telnefen.bulumanga.v2.service.DownloadBinder;
import moe.telnefen.bulumanga.v2.service.DownloadService;
import moe.telnefen.bulumanga.v2.ui.adapter.DownloadAdapter;
import moe.telnefen.bulumanga.v2.ui.listener.DownloadActionListener;
import moe.telnefen.bulumanga.v2.ui.other.LineDividerDecoration;
import moe.telnefen.bulumanga.v2.ui.view.CustomDialog;
import moe.telnefen.bulumanga.v2.util.FileUtil;
import moe.telnefen.bulumanga.v2.util.StorageHelper;
import moe.telnefen.bulumanga.v4.R;

public class DownloadInProgressFragment extends BaseFragment implements ServiceConnection, View.OnClickListener {


    private SwitchCompat wifiSwitch;
    private ImageView editButton;
    private RecyclerView recyclerView;
    private TextView pauseButton;
    private LinearLayout bottomBar;
    private AppBarLayout appBarLayout;
    private CheckBox selectAllCheckBox;
    private TextView deleteButton;
    private TextView wifiText;

    /**
     * True while the control offers "pause all", that is, when downloads were last seen running.
     * onClick uses it to choose between startAll and pauseAll.
     */
    private boolean pauseAll;
    DownloadAdapter adapter;
    DownloadBinder downloadBinder;
    // Whether onResume's bindService bound the service; onPause unbinds it then.
    boolean serviceBound;
    DownloadManager downloadManager;
    /**
     * Mirrors the selection mode pushed to the adapter. The menu title, icon drawables and text
     * colours are all derived from it.
     */
    boolean editMode;
    private MenuItem editMenuItem;
    /**
     * Taken in onCreate and used for binding, starting and stopping the service, and building
     * dialogs.
     */
    Context context;

    public static DownloadInProgressFragment newInstance() {
        DownloadInProgressFragment fragment = new DownloadInProgressFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment contributes an options menu but starts with it hidden.
        setMenuVisibility(false);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_download_in_progress, container, false);
        wifiSwitch = (SwitchCompat) contentView.findViewById(R.id.sc_wifi);
        editButton = (ImageView) contentView.findViewById(R.id.iv_edit);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_list);
        pauseButton = (TextView) contentView.findViewById(R.id.tv_pause);
        bottomBar = (LinearLayout) contentView.findViewById(R.id.bottom_bar);
        appBarLayout = (AppBarLayout) contentView.findViewById(R.id.appbar_layout);
        selectAllCheckBox = (CheckBox) contentView.findViewById(R.id.cb_select);
        deleteButton = (TextView) contentView.findViewById(R.id.btn_delete);
        wifiText = (TextView) contentView.findViewById(R.id.tv_wifi);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item change animations are off, so rows are redrawn in place when the adapter is
        // notified.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new LineDividerDecoration(context));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This fires on every state change, including when onResume calls setChecked with
                // the stored value, so the preference is rewritten then too.
                AppPrefs.setDownloadOnlyInWifi(isChecked);
            }
        });
        editButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // This runs before the service connects, so the adapter starts empty. updatePauseButton
        // takes its fallback path here: pauseAll starts false, so the label becomes "pause all"
        // and the flag becomes true.
        initAdapter();
        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(context, DownloadService.class);
        // bindService returns false when binding fails. In that case serviceBound stays false and
        // onPause skips the unbind.
        serviceBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        wifiSwitch.setChecked(AppPrefs.isDownloadOnlyInWifi());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The binding stands whether or not the service has connected yet, or has disconnected
        // since. References are cleared after unbinding so nothing keeps using the manager.
        if (serviceBound) {
            context.unbindService(this);
            unbindDownloadService();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_download_progress, menu);
        editMenuItem = menu.findItem(R.id.action_edit_progress);
        // The title follows the current edit mode, so a recreated menu still reads "cancel" while
        // editing.
        editMenuItem.setTitle(editMode ?
                R.string.action_edit_cancel : R.string.action_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_progress:
                setEditMode(!editMode);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the adapter with no downloads; the manager is handed to it in onServiceConnected. A
     * selection change redraws the delete button, and a long press on an item enters edit mode.
     */
    private void initAdapter() {
        adapter = new DownloadAdapter(null, new DownloadActionListener() {
            @Override
            public void onSelectChanged(int selectCount) {
                updateDeleteButton();
            }

            @Override
            public void onItemLongClick() {
                setEditMode(true);
            }
        });

        recyclerView.setAdapter(adapter);
        updatePauseButton();
    }

    /**
     * Applies the mode to every control: adapter selection, the switch and edit icon enabled
     * state, text colours, bottom bar visibility, and three EventBus events carrying the same
     * flag. editMenuItem is used without a null check, so onCreateOptionsMenu must have run first.
     * Leaving edit mode clears the manager's selection before the delete button is redrawn, which
     * puts the button back in its disabled state.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (adapter != null) {
            adapter.setSelectionMode(editMode);
        }
        wifiSwitch.setEnabled(!editMode);
        editButton.setEnabled(!editMode);

        if (editMode) {
            int color = getResources().getColor(R.color.text_disable);
            pauseButton.setTextColor(color);
            wifiText.setTextColor(color);
        } else {
            int color = getResources().getColor(R.color.colorPrimaryContent);
            pauseButton.setTextColor(color);
            wifiText.setTextColor(color);
        }
        bottomBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        EventBus.getDefault().post(new BottomTabEvent(editMode));
        EventBus.getDefault().post(new ScrollEnableEvent(editMode));
        EventBus.getDefault().post(new EditModeEvent(editMode));
        editMenuItem.setTitle(editMode ?
                R.string.action_edit_cancel : R.string.action_edit);
        if (downloadManager != null) {
            if (!editMode) {
                downloadManager.setAllSelected(false);
            }
        }
        updatePauseButton();
        updateDeleteButton();
    }


    /**
     * Does nothing while no manager is bound. With nothing selected, the button is grey, shows the
     * plain label and ignores taps, and select-all is cleared. Otherwise it shows the warning
     * colour and the count. Select-all is checked only when every entry is selected: 3 of 3 checks
     * it, 2 of 3 clears it.
     */
    final void updateDeleteButton() {
        if (downloadManager != null) {
            int selectCount = downloadManager.getSelectedCount();
            if (selectCount == 0) {
                deleteButton.setTextColor(getResources()
                        .getColor(R.color.colorSecondaryContent));
                deleteButton.setText(getResources()
                        .getString(R.string.download_list_delete));
                deleteButton.setClickable(false);
                selectAllCheckBox.setChecked(false);
            } else {
                if (downloadManager.getSelectedCount() == downloadManager.size()) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }
                deleteButton.setTextColor(getResources()
                        .getColor(R.color.colorWarning));
                deleteButton.setText(getResources()
                        .getString(R.string.download_list_delete_count, selectCount));
                deleteButton.setClickable(true);
            }
        }

    }

    /**
     * With a manager, the state comes from it. While downloading, the control offers "pause all"
     * and pauseAll becomes true. When all are paused, it offers "start all" and pauseAll becomes
     * false. In edit mode the disabled variants of each drawable are used.
     */
    final void updatePauseButton() {
        if (downloadManager != null) {
            if (downloadManager.isDownloading()) {
                if (editMode) {
                    editButton.setImageResource(R.drawable.ic_downloads_pausemax_disabled);
                } else {
                    editButton.setImageResource(R.drawable.ic_downloads_pausemax_nor);
                }
                pauseButton.setText(R.string.download_pause_all);
                pauseAll = true;
                return;
            } else if (downloadManager.isAllPaused()) {
                if (editMode) {
                    editButton.setImageResource(R.drawable.ic_downloads_playmax_disabled);
                } else {
                    editButton.setImageResource(R.drawable.ic_downloads_playmax_nor);
                }
                pauseButton.setText(R.string.download_start_all);
                pauseAll = false;
                return;
            }
        }

        // This fallback is reached with no manager, or when downloads are neither running nor all
        // paused. The label and flag then toggle from their last value: a true pauseAll shows
        // "start all" and ends false.
        if (pauseAll) {
            if (editMode) {
                editButton.setImageResource(R.drawable.ic_downloads_playmax_disabled);
            } else {
                editButton.setImageResource(R.drawable.ic_downloads_playmax_nor);
            }
            pauseButton.setText(R.string.download_start_all);
        } else {
            if (editMode) {
                editButton.setImageResource(R.drawable.ic_downloads_pausemax_disabled);
            } else {
                editButton.setImageResource(R.drawable.ic_downloads_pausemax_nor);
            }
            pauseButton.setText(R.string.download_pause_all);
        }
        pauseAll = !pauseAll;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The checkbox has already toggled when the click arrives, so its new state is applied
            // to every entry.
            case R.id.cb_select:
                if (downloadManager != null) {
                    downloadManager.setAllSelected(selectAllCheckBox.isChecked());
                    updateDeleteButton();
                }
            break;
            case R.id.btn_delete:
                if (downloadBinder != null) {
                    downloadBinder.deleteSelected(true);
                }
                // Edit mode is left even when no binder is bound, which also clears the selection.
                setEditMode(false);
            break;
            case R.id.iv_edit:
            case R.id.tv_pause:
                if (downloadBinder != null) {
                    // A started service outlives the unbind in onPause, so startService comes
                    // before startAll. pauseAll is followed by stopService.
                    if (!pauseAll) {
                        context.startService(new Intent(context, DownloadService.class));
                        downloadBinder.startAll();
                    } else {
                        downloadBinder.pauseAll();
                        context.stopService(new Intent(context, DownloadService.class));
                    }
                }
                // This runs even without a binder, in which case the fallback branch just toggles
                // the label.
                updatePauseButton();
            break;
        }
    }

    /**
     * Every button of this dialog only dismisses it.
     */
    void showMaintenanceDialog() {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(context.getString(R.string.server_maintenance));
        dialog.setMessage(context.getString(R.string.server_maintenance_detail));
        dialog.setButtons(context.getResources().getStringArray(R.array.server_maintenance_button_list));
        dialog.setOnItemClickListener(new CustomDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(int item) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a DownloadBinder is accepted; any other binder leaves downloadBinder and
        // downloadManager as they were.
        if (service instanceof DownloadBinder) {
            downloadBinder = (DownloadBinder) service;
            downloadManager = downloadBinder.getDownloadManager();
            downloadManager.setListener(new DownloadListener() {
                @Override
                public void onStorageError(Download download) {
                    checkStorageAndDownload(download);
                }
            });
            // The wiring goes both ways: the manager holds the adapter, and the adapter reads its
            // downloads from the manager.
            downloadManager.setAdapter(adapter);
            adapter.setDownloads(downloadManager);
            if (AppPrefs.isDownloadOnlyInWifi()) {
                downloadBinder.checkWifi();
            }
            updatePauseButton();
        }

    }

    /**
     * With fewer than two storage paths, or a stored path outside the second one, this goes
     * straight to the free-space dialogs. When the stored path lies under the second storage, it
     * tries to create the manga's folder there. If the folder then exists, the space dialogs
     * follow; if it does not, the storage-unavailable dialog is shown.
     */
    private void checkStorageAndDownload(final Download download) {
        List<String> paths = StorageHelper.getInstance().getStoragePaths();
        if (paths.size() < 2) {
            handleInsufficientSpace(download);
            return;
        }
        String storagePath = AppPrefs.getStoragePath();
        if (storagePath.startsWith(paths.get(1))) {
            String mangaPath = DownloadPathHelper.getMangaPath(storagePath, download.getMangaId());
            File mangaDir = new File(mangaPath);
            if (mangaDir == null) {
                return;
            }
            mangaDir.mkdirs();
            if (mangaDir.exists()) {
                handleInsufficientSpace(download);
            } else {
                showSdcardUnavailableDialog(download);
            }
        } else {
            handleInsufficientSpace(download);
        }
    }

    private void showSdcardUnavailableDialog(final Download download) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(context.getString(R.string.sdcard_not_avaliable));
        dialog.setMessage(context.getString(R.string.sdcard_not_avaliable_detail));
        dialog.setButtons(context.getResources().getStringArray(R.array.sdcard_not_avaliable_button_list));
        dialog.setOnItemClickListener(new CustomDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(int item) {
                // Only item 1 acts: it switches storage to the first path and reruns the space
                // check. Every item dismisses the dialog.
                switch (item) {
                    case 1:
                        AppPrefs.setStoragePath(StorageHelper.getInstance().getStoragePaths().get(0));
                        handleInsufficientSpace(download);
                    break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With fewer than two paths, this only shows the storage-status dialog. Otherwise it walks the
     * paths in order and offers the first one whose free bytes are at least the download's total
     * size. For example, a 500 MB download with 200 MB free on path 0 and 800 MB on path 1 offers
     * path 1, with the external button set.
     */
    final void handleInsufficientSpace(Download download) {
        List<String> storagePaths = StorageHelper.getInstance().getStoragePaths();
        if (storagePaths.size() < 2) {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setTitle(context.getString(R.string.not_enough_space));
            dialog.setMessage(context.getString(R.string.check_storage_status_detail));
            dialog.setButtons(context.getResources().getStringArray(R.array.check_storage_status));
            dialog.setOnItemClickListener(new CustomDialog.OnDialogItemClickListener() {
                @Override
                public void onDialogItemClick(int item) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        for (String path : storagePaths) {
            long freeSize = FileUtil.getAvailableSize(path);
            // Paths with less free space than the download needs are passed over.
            if (freeSize < download.getTotalSize()) {
            } else {
                final CustomDialog dialog = new CustomDialog(context);
                dialog.setTitle(context.getString(R.string.not_enough_space));
                dialog.setMessage(context.getString(R.string.use_other_path_to_download));
                if (path.equals(storagePaths.get(1))) {
                    dialog.setButtons(context.getResources().getStringArray(R.array.not_enough_space_external_button_list));
                } else {
                    dialog.setButtons(context.getResources().getStringArray(R.array.not_enough_space_internal_button_list));
                }

                // The loop variable is copied to a final local so the anonymous listener can
                // capture it.
                final String finalPath = path;
                dialog.setOnItemClickListener(new CustomDialog.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(int item) {
                        // Items 0 and 1 only dismiss. Item 2 saves the offered path as the storage
                        // path; it does not restart the download here.
                        switch (item) {
                            case 0:
                            case 1:
                            break;
                            case 2:
                                AppPrefs.setStoragePath(finalPath);
                            break;
                        }

                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
        }


        // This is reached when no path has room for the download.
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(context.getString(R.string.not_enough_space));
        dialog.setMessage(context.getString(R.string.check_storage_status_detail));
        dialog.setButtons(context.getResources().getStringArray(R.array.check_storage_status));
        dialog.setOnItemClickListener(new CustomDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(int item) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the references are dropped here. serviceBound stays set, so onPause still unbinds.
        unbindDownloadService();
    }

    private void unbindDownloadService() {
        downloadBinder = null;
        // The storage-error listener is detached before the manager is dropped, so the manager
        // stops calling back into this fragment.
        if (downloadManager != null) {
            downloadManager.setListener(null);
        }
        downloadManager = null;
    }
}
