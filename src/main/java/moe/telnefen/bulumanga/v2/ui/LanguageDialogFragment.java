/*
 * Dialog for picking the app language, shown as a RecyclerView of languages inside an AlertDialog
 * that has only a cancel button. The list is filled first from a cached JSON array, if one parses,
 * and is then refreshed by a Retrofit request whose callback is given this fragment. Both paths go
 * through updateLanguages, which swaps the contents of the list the adapter shares. A
 * LanguageChangeHandler handles selection, and a dismiss listener set by the caller is told when
 * the dialog closes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.db.bean.Language;
import moe.telnefen.bulumanga.v2.net.MangaSyncHelper;
import moe.telnefen.bulumanga.v2.net.RetrofitHelper;
import moe.telnefen.bulumanga.v2.ui.listener.DialogDismissListener;
import moe.telnefen.bulumanga.v2.ui.other.SpaceItemDecoration;
import moe.telnefen.bulumanga.v4.R;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 切换语言对话框
 */
public class LanguageDialogFragment extends android.support.v4.app.DialogFragment {
    private DialogDismissListener dismissListener;
    LanguageAdapter adapter;
    private Context context;

    private Call<com.google.gson.JsonArray> languagesCall;
    private Callback<com.google.gson.JsonArray> languagesCallback;

    private RecyclerView recyclerView;

    private List<Language> languages = new ArrayList<>();

    public static LanguageDialogFragment newInstance(Preference preference) {
        LanguageDialogFragment fragment = new LanguageDialogFragment();
        Bundle args = new Bundle(1);
        // Only the preference key is kept, under "key"; the preference object itself is not held
        // by the fragment.
        args.putString("key", preference.getKey());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languagesCall = RetrofitHelper.getRetrofit().create(RetrofitHelper.Api.class).getLanguages();
        languagesCallback = new LanguagesCallback(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.context = getContext();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.more_language);
        builder.setNegativeButton(android.R.string.cancel, null);

        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_language_dialog, null);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 8));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Seeds one English entry when nothing has loaded yet, so the dialog has a row while the
        // request is pending.
        if (languages.isEmpty()) {
            languages.add(new Language("English", "en", "unknown"));
        }
        adapter = new LanguageAdapter(context, languages);
        adapter.setItemSelectListener(new LanguageChangeHandler(this));
        recyclerView.setAdapter(adapter);
        try {
            // Reads the cache first to get an immediate list. Any exception while reading or
            // parsing it drops to the catch, which still starts the network request, so the
            // request is started on both paths.
            updateLanguages(new com.google.gson.JsonParser().parse(MangaSyncHelper.getCachedJson("language")).getAsJsonArray());
            languagesCall.enqueue(languagesCallback);
        } catch (Exception e) {
            languagesCall.enqueue(languagesCallback);
        }
        builder.setView(recyclerView);
        return builder.create();
    }

    void updateLanguages(com.google.gson.JsonArray languagesJson) {
        List<Language> languages = MangaSyncHelper.parseLanguages(languagesJson);
        // A null or empty parse keeps the current rows, such as the English placeholder, instead
        // of blanking the list.
        if (languages == null || languages.isEmpty()) {
            return;
        }
        // Contents are replaced in place because the adapter holds this same list object;
        // assigning a new list would leave the adapter showing the old one. The adapter must
        // already exist, so this works only after onCreateDialog.
        this.languages.clear();
        this.languages.addAll(languages);
        adapter.notifyDataSetChanged();
    }

    public void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismissed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
