/*
 * Dialog activity telling the user that no upgrade is available, shown as an embedded
 * CustomDialogFragment with a single OK button. Pressing the button finishes the activity, and so
 * does a touch outside it.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.FragmentTransaction;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v4.R;

public class NoUpgradeDialogActivity extends BaseActivity implements DialogInterface.OnClickListener {

	private CustomDialogFragment dialog;
	/**
	 * 要显示的按钮标题code
	 * p1: 知道了,0
	 */
	private List<Integer> choiceCodes = new ArrayList<>();

	/**
	 * 启动界面
	 *
	 * @param context
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, NoUpgradeDialogActivity.class);
		// A Service context has no task of its own, so the new-task flag is added before the
		// activity is started.
		if (context instanceof Service) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_upgrade_dialog);

		setFinishOnTouchOutside(true);

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		dialog = createDialog();
		fragmentTransaction.replace(R.id.embedded, dialog);
		fragmentTransaction.commit();
	}

	/**
	 * 创建并显示dialog
	 */
	private CustomDialogFragment createDialog() {
		ArrayList<String> btns = new ArrayList<>();
		String title = "";
		String message = "";

		title = getString(R.string.no_update_available);
		message = getString(R.string.this_is_latest_verison);

		btns.add(getString(R.string.ok));
		// The only button is at index 0 and maps to code 0.
		choiceCodes.add(0);

		CustomDialogFragment fragment = CustomDialogFragment.newInstance(true, title, message, btns);
		fragment.setButtonClickListener(this);
		return fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button finishes the activity, so which is not looked up in choiceCodes.
		finish();
	}
}
