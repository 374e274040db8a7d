package com.lannonex.ltr.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The chapter middle/end ad of the cover (simulation) reader. It is the slide reader's ad card; the
 * cover reader captures it into the page bitmap.
 */
public class SimulationPageAdFrameLayout extends ReadPageAdFrameLayout {

    public SimulationPageAdFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SimulationPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimulationPageAdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
