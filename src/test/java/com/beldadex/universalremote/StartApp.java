/*
 * Starts the app's launcher activity under Robolectric and follows each activity that finishes
 * after starting another, so it ends on the first screen that stays open. It then prints that
 * screen's visible texts and renders its window to a PNG. start resolves the launcher and drives
 * the chain, open builds each activity and runs the main Looper for two seconds, and printTexts
 * walks the view tree.
 */
package com.beldadex.universalremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app from its launcher activity as a tap on the icon would (README:
 * {@code mvn -q test -Dtest=StartApp}), prints the texts of the screen it reaches and writes a
 * picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package, so resolveActivity can only pick this
        // app's launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Setting the class makes the intent explicit, and open reads that class name back through
        // getComponent.
        intent.setClassName(launcher.packageName, launcher.name);
        Activity screen = open(intent);
        // Follow each screen that hands over to another and closes (the splash does).
        while (screen.isFinishing() && (intent = shadowOf(app).getNextStartedActivity()) != null) {
            screen = open(intent);
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // At xhdpi there are 2 px per dp, so a window that fills the 360x640 dp screen gives a
        // 720x1280 px bitmap; createBitmap throws if the width or height is zero.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is resolved against the JVM working directory, and FileOutputStream fails if
        // target does not exist there.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file);
    }

    private static Activity open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // The clock of the paused main Looper moves on two seconds and runs every task due in that
        // time, such as a delayed handoff to the next screen; a handoff delayed longer does not
        // fire, and start then stops on the current screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) return;
        // Subclasses of TextView such as Button print too, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
