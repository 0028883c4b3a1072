/*
 * Builds and shows a non-cancelable dialog from a custom layout with an optional title, a message
 * and a list of button labels. Callers set the fields first, then call show(), which reads them at
 * that moment; list clicks go to an ItemClickHandler built on this instance, and dismiss() closes
 * the last dialog shown.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

public class CustomDialog {
	private Context context;
	private String title;
	private Dialog dialog;

	DialogListener listener;

	public interface OnDialogItemClickListener extends DialogListener {
	}
	private String content;
	private String[] items;
	
	public CustomDialog(Context context) {
		this.context = context;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setMessage(String content) {
		this.content = content;
	}
	
	public void setOnItemClickListener(DialogListener listener) {
		this.listener = listener;
	}
	
	public void setButtons(String[] items) {
		this.items = items;
	}
	
	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View contentView = View.inflate(context, R.layout.layout_custom_dialog, null);

		TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
		TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_button_list);
		
		// An empty or null title collapses the title row instead of leaving a blank gap.
		if (title == null || title.isEmpty()) {
			titleView.setVisibility(View.GONE);
		}
		
		titleView.setText(title);
		contentTextView.setText(content);
		// setButtons must have been called first: the adapter wraps the array as a list, and a
		// null array throws here.
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.item_custom_dialog_button, R.id.tv_text, items));
		listView.setOnItemClickListener(new ItemClickHandler(this));
		
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
		// The layout is set after show() because AlertDialog installs its own content while
		// showing, which would replace an earlier setContentView.
		dialog.setContentView(contentView);
	}
	
	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}
	
}
