/*
 * Shows a preference dialog with a 0–255 seek bar that previews brightness on the dialog's own
 * window while the user drags, and stores the value when the dialog closes. At construction it
 * reads the system brightness and the stored "bright_r" value, falling back to the system value,
 * and the bar starts from that stored value. onProgressChanged turns each position into a 0–1
 * window brightness. onStopTrackingTouch keeps the finished position, and onDialogClosed writes it
 * under the key from the arguments.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v2.BuluApplication;
import moe.telnefen.bulumanga.v2.util.AppLog;
import moe.telnefen.bulumanga.v4.R;

public class BrightnessDialogFragment extends android.support.v7.preference.PreferenceDialogFragmentCompat
        implements SeekBar.OnSeekBarChangeListener
{
    private View contentView;
    private SeekBar brightnessBar;
    private int systemBrightness = 0;//系统当前屏幕亮度
    private int savedBrightness = 0;//保存的本阅读器屏幕亮度
    /**
     * Set by newInstance for the arguments only. The dialog reads its title and key from the
     * arguments, which a fragment the system recreates without newInstance still has.
     */
    private static String sTitle ;
    private static String sKey ;

    public static BrightnessDialogFragment newInstance(ReadingBrightnessDialogPreference preference)
    {
        sTitle = preference.getTitle().toString();
        sKey = preference.getKey();
        BrightnessDialogFragment fragment = new BrightnessDialogFragment();
        Bundle b = new Bundle(2);
        b.putString("key", sKey);
        b.putString("title", sTitle);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The read happens when the fragment object is built, including when the system recreates it,
     * so the values reflect the settings at that moment.
     */
    public BrightnessDialogFragment() {
        initBrightness();
    }

    private void initBrightness() {
        // The setting is read as an int and comes back as a float, then is cast back here; it is 0
        // when the setting can't be read.
        systemBrightness = (int) readSystemBrightness();
        // A stored "bright_r" value wins; the system brightness is used only when nothing has been
        // stored yet.
        savedBrightness = AppPrefs.getInt("bright_r", systemBrightness);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getArguments().getString("title"));
        // Calling onCreateDialogView here also assigns brightnessBar, which the listener methods
        // and onBindDialogView use.
        builder.setView(onCreateDialogView(getContext()));
        return builder.create();
    }

    @Override
    protected View onCreateDialogView(Context context)
    {
        //使用这种方法可以不用ViewGroup来获取View，之前构造dialog的时候传入一个null参数即可
        contentView = View.inflate(context,R.layout.preference_dialog_brightnesss,null);
        brightnessBar = (SeekBar) contentView.findViewById(R.id.seekbar_preference_brightness);
        // Max 255 matches the 0–255 range of Settings.System.SCREEN_BRIGHTNESS, so a system value
        // maps one to one onto the bar.
        brightnessBar.setMax(255);
        brightnessBar.setProgress(savedBrightness);
        brightnessBar.setOnSeekBarChangeListener(this);
        return contentView;
    }

    @Override
    public void onDialogClosed(boolean positiveResult)
    {
        // Writes under the key argument whatever the boolean is. Mid-drag values are never
        // written, only the last finished drag.
        AppPrefs.putInt(getArguments().getString("key"), savedBrightness);
    }

    @Override
    protected void onBindDialogView(View view)
    {
        super.onBindDialogView(view);
        brightnessBar.setMax(255);
        brightnessBar.setProgress(savedBrightness);
    }

    private float readSystemBrightness() {
        // Stays 0 when the application instance is missing or the settings read throws.
        float curBrightnessValue = 0;
        if (BuluApplication.getInstance() != null) {
            try {
                curBrightnessValue = Settings.System.getInt(
                        BuluApplication.getInstance().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLog.info("ScreenBrightness", "Brightness: " + curBrightnessValue);
        }
        return curBrightnessValue;
    }

    /**
     * LayoutParams.screenBrightness takes 0–1 and affects only this dialog's window; before the
     * dialog exists the call does nothing.
     */
    private void setWindowBrightness(float brightness){
        if (getDialog() != null) {
            android.view.WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.screenBrightness = brightness;
            AppLog.verbose("brightness","brightness "+brightness);
            getDialog().getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progess, boolean b) {
        // The float division avoids integer division, which would give 0 for every position below
        // 255; e.g. 128 gives 128/255 ≈ 0.502.
        float progress = (float)progess+0.0f;
        setWindowBrightness(progress/255);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the finished position is kept, and onDialogClosed writes this field.
        savedBrightness = seekBar.getProgress();
    }

}
