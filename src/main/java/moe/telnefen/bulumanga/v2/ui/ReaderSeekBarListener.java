/*
 * Handles ReaderActivity's page and brightness seek bars, writing straight into the activity's
 * fields. While the user drags, the page bar updates pageId and a "page/total" label. The
 * brightness bar applies the brightness and turns off following the system brightness, in the
 * field, the checkbox and AppPrefs. When a drag ends, the page bar moves the fragment to that page
 * and the brightness bar stores its value.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.view.View;
import android.widget.SeekBar;

import moe.telnefen.bulumanga.v2.AppPrefs;
import moe.telnefen.bulumanga.v4.R;

class ReaderSeekBarListener
        implements SeekBar.OnSeekBarChangeListener
{

    ReaderSeekBarListener(ReaderActivity readerActivity)
    {
        activity = readerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user drags act here; calls to setProgress from code are ignored.
        if(!fromUser)
            return;
        switch(seekBar.getId())
        {
            case R.id.seekBar_pages:
                // Bar positions start at 0 and pages at 1: position 0 gives page 1 and the label
                // "1/pageCount".
                activity.pageId = progress + 1;
                activity.progressView.setVisibility(View.VISIBLE);
                activity.progressView.setText((new StringBuilder(String.valueOf(seekBar.getProgress() + 1))).append("/").append(activity.pageCount).toString());
                break;
            case R.id.seekBar_brightness:
                // Maps 0–255 onto 0–1; for example, 51 gives 0.2.
                activity.setScreenBrightness(progress / 255F);
                activity.followSystemBrightness = false;
                activity.followSystemCheckBox.setChecked(false);
                AppPrefs.setFollowSystemBrightness(activity.followSystemBrightness);
                break;
        }
        // Drops pending handler messages while dragging; onStopTrackingTouch posts
        // MSG_HIDE_CONTROLS again after 5 seconds.
        activity.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        switch(seekBar.getId())
        {
            case R.id.seekBar_pages:
                activity.progressView.setVisibility(View.GONE);
                // setFragmentPage receives the 0-based bar position, not the 1-based pageId.
                activity.setFragmentPage(seekBar.getProgress());
                break;
            case R.id.seekBar_brightness:
                // The same "bright_r" key that BrightnessDialogFragment reads its starting value
                // from.
                AppPrefs.putInt("bright_r", seekBar.getProgress());
                break;
        }
        activity.handler.sendEmptyMessageDelayed(ReaderActivity.MSG_HIDE_CONTROLS, 5000L);
    }

    final ReaderActivity activity;
}
