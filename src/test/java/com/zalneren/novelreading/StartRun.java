package com.zalneren.novelreading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Run by {@link StartApp} (not a test: surefire doesn't pick up this name). Does the phone's part
 * of a start: Robolectric creates the Application from the manifest, this launches the manifest's
 * launcher activity, lets time pass, follows the activities the app starts, and screenshots each
 * screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private final File screens = new File(System.getProperty("user.dir"), "target/screens");
    private int shot;

    @Test
    public void start() {
        HostSupport.startStandIn();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        HostSupport.idle(500);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app, "com.zalneren.novelreading.splash.MainActivity"));
        }
        ActivityController<? extends Activity> current = HostSupport.launchIntentController(launch);
        log("launched " + current.get().getClass().getName());
        // real time for the ad request and the splash image, little fake time (the splash counts down)
        HostSupport.waitReal(1500);
        HostSupport.idle(800);
        shoot(current.get(), "splash");

        // follow the app through its activities: splash -> store (bookshelf tab)
        long waited = 0;
        int screensLeft = 4;
        while (waited < 30000 && screensLeft > 0) {
            HostSupport.idle(250);
            waited += 250;
            HostSupport.deliverStartedServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            Activity previous = current.get();
            log("started " + next);
            current.pause();
            ActivityController<? extends Activity> started = HostSupport.launchIntentController(next);
            if (previous.isFinishing()) {
                current.stop().destroy();
            } else {
                current.stop();
            }
            current = started;
            HostSupport.idle(3000);
            HostSupport.deliverStartedServices();
            HostSupport.idle(2000);
            shoot(current.get(), current.get().getClass().getSimpleName());
            screensLeft--;
            waited = 0;
            if (current.get().getClass().getSimpleName().equals("BookStoreActivity")) {
                // the shelf tab has settled (books, banners, update check): last picture of it
                HostSupport.idle(5000);
                shoot(current.get(), "BookStoreActivity-settled");
                break;
            }
        }
        log("last screen: " + current.get().getClass().getName());
    }

    private void shoot(Activity a, String name) {
        shot++;
        File f = HostSupport.screenshot(a, screens, String.format("%02d-%s", shot, name));
        log("screen " + f);
        File d = HostSupport.screenshotWithDialog(a, screens, String.format("%02d-%s-dialog", shot, name));
        if (d != null) {
            log("screen " + d + " (dialog: " + HostSupport.showingDialog().getClass().getName() + ")");
        }
    }

    private static void log(String s) {
        System.out.println("[start] " + s);
    }
}
