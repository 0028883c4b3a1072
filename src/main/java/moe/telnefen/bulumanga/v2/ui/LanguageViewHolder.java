/*
 * Row holder for the language list. It finds the radio button, title and summary views once so
 * binding can set them directly, and it keeps the adapter that created it.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.v4.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {
    final LanguageAdapter adapter;
    AppCompatRadioButton radioButton;
    TextView titleView;
    TextView summaryView;

    public LanguageViewHolder(LanguageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.radio_btn);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        summaryView = (TextView) itemView.findViewById(R.id.tv_summary);
    }
}
