/*
 * Shows a bottom-anchored list dialog of Source objects or plain strings with a keyword
 * highlighted. Taps go through SourceListClickListener, which is given this fragment. All settings
 * travel in the arguments and are read back in onCreate. onCreateDialog picks a bright or dark
 * theme from mode, builds the highlighted rows and sets the window's animation and bottom gravity.
 * onStart then sizes the window to at most two rows in landscape or three in portrait.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import moe.telnefen.bulumanga.v2.db.bean.Source;
import moe.telnefen.bulumanga.v2.util.DensityUtil;
import moe.telnefen.bulumanga.v2.util.NetworkUtil;
import moe.telnefen.bulumanga.v4.R;

public class SourceListDialogFragment extends android.support.v7.app.AppCompatDialogFragment {
    private String highlightText;
    private ArrayList<?> items;
    private ArrayList<SpannableString> spannableItems = new ArrayList<>();
    private TextView titleView;
    private int mode;
    private String title;
    private Context context;
    private Dialog dialog;

    /**
     * Both listeners are held in fields only, not in the arguments, so a recreated fragment needs
     * them set again.
     */
    OnSourceItemClickListener itemClickListener;
    OnSourceDialogDismissListener dismissListener;


    public static SourceListDialogFragment newInstance(int mode, ArrayList<?> items, String title, String highlightText) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putSerializable("list", items);
        args.putString("title", title);
        args.putString("highLightText", highlightText);
        SourceListDialogFragment fragment = new SourceListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SourceListDialogFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Without arguments, mode stays 0 and the other fields stay null.
        if (getArguments() != null){
            mode = getArguments().getInt("mode", -1);
            items = (ArrayList<?>) getArguments().getSerializable("list");
            title = getArguments().getString("title");
            highlightText = getArguments().getString("highLightText");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder;
        switch(mode){
            // The default label sits with case 0, so any mode other than 1, including -1 for a
            // missing argument, gets the bright theme.
            default:
            case 0:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.BrightDialogTheme);
                break;
            case 1:
                builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.DarkDialogTheme);
                break;
        }
        // A null or empty title sets no custom title at all, and calculateHeight then leaves out
        // the title's height.
        if (!TextUtils.isEmpty(title)) {
            View view = View.inflate(context, R.layout.item_source_dialog_title, null);
            titleView = (TextView) view.findViewById(R.id.tv_source_title);
            titleView.setText(title);
            builder.setCustomTitle(view);
        }
        // Cleared first so rows are not added twice if onCreateDialog runs again on the same
        // fragment.
        spannableItems.clear();
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof Source) {
                // A Source shows its name with language when that is non-null, otherwise its plain
                // source name. Items of any other type add no row.
                spannableItems.add(NetworkUtil.highlightKeyword(highlightText, ((Source) items.get(i)).getSourceWithLanguage() != null ? ((Source) items.get(i)).getSourceWithLanguage() : ((Source) items.get(i)).getSource(), true));
            }
            else if(items.get(i) instanceof String){
                spannableItems.add(NetworkUtil.highlightKeyword(highlightText, items.get(i).toString(), true));
            }
        }
        ArrayAdapter<SpannableString> adapter = new ArrayAdapter<>(context,R.layout.layout_dialog_item,android.R.id.text1);
        adapter.clear();
        adapter.addAll(spannableItems);
        builder.setAdapter(adapter, new SourceListClickListener(this));
        dialog = builder.create();

        //设置dialog显示在底部
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // lp starts as a copy of the window's current attributes, and only the animation and
        // gravity are set on top.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.windowAnimations = R.style.DialogAnimation; // 添加动画
        lp.gravity = Gravity.BOTTOM;
       dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The height is set in onStart, once the dialog and its window exist.
        int height = calculateHeight(items.size());
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,height);
    }

    public void setItemClickListener(OnSourceItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public void setDismissListener(OnSourceDialogDismissListener listener) {
        this.dismissListener = listener;
    }
    
    /**
     * Caps the row count by orientation, adds the title's height if there is a title, and converts
     * dp to px. Example, portrait with 5 items and a title: 3 × 48.5 + 2 + 48 = 195.5 dp, or 145.5
     * dp without a title. Any other orientation keeps the full count, and 0 items with no title
     * gives a height of 0.
     */
    private int calculateHeight(int number) {
        float itemHeightDp = 0;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            if(number >=2){
                number = 2;
            }
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            if(number >=3){
                number = 3;
            }
        }

        if(TextUtils.isEmpty(title)){
            itemHeightDp = ((float)number * (float)48.5);
        }
        else{
            itemHeightDp = ((float)number * (float)48.5) + 2 + 48 ;
        }
        return DensityUtil.dpToPx(context, itemHeightDp);
    }

}
