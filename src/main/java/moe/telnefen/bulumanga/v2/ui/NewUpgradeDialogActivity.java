/*
 * Upgrade prompt shown as a dialog fragment embedded in this activity, using the upgrade result
 * and info held by UpgradeService. A forced upgrade offers only update now, and back must be
 * pressed twice within two seconds to exit the whole app. An optional upgrade also offers remind
 * me later and skip this version, and it closes on one back press. When started with the action
 * acitonStartNowFromService, the download begins at once, and for an optional upgrade the activity
 * finishes without showing the dialog. The remind, skip and forced-exit paths set a user-choice
 * code on the result and report it through UpgradeResultReporter.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.FragmentTransaction;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.net.report.UpgradeResultReporter;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeChecker;
import moe.telnefen.bulumanga.v2.net.upgrade.UpgradeInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;
import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;
import moe.telnefen.bulumanga.v2.service.UpgradeService;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v2.util.ServiceUtil;
import moe.telnefen.bulumanga.v4.R;

public class NewUpgradeDialogActivity extends BaseActivity implements DialogInterface.OnClickListener {
	UpgradeInfo upgradeInfo;
	UpgradeConfigInfo upgradeConfig;
	UpgradeResult upgradeResult;
	CustomDialogFragment dialog;
	private UpgradeChecker upgradeChecker;

	/**
	 * 要显示的按钮标题code
	 * p1: 立即更新, 0
	 * p2: 遇会更新, 1
	 * p3: 跳过此版本, 2
	 */
	private List<Integer> choiceCodes = new ArrayList<>();
	/**
	 * Time of the last back press during a forced upgrade. It starts at 0, so the first press
	 * always shows the warning.
	 */
	private long lastBackPressTime = 0;

	/**
	 * 启动界面
	 *
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, NewUpgradeDialogActivity.class);
		// Starting an activity from a Service context needs FLAG_ACTIVITY_NEW_TASK, because there
		// is no existing task to join.
		if (context instanceof Service) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);

		NetworkUtil.setWindowFlags(this, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Both values are read from UpgradeService, so the service must have stored them before
		// this activity starts.
		upgradeResult = UpgradeService.getUpgradeResult();
		upgradeInfo = UpgradeService.getUpgradeInfo();

		// 检查是否强制更新
		upgradeConfig = upgradeInfo.getConfigInfo();

		// 从服务启动时,立即下载
		if (TextUtils.equals(getIntent().getAction(), "acitonStartNowFromService")) {
			upgradeInfo.setHandled(true);
			startDownload();

			// 如果不强制更新,finish
			if (!upgradeConfig.isForce()) {
				// A forced upgrade falls through instead, so the dialog still appears while the
				// download runs.
				finish();
				return;
			}
		}

		setupUpgradeChecker();

		// Touches outside the dialog do not finish the activity.
		setFinishOnTouchOutside(false);

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		dialog = createDialog();
		fragmentTransaction.replace(R.id.embedded, dialog);
		fragmentTransaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UpgradeService.setAppInForeground(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UpgradeService.setAppInForeground(false);		
	}

	@Override
	protected void onDestroy() {
		if (upgradeChecker != null)
			upgradeChecker.release();

		super.onDestroy();
	}

	/**
	 * 创建并显示dialog
	 */
	private CustomDialogFragment createDialog() {
		ArrayList<String> btns = new ArrayList<>();
		String title = "";
		String message = "";

		if (upgradeConfig.isForce()) {
			title = getString(R.string.update_notification);
			message = getString(R.string.update_force_notify);

			// 立即更新
			btns.add(getString(R.string.update_now));
			choiceCodes.add(0);
		} else {
			title = getString(R.string.update_avaliable);
			message = getString(R.string.update_now_question, upgradeConfig.getLog());

			// 立即更新
			btns.add(getString(R.string.update_now));
			choiceCodes.add(0);
			// 遇会更新
			btns.add(getString(R.string.remind_me_later));
			choiceCodes.add(1);
			// 跳过此版本
			btns.add(getString(R.string.skip_this_version));
			choiceCodes.add(2);
		}

		CustomDialogFragment fragment = CustomDialogFragment.newInstance(
				!upgradeConfig.isForce(), title, message, btns);
		fragment.setButtonClickListener(this);
		return fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!upgradeConfig.isForce())
			upgradeInfo.setHandled(true);

		// which is the button index. createDialog filled choiceCodes in button order, so an index
		// maps straight to a code: index 2 in the optional dialog gives code 2 (skip), and the
		// forced dialog has only index 0.
		int choiceCode = choiceCodes.get(which);

		switch (choiceCode) {
			// 立即更新
			case 0:
				startDownload();
				break;

			// 遇会更新
			case 1:
				// 告诉服务,用户先不更新
				upgradeResult.setUserChoice(1);
				UpgradeResultReporter.getInstance().report(upgradeResult);
				finish();
				break;

			// 跳过此版本
			case 2:
				// 删除已下载文件
				deleteDownloadedFile();
				// 不再提示此版本
				AppPrefs.setSkippedVersion(upgradeConfig.getVersionNum());
				// 告诉服务,用户先不更新
				upgradeResult.setUserChoice(2);
				UpgradeResultReporter.getInstance().report(upgradeResult);
				finish();
				break;
		}
	}

	/**
	 * 立即更新
	 */
	private void startDownload() {
		// 告诉服务,用户马上更新
		Toast.makeText(this, R.string.start_downloading, Toast.LENGTH_SHORT).show();
		// Code 0 is set before LogAsyncTask runs, both on the service path and when the button is
		// pressed.
		upgradeResult.setUserChoice(0);
		new LogAsyncTask(this).execute();
	}

	/**
	 * 检测更新listener
	 */
	private void setupUpgradeChecker() {
		upgradeChecker = new UpgradeChecker(this);
		upgradeChecker.setListener(new UpgradeProgressListener(this));
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// 如果不是强制更新,取消checker,finish
		if (!upgradeConfig.isForce()) {
			upgradeInfo.setHandled(true);
			UpgradeResultReporter.getInstance().report(upgradeResult);
			finish();
		}
		// 如果是强制更新
		else {
			long time = System.currentTimeMillis();
			// 2第内按两次返回再关
			if (time - lastBackPressTime > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.back_press_exit_notification, Toast.LENGTH_SHORT).show();
			}
			// 两秒内按了第二次,取消checker,关闭应用
			else {
				upgradeInfo.setHandled(true);
				//告诉服务,用户退出
				upgradeResult.setUserChoice(1);
				UpgradeResultReporter.getInstance().report(upgradeResult);

				// 关闭服务
				if (ServiceUtil.isServiceRunning(this,
						UpgradeService.class.getName())) {
					stopService(new Intent(this, UpgradeService.class));
				}

				// 关闭应用
				BaseActivity.exitApp(NewUpgradeDialogActivity.this);
			}
		}
	}

	/**
	 * 删除已下载又跳过了的版本
	 */
	private void deleteDownloadedFile() {
		// 删除已下载文件
		String path = upgradeInfo.getDownloadedFilePath();
		// With no recorded download path, nothing is deleted.
		if (path != null) {
			File file = new File(path);
			file.delete();
		}
	}
}
