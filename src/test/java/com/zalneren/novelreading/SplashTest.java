/*
 * Drives the splash activity and the store's shelf tab under Robolectric against the local server
 * that answers for the .example hosts, and checks what each launch leaves behind. setUp clears
 * three static database singletons so each test opens the app's book database anew. The splash
 * tests then read the "config" preferences and the book table. The banner test finds rows by link
 * type through banner before clicking them.
 */
package com.zalneren.novelreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.novelreading.custormview.WebActivity;
import com.zalneren.novelreading.db.DatabaseManager;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.db.helper.BookSQLiteHelper;
import com.zalneren.novelreading.services.DownloadService;
import com.zalneren.novelreading.splash.MainActivity;
import com.zalneren.novelreading.splash.Parser;
import com.zalneren.phone.params.persists.BookCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Splash to store, and the shelf's ad banners. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {

    /**
     * Screenshots of these tests go to target/screens-ads under the working directory, one PNG per
     * name passed to screenshot.
     */
    private final File screens = new File(System.getProperty("user.dir"), "target/screens-ads");

    @Before
    public void setUp() {
        // Started before each test, so the splash's request for its entries and the shelf's banner
        // request have a server to reach.
        HostSupport.startStandIn();
        // a fresh process: the book database singletons are built again for this app
        ReflectionHelpers.setStaticField(BookSQLiteDao.class, "intances", null);
        // Each of the three classes caches its own instance in a separate static field, so all
        // three are cleared, not only the DAO; clearing one would still leave the others from the
        // previous test.
        ReflectionHelpers.setStaticField(BookSQLiteHelper.class, "ourInstace", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "ourInstance", null);
    }

    @Test
    public void firstLaunchSeedsShelfShowsServerSplashAndSkipOpensStore() {
        MainActivity a = HostSupport.launch(MainActivity.class, null);
        ViewGroup ads = a.findViewById(R.id.adsRl);
        // Polls for up to 15 s until adsRl has a child. The splash fills it only after the
        // server's entries arrive, so a zero count means the answer has not been handled yet.
        assertTrue("a splash from the server's entries", HostSupport.idleUntil(() -> ads.getChildCount() > 0, 15000));
        // Real time, unlike idle, gives the splash image download time to finish before the
        // picture is taken.
        HostSupport.waitReal(1500);
        HostSupport.draw(a.getWindow().getDecorView()); // starts Fresco's fade-in of an own splash image
        HostSupport.idle(400);
        HostSupport.screenshot(a, screens, "splash");

        // The read uses true as its default, so it can only return false if the launch wrote the
        // flag. That proves this first launch seeded the shelf and recorded it.
        assertFalse(HostSupport.app().getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isAdd", true));
        // Three books come from the first-launch seeding. The next test, started with isAdd
        // already false, expects none.
        assertEquals(3, BookSQLiteDao.getIntances(HostSupport.app()).findbook().size());

        // Skipping ends the splash at once instead of waiting for its timer.
        a.findViewById(R.id.next_skip).performClick();
        HostSupport.idle(100);
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // read only once.
        assertStoreOnShelf(shadowOf(HostSupport.app()).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterLaunchSeedsNothingAndSplashClosesAfterThreeSeconds() {
        // commit writes the flag synchronously. With isAdd false the shelf counts as already
        // seeded, so this launch must add no books.
        HostSupport.app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isAdd", false).commit();
        MainActivity a = HostSupport.launch(MainActivity.class, null);
        ViewGroup ads = a.findViewById(R.id.adsRl);
        assertTrue(HostSupport.idleUntil(() -> ads.getChildCount() > 0, 15000));
        assertTrue(BookSQLiteDao.getIntances(HostSupport.app()).findbook().isEmpty());

        // The 2500 ms and the later 1000 ms bracket the three-second close: the splash is not
        // finishing after the first wait, and the store has started after the second.
        HostSupport.idle(2500);
        assertFalse("still showing before 3 s", a.isFinishing());
        HostSupport.idle(1000);
        assertStoreOnShelf(shadowOf(HostSupport.app()).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shelfBannersOpenTheirPageOrDownloadTheirApk() throws Exception {
        // Fills the book table from the bookshelf.xml asset parsed by Parser, because the banner
        // rows only come with books on the shelf.
        BookSQLiteDao.getIntances(HostSupport.app()).insert(
                new Parser().getBooks(HostSupport.app().getAssets().open("bookshelf.xml")));
        Intent store = new Intent(HostSupport.app(), BookStoreActivity.class).putExtra(BookStoreActivity.TAB_INDEX_KEY, BookStoreActivity.BOOKCASE);
        Activity a = HostSupport.launch(BookStoreActivity.class, store);
        ListView list = a.findViewById(R.id.pull_refresh_list);
        // Banners are told apart by the link type id of their BookCase. Type 2 is the APK banner
        // and type 3 is the web page banner, as the clicks below show. Both must be present before
        // the test goes on.
        assertTrue("two banner rows", HostSupport.idleUntil(() -> banner(list, 2) >= 0 && banner(list, 3) >= 0, 15000));
        HostSupport.waitReal(1500);
        HostSupport.screenshot(a, screens, "shelf-banners");
        // Runs the services the shelf started while loading. The loop below then empties the
        // started-activity queue, so later reads see only what the banner clicks start.
        HostSupport.deliverStartedServices();
        while (shadowOf(HostSupport.app()).getNextStartedActivity() != null) {
            // drop what the shelf started while loading
        }

        int web = banner(list, 3);
        // The click passes no view, only the position, so the row's item alone decides what the
        // click does.
        list.performItemClick(null, web, 0);
        Intent page = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ads.example/page/reader-weekly.html", page.getStringExtra("url"));

        // on Wi-Fi an apk banner starts the download without asking
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected Wi-Fi network the APK banner starts DownloadService at once; UpdateTest
        // covers the confirmation shown first on mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        list.performItemClick(null, banner(list, 2), 0);
        // The download arrives as a started service, not an activity, so it is read from the
        // service queue.
        Intent apk = shadowOf(HostSupport.app()).getNextStartedService();
        assertNotNull(apk);
        assertEquals(DownloadService.class.getName(), apk.getComponent().getClassName());
        assertEquals("http://ads.example/apk/notebook.apk", apk.getStringExtra("apkurl"));
        // apkname carries the banner's title, which UpdateTest sees again as the installed file's
        // name.
        assertEquals("读书笔记", apk.getStringExtra("apkname"));
    }

    /** The list position of the banner row with the given link type, or -1. */
    private static int banner(ListView list, int linkType) {
        // The adapter is null until the shelf sets it; returning -1 lets idleUntil keep polling.
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Items of other classes are skipped. The first BookCase with a matching link type id
            // wins, so with duplicates the lowest position is returned.
            if (o instanceof BookCase && ((BookCase) o).getLinkType().getId() == linkType) {
                return i;
            }
        }
        return -1;
    }

    private static void assertStoreOnShelf(Intent next) {
        // Both splash tests end here. -1 as the default makes a missing tab extra fail the
        // BOOKCASE comparison.
        assertNotNull("the store is started", next);
        assertEquals(BookStoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BookStoreActivity.BOOKCASE, next.getIntExtra(BookStoreActivity.TAB_INDEX_KEY, -1));
    }
}
