package com.lannonex.ltr;

import static com.lannonex.ltr.TestSupport.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start (not a test; run it with -Dtest=StartApp): starts the stub server, runs the app in Robolectric from
 *  the launcher (WelcomeActivity) on to MainActivity, prints what the screen shows and writes a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(1500);
        System.out.println("WelcomeActivity shows: " + TestSupport.texts(welcome.getWindow().getDecorView()));
        // A fresh install shows the first-run guide: swipe to its last page and tap its button, as a person would.
        ViewPager guide = welcome.findViewById(R.id.vp_guide);
        guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
        settle(100);
        for (int i = 0; i < guide.getChildCount(); i++) {
            View enter = guide.getChildAt(i).findViewById(R.id.btn_interest);
            if (enter.isShown()) {
                enter.performClick();
            }
        }
        // The host starts the activity that the app asked for.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(3000);
        View screen = main.getWindow().getDecorView();
        System.out.println("MainActivity shows: " + TestSupport.texts(screen));
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
