/*
 * Builds a general-purpose dialog with an optional title, a message, a list of buttons and a
 * progress section, all bound from one layout. newInstance puts the settings in the arguments and
 * onCreate reads them back, so they survive recreation. Both onCreateDialog and onCreateView
 * inflate and bind the layout, and each bind reassigns the view fields, so the progress and
 * visibility methods act on the most recently bound views. Row taps go to
 * CustomDialogItemClickListener, which is given this fragment.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v4.R;

public class CustomDialogFragment extends DialogFragment{

	/**
	 * Set through setButtonClickListener and not kept in the arguments, so a recreated fragment
	 * has none until it is set again.
	 */
	DialogInterface.OnClickListener buttonClickListener;
    private List<String> buttonNames;
    android.support.v7.app.AlertDialog alertDialog;

    private TextView progressText;
    private View progressLayout;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Bundle.getBoolean gives false when the argument is missing.
     */
    private boolean cancelable;
    private String title;
    private String content;

    private TextView titleView;
    private TextView contentView;
    private ListView buttonList;

    public static CustomDialogFragment newInstance(boolean cancelable, String title, String content, ArrayList<String> buttonNameList){
    	CustomDialogFragment fragment = new CustomDialogFragment();
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("cancelable", cancelable);
    	bundle.putString("title", title);
    	bundle.putString("content", content);
    	bundle.putStringArrayList("buttonNameList", buttonNameList);
    	fragment.setArguments(bundle);
    	return fragment;
    }

    public CustomDialogFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        cancelable = bundle.getBoolean("cancelable");
        // The "" defaults also replace an explicit null, so title and content are never null when
        // bindViews calls isEmpty on the title.
        title = bundle.getString("title","");
        content = bundle.getString("content","");
        buttonNames = bundle.getStringArrayList("buttonNameList");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds a separate copy of the layout, and the view fields then point at this copy's
        // views.
        return bindViews(inflater.inflate(R.layout.layout_custom_dialog,container,false));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = bindViews(View.inflate(context, R.layout.layout_custom_dialog, null));
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        alertDialog = builder.create();
        // setView after create places the bound view as the dialog's custom content.
        alertDialog.setView(view);
        return alertDialog;
    }

    private View bindViews(View view){

        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        buttonList = (ListView) view.findViewById(R.id.lv_button_list);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        progressLayout = view.findViewById(R.id.lv_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);

        // An empty title removes the title view from the layout instead of showing a blank line.
        if(title.isEmpty()){
            titleView.setVisibility(View.GONE);
        }

        titleView.setText(title);
        contentView.setText(content);

        // Each button name becomes one row, with its text in tv_text of item_custom_dialog_button.
        ArrayAdapter adapter = new ArrayAdapter(context,R.layout.item_custom_dialog_button, R.id.tv_text, buttonNames);
        buttonList.setAdapter(adapter);
        buttonList.setOnItemClickListener(new CustomDialogItemClickListener(this));

        return view;
    }


    public void setButtonClickListener(DialogInterface.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * Needs bindViews to have run, since progressLayout and progressBar are assigned only there.
     */
    public void showProgress(int minProgress, int maxProgress) {
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(minProgress);
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The percent uses the bar's max with integer arithmetic, so the max must not be 0; e.g.
        // progress 37 of max 120 gives 3700/120 = 30, shown as "30%".
        progressText.setText(String.format("%d%%", progress * 100 / progressBar.getMax()));
    }

    /**
     * GONE rather than INVISIBLE, so the hidden list takes no space.
     */
    public void setButtonListVisible(boolean visible){
        if(visible){
            buttonList.setVisibility(View.VISIBLE);
        }
        else{
            buttonList.setVisibility(View.GONE);
        }
    }
}
