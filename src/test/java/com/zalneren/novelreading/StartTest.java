package com.zalneren.novelreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.novelreading.splash.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The start through the manifest to the shelf, and the common request parameters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    static final File SCREENS = new File(System.getProperty("user.dir"), "target/screens-start");

    /** The launcher's splash opens the store on the shelf tab with the books seeded from assets. */
    @Test
    public void launcherReachesShelfWithSeededBooks() {
        Activity store = startToShelf(true);
        assertTrue("seeded books on the shelf", HostSupport.idleUntil(
                () -> texts(store.getWindow().getDecorView()).containsAll(List.of("青石剑录", "南巷雨季", "星港夜航")), 10000));
        HostSupport.screenshot(store, SCREENS, "shelf");
    }

    /** Launches the manifest's launcher and follows the splash to the store; returns the store. */
    static Activity startToShelf(boolean shoot) {
        HostSupport.startStandIn();
        HostSupport.idle(500);
        Intent launch = HostSupport.app().getPackageManager().getLaunchIntentForPackage(HostSupport.app().getPackageName());
        ActivityController<? extends Activity> splashController = HostSupport.launchIntentController(launch);
        Activity splash = splashController.get();
        assertEquals(MainActivity.class, splash.getClass());
        if (shoot) {
            HostSupport.waitReal(1000);
            HostSupport.screenshot(splash, SCREENS, "splash");
        }
        Intent[] next = new Intent[1];
        assertTrue("splash moves on", HostSupport.idleUntil(
                () -> (next[0] = shadowOf(HostSupport.app()).getNextStartedActivity()) != null, 30000));
        assertEquals(BookStoreActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        splashController.pause();
        ActivityController<? extends Activity> store = HostSupport.launchIntentController(next[0]);
        splashController.stop().destroy(); // as the system does with a finished activity
        // the splash may start the store more than once before it is gone: a singleTop activity
        // on top of the task gets those as new intents
        while ((next[0] = shadowOf(HostSupport.app()).peekNextStartedActivity()) != null
                && BookStoreActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            store.newIntent(shadowOf(HostSupport.app()).getNextStartedActivity());
        }
        return store.get();
    }

    /** API requests carry the device parameters of the bound params service. */
    @Test
    public void apiRequestsCarryDeviceParams() {
        HostSupport.startStandIn();
        HostSupport.idle(500); // the params service binds at application start
        int before = HostSupport.standInRequests().size();
        HostSupport.launch(MainActivity.class, null);
        String[] ad = new String[1];
        assertTrue(HostSupport.idleUntil(() -> {
            List<String> all = HostSupport.standInRequests();
            for (String r : all.subList(before, all.size())) {
                if (r.contains("categoryValue=STARTSCREEN")) {
                    ad[0] = r.substring(r.indexOf(' ') + 1);
                }
            }
            return ad[0] != null;
        }, 10000));
        Uri u = Uri.parse(ad[0]);
        assertEquals("android", u.getQueryParameter("platform"));
        assertEquals(android.os.Build.MODEL.replaceAll(" ", ""), u.getQueryParameter("ua"));
        assertEquals("yingyonghui", u.getQueryParameter("chan"));
        assertEquals("2020", u.getQueryParameter("profileid"));
        assertEquals("0", u.getQueryParameter("uid"));
        assertEquals("0.0.1", u.getQueryParameter("ver"));
        assertNotNull(u.getQueryParameter("imei"));
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }
}
