/*
 * Robolectric tests for the bookshelf tab of BookStoreActivity and for the settings screen opened
 * from the shelf title. Each test starts from an empty book table and no cached book files,
 * inserts its own books, launches the activity through HostSupport and then drives it with real
 * touches, item clicks and button clicks. The tests wait on HostSupport's idling helpers for
 * banners, downloads and update checks, and save screenshots at the main states. One test builds a
 * BookShelfAdapter directly to check where banner rows land for different book counts.
 */
package com.zalneren.novelreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.book.SetingActivity;
import com.zalneren.novelreading.bookshelf.BookShelfAdapter;
import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.download.DownloadTask;
import com.zalneren.novelreading.reading.LemiReader;
import com.zalneren.novelreading.update.UpdateFragment;
import com.zalneren.phone.params.persists.BookCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bookshelf tab and the settings from the shelf title. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfTest {
    /**
     * Directory handed to the HostSupport screenshot helpers; it sits under the working directory,
     * so every test writes to the same place.
     */
    private final File screens = new File(System.getProperty("user.dir"), "target/screens-store");
    private BookSQLiteDao dao;

    @Before
    public void setUp() {
        HostSupport.startStandIn();
        // Instance returned by getIntances; setUp empties its book table before each test, so rows
        // left by an earlier test never reach the shelf.
        dao = BookSQLiteDao.getIntances(HostSupport.app());
        for (Book b : dao.findbook()) {
            dao.deletebookbyid(b.BOOK_ID);
        }
        // These are the ids the tests insert; deleting their cached files makes a tap on a fresh
        // book start a download instead of opening the reader.
        for (String id : new String[]{"1001", "1003", "1006", "1002"}) {
            new File(DownloadTask.Cache, id + ".nbp").delete();
        }
    }

    /**
     * The size argument is the value the download progress is expected to reach: the first test
     * waits until START_RANGE equals it (1811 for book 1001).
     */
    private static Book book(String id, String name, long size) {
        return new Book(id, name, "武侠", name + "的简介", "http://books.example:8080/reader/file/" + id + ".nbp?bookid=" + id,
                0, size, "作者", "书坊", null);
    }

    private ActivityController<BookStoreActivity> openShelf() {
        // TAB_INDEX_KEY set to BOOKCASE makes the activity open on the shelf tab.
        Intent i = new Intent(HostSupport.app(), BookStoreActivity.class).putExtra(BookStoreActivity.TAB_INDEX_KEY, BookStoreActivity.BOOKCASE);
        return HostSupport.launchController(BookStoreActivity.class, i);
    }

    private static ListView list(BookStoreActivity a) {
        return a.findViewById(R.id.pull_refresh_list);
    }

    /** List position (header included) of the book with this id, or -1. */
    private static int rowOf(ListView lv, String id) {
        ListAdapter ad = lv.getAdapter();
        for (int p = 0; p < ad.getCount(); p++) {
            // Positions include the pull-to-refresh header, and banner rows hold BookCase items,
            // so the instanceof check skips both and matches only book rows.
            Object o = ad.getItem(p);
            if (o instanceof Book && id.equals(((Book) o).BOOK_ID)) {
                return p;
            }
        }
        return -1;
    }

    private static View rowView(ListView lv, int position) {
        // getChildAt counts only the attached rows, so the first visible position is subtracted; a
        // row scrolled off screen gives null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static void tapRow(ListView lv, int position) {
        // performItemClick goes through the list's OnItemClickListener, just as a tap does, and
        // the idle lets work posted by the click run before the next assertion.
        lv.performItemClick(rowView(lv, position), position, lv.getItemIdAtPosition(position));
        HostSupport.idle(100);
    }

    private static void touch(View v, int action, float y, long down) {
        // Every event of one gesture shares the same down time, so the list treats them as a
        // single gesture; x is fixed at the view's horizontal centre.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void shelfShowsBooksAndBannersDownloadsOnTapThenReads() {
        dao.insert(book("1001", "青石剑录", 1811));
        dao.insert(book("1003", "南巷雨季", 1884));
        dao.insert(book("1006", "星港夜航", 1453));
        dao.insert(book("1002", "寒江夜渡", 2000));
        ActivityController<BookStoreActivity> c = openShelf();
        BookStoreActivity a = c.get();
        final ListView lv = list(a);
        // 4 books + the two server banners, under the (closed) pull-to-refresh header
        assertTrue(HostSupport.idleUntil(() -> lv.getAdapter().getCount() == 7, 20000));
        // Adapter position 0 (the banner for position 1) shows at list position 1, one below the
        // header.
        assertEquals("阅读周刊", ((BookCase) lv.getAdapter().getItem(1)).getTitle());
        assertEquals("读书笔记", ((BookCase) lv.getAdapter().getItem(5)).getTitle());
        assertTrue(a.findViewById(R.id.tvBottom_bookshelf).isSelected());
        // A header with zero height means the pull-to-refresh header is closed.
        assertEquals(0, lv.getChildAt(0).getHeight());
        // the silent update check found the stand-in's newer version
        Fragment shelf = a.getSupportFragmentManager().getFragments().get(0);
        // The update dialog lives in the shelf fragment's child manager; it is dismissed so it
        // does not cover the screenshot.
        assertTrue(HostSupport.idleUntil(() -> shelf.getChildFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null, 20000));
        ((android.support.v4.app.DialogFragment) shelf.getChildFragmentManager().findFragmentByTag(UpdateFragment.TAG)).dismiss();
        HostSupport.idle(300);
        HostSupport.screenshotLoaded(a, screens, "shelf-books");

        // pull down past the header's height: refreshing, then the banners are reloaded and it closes
        long down = SystemClock.uptimeMillis();
        touch(lv, MotionEvent.ACTION_DOWN, 10, down);
        // Eleven moves, from y=40 to y=340 in steps of 30, drag the list far enough that the
        // header reads as ready to refresh before the finger lifts.
        for (int y = 40; y <= 340; y += 30) {
            touch(lv, MotionEvent.ACTION_MOVE, y, down);
        }
        TextView headerText = lv.findViewById(R.id.pull_header_text);
        assertEquals("松开刷新", headerText.getText().toString());
        touch(lv, MotionEvent.ACTION_UP, 340, down);
        assertEquals("正在刷新…", headerText.getText().toString());
        // The refresh is done once the header has shrunk back to zero height.
        assertTrue(HostSupport.idleUntil(() -> lv.getChildAt(0).getHeight() == 0, 20000));

        // tap a book with no file: TaskService downloads it, the row's progress fills up
        int p = rowOf(lv, "1001");
        tapRow(lv, p);
        // Exactly one start request for the download service is handed over.
        assertEquals(1, HostSupport.deliverStartedServices());
        // START_RANGE climbs while the file downloads; 1811 is the size given to book 1001.
        assertTrue(HostSupport.idleUntil(() -> dao.queryBookById("1001").START_RANGE == 1811, 30000));
        HostSupport.idle(5500); // the shelf's redraw timer
        View row = rowView(lv, rowOf(lv, "1001"));
        // The bar's progress reaches the book size, 1811, once the shelf has redrawn.
        assertEquals(1811, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.GONE, row.findViewById(R.id.status_bg).getVisibility());
        // Book 1003 still has no file, so its status overlay stays visible.
        assertEquals(View.VISIBLE, rowView(lv, rowOf(lv, "1003")).findViewById(R.id.status_bg).getVisibility());
        HostSupport.screenshotLoaded(a, screens, "shelf-downloaded");

        // a downloaded book opens the reader
        tapRow(lv, rowOf(lv, "1001"));
        // getNextStartedActivity removes the intent it returns, so the null check further down
        // only sees intents started after this one.
        Intent read = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(LemiReader.class.getName(), read.getComponent().getClassName());
        assertEquals("1001", ((Book) read.getParcelableExtra("book")).BOOK_ID);

        // with the download service gone (not yet bound, or disconnected) a tap does nothing
        ((ServiceConnection) ReflectionHelpers.getField(shelf, "mServiceConnection")).onServiceDisconnected(null);
        tapRow(lv, rowOf(lv, "1001"));
        assertNull(shadowOf(HostSupport.app()).getNextStartedActivity());
        c.pause().stop().destroy();
    }

    @Test
    public void longPressSelectsAndDeletesThenEmptyShelfOpensStore() {
        dao.insert(book("1003", "南巷雨季", 1884));
        ActivityController<BookStoreActivity> c = openShelf();
        BookStoreActivity a = c.get();
        final ListView lv = list(a);
        assertTrue(HostSupport.idleUntil(() -> lv.getAdapter().getCount() == 3, 20000)); // banner 1 + book
        int p = rowOf(lv, "1003");
        View row = rowView(lv, p);
        long down = SystemClock.uptimeMillis();
        // The press lands in the vertical middle of the only book row; holding it for a second
        // goes past the platform's long-press timeout.
        touch(lv, MotionEvent.ACTION_DOWN, row.getTop() + row.getHeight() / 2f, down);
        HostSupport.idle(1000);
        touch(lv, MotionEvent.ACTION_UP, row.getTop() + row.getHeight() / 2f, down);
        HostSupport.idle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutMenu).getVisibility());
        CheckBox cb = rowView(lv, p).findViewById(R.id.cbDelete);
        assertEquals(View.VISIBLE, cb.getVisibility());
        assertTrue(cb.isChecked()); // released after the long press: the row is ticked
        // The delete button shows how many rows are ticked.
        assertEquals("删除(1)", ((TextView) a.findViewById(R.id.btnDelete)).getText().toString());
        HostSupport.screenshotLoaded(a, screens, "shelf-select");

        a.findViewById(R.id.btnDelete).performClick();
        HostSupport.idle(300);
        // Deleting removes the book from the database as well as from the list.
        assertFalse(dao.isexists("1003"));
        assertEquals(View.GONE, a.findViewById(R.id.layoutMenu).getVisibility());
        // With no books left, the list is hidden and the empty-shelf image takes its place.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivNoBook).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
        HostSupport.screenshotLoaded(a, screens, "shelf-empty");

        // the empty-shelf image opens the store on the recommend tab
        a.findViewById(R.id.ivNoBook).performClick();
        Intent next = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(BookStoreActivity.class.getName(), next.getComponent().getClassName());
        // newIntent hands the intent to the activity that is already running, so the tab switch is
        // checked on the same instance.
        c.newIntent(next);
        HostSupport.idle(300);
        assertTrue(a.findViewById(R.id.tvBottom_recommend).isSelected());
        assertFalse(a.findViewById(R.id.tvBottom_bookshelf).isSelected());
        assertEquals("推荐", ((TextView) a.findViewById(R.id.pageTitle)).getText().toString());
        // the selected tab is marked
        assertNotEquals(((TextView) a.findViewById(R.id.tvBottom_bookshelf)).getCurrentTextColor(),
                ((TextView) a.findViewById(R.id.tvBottom_recommend)).getCurrentTextColor());
        c.pause().stop().destroy();
    }

    /** Banner rows: position 1 fills row 0, position 5 row 4, depending on how many books there are. */
    @Test
    public void bannerRowsSitAtOneAndFiveAmongTheBooks() {
        BookCase one = banner(1);
        BookCase five = banner(5);
        List<Book> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            six.add(book("b" + i, "书" + i, 10));
        }
        // A one-element array lets the anonymous listener record the flag passed to call; it stays
        // false until call(true) arrives.
        final boolean[] empty = new boolean[1];
        BookShelfAdapter ad = new BookShelfAdapter(six, Arrays.asList(one, five), HostSupport.app());
        ad.setBookListener(new BookShelfAdapter.BookListener() {
            public void CheckBoxCount(int n) {
            }

            public void delete(Book b) {
            }

            public boolean getStatus(Book b) {
                return false;
            }

            public void call(boolean is) {
                empty[0] = is;
            }
        });
        // Six books plus two banners: banner 1 at row 0, b0–b2 at rows 1–3, banner 5 at row 4,
        // b3–b5 at rows 5–7.
        assertEquals(8, ad.getCount());
        assertEquals(one, ad.getItem(0));
        assertEquals("b0", ((Book) ad.getItem(1)).BOOK_ID);
        assertEquals(five, ad.getItem(4));
        assertEquals("b3", ((Book) ad.getItem(5)).BOOK_ID);
        assertEquals("b5", ((Book) ad.getItem(7)).BOOK_ID);
        assertEquals(BookShelfAdapter.ISBANNER, ad.getItemViewType(4));
        assertEquals(BookShelfAdapter.ISBOOK, ad.getItemViewType(7));
        // an entry at another position gets no row
        ad.updateBook(six, Arrays.asList(one, banner(3), five), false);
        // The banner for position 3 is ignored, so the layout and the count of 8 stay as before.
        assertEquals(8, ad.getCount());
        assertEquals("b5", ((Book) ad.getItem(7)).BOOK_ID);
        // only banner 5: books before and after it
        ad.updateBook(six, Arrays.asList(five), false);
        // Without banner 1 the books fill rows 0–3 (b0–b3), banner 5 takes row 4 and b4–b5 follow
        // at rows 5–6.
        assertEquals(7, ad.getCount());
        assertEquals("b3", ((Book) ad.getItem(3)).BOOK_ID);
        assertEquals(five, ad.getItem(4));
        assertEquals("b4", ((Book) ad.getItem(5)).BOOK_ID);
        // three books: banner 5 only shows together with banner 1
        ad.updateBook(six.subList(0, 3), Arrays.asList(five), false);
        // With three books and no banner 1, banner 5 gets no row, leaving just the 3 books.
        assertEquals(3, ad.getCount());
        ad.updateBook(six.subList(0, 3), Arrays.asList(one, five), false);
        // Banner 1 at row 0, b0–b2 at rows 1–3, banner 5 at row 4: 5 rows.
        assertEquals(5, ad.getCount());
        assertEquals(five, ad.getItem(4));
        // fewer than three: only banner 1
        ad.updateBook(six.subList(0, 2), Arrays.asList(one, five), false);
        // Two books get banner 1 only: 1 + 2 = 3 rows.
        assertEquals(3, ad.getCount());
        assertFalse(empty[0]);
        // no books: no banners either, and the fragment is told the shelf is empty
        ad.updateBook(new ArrayList<Book>(), Arrays.asList(one, five), false);
        // Zero books give zero rows even though banners are supplied, and the adapter calls the
        // listener with true.
        assertEquals(0, ad.getCount());
        assertTrue(empty[0]);
    }

    private static BookCase banner(int position) {
        // A BookCase built by Gson from JSON holding only position and title, which are the only
        // fields the adapter tests use.
        return new Gson().fromJson("{\"position\":" + position + ",\"title\":\"banner" + position + "\"}", BookCase.class);
    }

    @Test
    public void settingsFromShelfTitleSwitchesPushAndChecksForUpdate() {
        ActivityController<BookStoreActivity> c = openShelf();
        BookStoreActivity a = c.get();
        // The left title button on the shelf opens the settings screen.
        View settings = a.findViewById(R.id.titleLeft);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        Intent next = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(SetingActivity.class.getName(), next.getComponent().getClassName());
        // The shelf is paused and stopped before settings is launched, as it would be when a new
        // activity covers it.
        c.pause().stop();
        ActivityController<SetingActivity> sc = HostSupport.launchController(SetingActivity.class, next);
        SetingActivity s = sc.get();
        CheckBox push = s.findViewById(R.id.seting_isupdate);
        assertTrue(push.isChecked());
        push.performClick();
        // getBoolean defaults to true here, so reading false proves the click wrote the setting to
        // the "config" preferences.
        assertFalse(s.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isupdate", true));

        // No update fragment exists before the check is asked for, so the one found next comes
        // from the click.
        assertNull(s.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG));
        s.findViewById(R.id.seting_check_update).performClick();
        assertTrue(HostSupport.idleUntil(() -> s.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null, 20000));
        // The update fragment shows a dialog, which the screenshot below includes.
        assertNotNull(HostSupport.showingDialog());
        HostSupport.screenshotWithDialog(s, screens, "settings-update");
        sc.pause().stop().destroy();
    }
}
