/*
 * Connects a brightness SeekBar and two step buttons to the hosting activity's window brightness
 * and to the value stored through ScreenUtils. The constructor takes the Activity from the root
 * view's context, then bindViews sets the bar from the stored brightness and installs the
 * listeners. Dragging changes the window at once, but the value is saved only by a delayed
 * background task, at most one of which is scheduled at a time. The buttons step by 2 and save
 * immediately, and lifting a finger off the bar logs a timed event for the book and page source.
 */
package com.lannonex.novel.ui.avtivity.helper;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.lannonex.ltr.R;
import com.lannonex.novel.display.ScreenUtils;
import com.lannonex.novel.log.ActiveLogReporter;
import com.lannonex.novellibrary.common.AppContext;

public class BrightnessController {
    private Activity activity;
    private View rootView;
    private SeekBar seekBar;
    /**
     * True from the moment a delayed save task is scheduled until that task clears it, just before
     * it saves.
     */
    private boolean isSavingBrightness;
    /**
     * Volatile because the UI thread writes it and the background save task reads it.
     */
    private volatile int pendingBrightness;
    private String bookId;
    private String pageSource;

    public BrightnessController(View rootView, String bookId, String pageSource) {
        this.rootView = rootView;
        // The root view's context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) rootView.getContext();
        this.bookId = bookId;
        this.pageSource = pageSource;
        bindViews();
    }

    private void bindViews() {
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbarLightness);
        final int brightness = ScreenUtils.getBrightness();
        seekBar.setProgress(brightness);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (fromUser) {
                    setScreenBrightness(progress, activity);
                    pendingBrightness = progress;
                    // While a save is pending, further drag events only change the window and the
                    // pending value. The pending task stores the latest progress when it runs,
                    // about 400 ms after it was scheduled.
                    if (!isSavingBrightness) {
                        isSavingBrightness = true;
                        AppContext.runInBackground(new Runnable() {
                            @Override public void run() {
                                try {
                                    Thread.sleep(400);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The flag is cleared before the save, so a drag event that
                                    // arrives during saveBrightness schedules a new task and its
                                    // value is not lost.
                                    isSavingBrightness = false;
                                }
                                ScreenUtils.saveBrightness(pendingBrightness);
                            }
                        });
                    }
                }
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                // Logs a timed entry with code "84" once per drag, when the finger is lifted.
                ActiveLogReporter.getInstance().saveTimedLog(null, null, "84", bookId, pageSource);
            }
        });

        rootView.findViewById(R.id.ivBrightnessMinus).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The step is taken from the stored value, not from the bar. For example, stored
                // 10 gives 8, which is applied and saved. Stored 7 gives 5, which fails the check,
                // so 6 is the lowest value the button reaches.
                int newProgress = ScreenUtils.getBrightness() - 2;
                if (newProgress > 5) {
                    seekBar.setProgress(newProgress);
                    setScreenBrightness(newProgress, activity);
                    ScreenUtils.saveBrightness(newProgress);
                }
            }
        });

        rootView.findViewById(R.id.ivBrightnessPlus).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int newProgress = ScreenUtils.getBrightness() + 2;
                // Stored 253 gives 255, which is accepted. Stored 254 gives 256, which is
                // rejected.
                if (newProgress <= 255) {
                    seekBar.setProgress(newProgress);
                    setScreenBrightness(newProgress, activity);
                    ScreenUtils.saveBrightness(newProgress);
                }
            }
        });
    }

    /**
     * Clamps the value to 1..255 and sets it as a window fraction, for example 128 / 255 ≈ 0.502.
     * The lower bound of 1 keeps the fraction above 0, and the change affects only this activity's
     * window.
     */
    public void setScreenBrightness(int brightness, Activity activity) {
        if (brightness < 1) {
            brightness = 1;
        } else if (brightness > 255) {
            brightness = 255;
        }
        android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        float f = brightness / 255.0f;
        params.screenBrightness = f;
        activity.getWindow().setAttributes(params);
    }
}
