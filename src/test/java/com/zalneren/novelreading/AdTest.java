/*
 * Drives the ad module under Robolectric. Entries parsed from ad-server JSON go to SplashUtils or
 * InterstitialUtils, the chosen view is shown through ViewManager, and the test clicks its views.
 * Each outcome is checked three ways: callback counts in Rec, activities and services started on
 * the shadow application, and the notification requests HostSupport recorded since setUp. Some
 * tests also save screenshots. Two tests count which view the weighted pick returns over many
 * draws.
 */
package com.zalneren.novelreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyview.AdViewLayout;
import com.zalneren.advertisement.adview.banner.BannerFactory;
import com.zalneren.advertisement.base.ISDKView;
import com.zalneren.advertisement.base.ISDKViewFactory;
import com.zalneren.advertisement.base.IViewInfo;
import com.zalneren.advertisement.base.impl.BaseViewCallBack;
import com.zalneren.advertisement.services.DownloadService;
import com.zalneren.novelreading.custormview.WebActivity;
import com.zalneren.novelreading.R;
import com.zalneren.novelreading.splash.view.ViewInterface;
import com.zalneren.novelreading.splash.view.ViewManager;
import com.zalneren.novelreading.splash.view.impl.interstitial.AdVieInterstitial;
import com.zalneren.novelreading.splash.view.impl.interstitial.InterstitialUtils;
import com.zalneren.novelreading.splash.view.impl.interstitial.MineInterstitial;
import com.zalneren.novelreading.splash.view.impl.splash.MineViewSplash;
import com.zalneren.novelreading.splash.view.impl.splash.SplashUtils;
import com.zalneren.phone.params.persists.InsertScreen;
import com.zalneren.phone.params.persists.StartScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The ad module and the reader's ads, driven the way MainActivity and LemiReader drive them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTest {

    /**
     * Gson needs the full generic type to parse the JSON arrays into lists of the app's entry
     * beans.
     */
    private static final Type START = new TypeToken<List<StartScreen>>() {}.getType();
    private static final Type INSERT = new TypeToken<List<InsertScreen>>() {}.getType();
    private static final String PAGE = "http://ads.example/page/reader-weekly.html";
    private static final String APK = "http://ads.example/apk/notebook.apk";

    /**
     * shoot saves screenshots here, under the working directory's target folder.
     */
    private final File screens = new File(System.getProperty("user.dir"), "target/screens-ads");
    /** Requests the stand-in had received before this test. */
    private int before;
    /**
     * A new instance per test, so its counts start at zero.
     */
    private final Rec rec = new Rec();
    private Activity activity;
    private FrameLayout box;

    @Before
    public void setUp() {
        HostSupport.startStandIn();
        // The request log outlives a single test, so its size is taken now and notes() only looks
        // past it.
        before = HostSupport.standInRequests().size();
        activity = HostSupport.launch(Activity.class, null);
        box = new FrameLayout(activity);
        activity.setContentView(box);
        // Lets the new activity settle before the services started so far are drained.
        HostSupport.idle(100);
        // only what the ads start from here on (the app's start binds the params service)
        while (shadowOf(HostSupport.app()).getNextStartedService() != null) {
            // dropped
        }
    }

    @Test
    public void mineSplashShowsImageReportsShowAndClickAndOpensItsPage() {
        // Both counts exceed 100. Under the ascending sort described in the weighted-pick test,
        // every draw stays below 101, so own entry 11 wins each time.
        ViewInterface v = SplashUtils.getInstance(activity, box).getSplashViewInterface(
                list(START, entry(12, 2, 150, 3, PAGE), entry(11, 1, 101, 3, PAGE)));
        assertTrue(v instanceof MineViewSplash);
        new ViewManager(v).showView(rec);
        assertTrue(notified("show?cid=c-11&advid=11&uid=123456"));
        assertEquals(1, rec.shows);
        shoot("mine-splash");

        // The ad view is the box's first child. Clicking it must start WebActivity and report a
        // click.
        box.getChildAt(0).performClick();
        // getNextStartedActivity pops the intent, so later checks see only newer starts.
        Intent page = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(notified("click?cid=c-11&advid=11&uid=123456"));
        assertEquals(1, rec.clicks);
        // Launching the captured intent shows that the page link travels in it to the web view.
        WebView web = HostSupport.launchIntent(page).findViewById(R.id.web_view);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // the listener closes a shown ad after 3 s; a close sends no notification
        HostSupport.idle(3000);
        assertEquals(1, rec.closes);
        // There must be exactly two notifications, show and click. The trailing & keeps cids such
        // as c-110 from matching.
        assertEquals(2, notes().stream().filter(n -> n.contains("cid=c-11&")).count());
    }

    @Test
    public void mineSplashApkClickDownloadsReportsAndAsksToInstall() {
        // Entry 13 is the app's own entry with an apk link (type 2), so the click starts
        // DownloadService rather than a page.
        ViewInterface v = SplashUtils.getInstance(activity, box).getSplashViewInterface(
                list(START, entry(13, 1, 101, 2, APK), entry(14, 2, 150, 3, PAGE)));
        new ViewManager(v).showView(rec);
        HostSupport.idle(100);
        box.getChildAt(0).performClick();
        Intent start = shadowOf(HostSupport.app()).peekNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records service starts. Delivering this one runs the service, after
        // which both download notifications must arrive.
        assertEquals(1, HostSupport.deliverStartedServices());

        assertTrue(notified("download?cid=c-13&advid=13&uid=123456"));
        assertTrue(notified("downloadfinish?cid=c-13&advid=13&uid=123456"));
        Intent install = null;
        // Drains every started activity and keeps the last ACTION_VIEW one as the install prompt.
        for (Intent i; (i = shadowOf(HostSupport.app()).getNextStartedActivity()) != null; ) {
            install = Intent.ACTION_VIEW.equals(i.getAction()) ? i : install;
        }
        assertNotNull("asks to install", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The apk is saved under the entry's package name, and its size must equal the data file
        // served for the link.
        assertEquals("com.example.notebook", apk.getName());
        assertEquals(new File("stubs/standin/data/apk/notebook.apk").length(), apk.length());
    }

    @Test
    public void mineInterstitialDialogReportsShowAndClickAndCloses() {
        // As for the splash, counts 150 and 101 make own entry 21 the pick on every draw.
        ViewInterface v = new InterstitialUtils(activity, box).getSplashViewInterface(
                list(INSERT, entry(22, 2, 150, 3, PAGE), entry(21, 1, 101, 2, APK)));
        assertTrue(v instanceof MineInterstitial);
        new ViewManager(v).showView(rec);
        HostSupport.idle(100);
        Dialog d = HostSupport.showingDialog();
        assertNotNull(d);
        assertTrue(notified("show?cid=c-21&advid=21&uid=123456"));
        shoot("mine-interstitial");

        // The dialog's content holds one frame: child 0 is the ad image and child 1 the close
        // control.
        ViewGroup root = d.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        frame.getChildAt(0).performClick();
        assertTrue(notified("click?cid=c-21&advid=21&uid=123456"));
        assertEquals(1, rec.clicks);
        // the own interstitial's click is only reported
        assertNull(shadowOf(HostSupport.app()).getNextStartedActivity());
        assertNull(shadowOf(HostSupport.app()).getNextStartedService());

        frame.getChildAt(1).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, rec.closes);
        HostSupport.idle(3000); // the close after a show is cancelled by this one
        assertEquals(1, rec.closes);
    }

    @Test
    public void readerBannerFillsAdLayoutAndDefaultInterstitialIsTheSdkOne() {
        // as LemiReader: the banner factory with no ad info in the reader's adLayout
        ISDKViewFactory f = new BannerFactory(activity, box, null);
        ISDKView banner = f.getSDkView();
        banner.init();
        banner.requestAd(f.getSDKViewListener());
        banner.addView();
        HostSupport.idle(100);
        // The banner factory adds one AdViewLayout to the box. It must hold two children, the ad
        // and the close control clicked below.
        AdViewLayout layout = (AdViewLayout) box.getChildAt(0);
        assertEquals(2, layout.getChildCount());
        // closing the banner requests a new one in its place
        layout.getChildAt(1).performClick();
        HostSupport.idle(100);
        // After the close, the box again holds a single layout with two children: the replacement
        // banner.
        assertEquals(1, box.getChildCount());
        assertEquals(2, ((ViewGroup) box.getChildAt(0)).getChildCount());

        // no entries: the SDK interstitial, whose events reach the callback without notifications
        ViewInterface v = new InterstitialUtils(activity, box).getSplashViewInterface(null);
        assertTrue(v instanceof AdVieInterstitial);
        // A null mIViewInfo marks the SDK default, as opposed to an SDK view built from an entry.
        assertNull(ReflectionHelpers.getField(v, "mIViewInfo"));
        new ViewManager(v).showView(rec);
        HostSupport.idle(100);
        assertEquals(1, rec.shows);
        shoot("reader-banner-sdk-interstitial");
        ViewGroup frame = (ViewGroup) ((ViewGroup) HostSupport.showingDialog().findViewById(android.R.id.content)).getChildAt(0);
        frame.getChildAt(0).performClick();
        assertEquals(1, rec.clicks);
        // Notifications would come from background threads, so real time passes before the test
        // checks that none were sent.
        HostSupport.waitReal(500);
        assertTrue(notes().isEmpty());
    }

    @Test
    public void weightedPickGivesTheLowerCountEntryTheDrawsBelowItTheOtherAboveAndDefaultsOnTheBounds() {
        // counts 30 and 20 in that order: sorted, draws 1-19 pick the 20, 21-99 the other, 20 and 100 the default
        List<StartScreen> two = list(START, entry(16, 2, 30, 3, PAGE), entry(15, 1, 20, 3, PAGE));
        SplashUtils utils = SplashUtils.getInstance(activity, box);
        int mine = 0;
        int other = 0;
        int fallback = 0;
        // Over 2000 draws the test expects about 380 own (19 in 100), 1580 SDK entry (79 in 100)
        // and 40 default (2 in 100). Each window leaves room for chance.
        for (int i = 0; i < 2000; i++) {
            ViewInterface v = utils.getSplashViewInterface(two);
            if (v instanceof MineViewSplash) {
                mine++;
            } else if (ReflectionHelpers.getField(v, "mIViewInfo") != null) {
                other++;
            } else {
                fallback++;
            }
        }
        assertTrue("mine " + mine, mine > 280 && mine < 480);
        assertTrue("other " + other, other > 1480 && other < 1680);
        assertTrue("default " + fallback, fallback > 10 && fallback < 80);
    }

    @Test
    public void aLoneEntryOrNoneGivesItsViewOrTheDefault() {
        // one own splash of weight 100: draws 1-99 show it
        List<StartScreen> one = list(START, entry(17, 1, 100, 3, PAGE));
        SplashUtils splash = SplashUtils.getInstance(activity, box);
        int mine = 0;
        for (int i = 0; i < 100; i++) {
            // 99 draws in 100 are expected to show the entry; the test requires at least 90.
            mine += splash.getSplashViewInterface(one) instanceof MineViewSplash ? 1 : 0;
        }
        assertTrue("mine " + mine, mine >= 90);
        // one own interstitial of weight 30: draws above it get the default
        List<InsertScreen> lone = list(INSERT, entry(23, 1, 30, 3, PAGE));
        InterstitialUtils inter = new InterstitialUtils(activity, box);
        int fallback = 0;
        for (int i = 0; i < 100; i++) {
            fallback += inter.getSplashViewInterface(lone) instanceof AdVieInterstitial ? 1 : 0;
        }
        // The strict bounds demand more than 40 defaults and at least one draw that shows the
        // entry.
        assertTrue("default " + fallback, fallback > 40 && fallback < 100);
        // no entries: the defaults
        assertNull(ReflectionHelpers.getField(splash.getSplashViewInterface(null), "mIViewInfo"));
        assertNull(ReflectionHelpers.getField(splash.getSplashViewInterface(new ArrayList<StartScreen>()), "mIViewInfo"));
        assertTrue(inter.getSplashViewInterface(new ArrayList<InsertScreen>()) instanceof AdVieInterstitial);
    }

    /** Waits for images; a first draw starts Fresco's fade-in, the second shows it done. */
    private void shoot(String name) {
        HostSupport.waitReal(1500);
        Dialog d = HostSupport.showingDialog();
        HostSupport.draw(d != null ? d.getWindow().getDecorView() : activity.getWindow().getDecorView());
        HostSupport.idle(500);
        if (d == null) {
            HostSupport.screenshot(activity, screens, name);
        } else {
            HostSupport.screenshotWithDialog(activity, screens, name);
        }
    }

    /** The ad notifications the stand-in received during this test. */
    private List<String> notes() {
        List<String> all = HostSupport.standInRequests();
        // Only requests after the setUp snapshot that hit the notify path count, so earlier tests
        // and other traffic are ignored.
        return all.subList(before, all.size()).stream().filter(r -> r.contains("/webservices/notify/")).collect(Collectors.toList());
    }

    private boolean notified(String what) {
        // Polls for up to 15 s, since each notification is sent from a background thread.
        return HostSupport.idleUntil(() -> notes().stream().anyMatch(n -> n.contains("/webservices/notify/" + what)), 15000);
    }

    /** One entry as the ad server answers it: aggregate 1 own, 2 SDK; link type 2 apk, 3 page. */
    private static String entry(int id, int aggregate, int count, int linkType, String link) {
        // The cid is "c-" plus the id, so entry 11 shows up as cid=c-11&advid=11 in the checks
        // above. Every entry shares one package name, and count acts as its weight in the pick.
        return "{\"id\":" + id + ",\"cid\":\"c-" + id + "\",\"count\":" + count
                + ",\"packageName\":\"com.example.notebook\",\"link\":\"" + link
                + "\",\"imgUrl\":\"http://ads.example/adimg/t-" + id + ".png?w=300&h=400\",\"title\":\"读书笔记\""
                + ",\"description\":\"d\",\"aggreGate\":{\"id\":" + aggregate + "},\"linkType\":{\"id\":" + linkType + "}}";
    }

    private static <T> List<T> list(Type type, String... entries) {
        // Joins the JSON objects into one array so Gson returns a typed list.
        return new Gson().fromJson("[" + String.join(",", entries) + "]", type);
    }

    /**
     * Counts each callback so tests can check how often show, click and close fired.
     */
    private static class Rec extends BaseViewCallBack {
        int shows;
        int clicks;
        int closes;

        @Override
        public void show(IViewInfo viewInfo) {
            shows++;
        }

        @Override
        public void click(IViewInfo viewInfo) {
            clicks++;
        }

        @Override
        public void close(IViewInfo viewInfo) {
            closes++;
        }
    }
}
