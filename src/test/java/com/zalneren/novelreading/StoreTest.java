/*
 * Exercises the store's recommend, ranking, category and search tabs and the book list screens
 * under Robolectric. By default the local server answers; HostSupport.proxyTo switches requests to
 * an unreachable port or to a second server with longer lists. Each test opens a screen and waits
 * through loaded until an adapter view holds an exact row count. It then taps a row through tap,
 * reads the row's text with text, and checks the started intent with next. Each test that
 * redirects the proxy calls proxyTo(0) in finally, so a failing assertion does not leave later
 * tests routed to the wrong server.
 */
package com.zalneren.novelreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.novelreading.book.BookListActivity;
import com.zalneren.novelreading.book.BookdetailActivity;
import com.zalneren.novelreading.book.SortInfoActivity;
import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.phone.params.persists.Booklist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store's recommend, ranking, category and search tabs and the book list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
    /**
     * Screenshots of these tests go to target/screens-store under the working directory.
     */
    private final File screens = new File(System.getProperty("user.dir"), "target/screens-store");

    @Before
    public void setUp() {
        // Started before each test, because every store screen loads its lists over the network.
        HostSupport.startStandIn();
    }

    /**
     * Opens the store on one tab. The tab is one of BookStoreActivity's tab constants: RECOMMEND,
     * THEME, sort or SEARCH.
     */
    private static BookStoreActivity store(int tab) {
        return HostSupport.launch(BookStoreActivity.class,
                new Intent(HostSupport.app(), BookStoreActivity.class).putExtra(BookStoreActivity.TAB_INDEX_KEY, tab));
    }

    private static void loaded(AdapterView<?> v, int count) {
        // Waits up to 20 s for an adapter whose count is exactly count, not at least count. A
        // duplicated or extra page fails just like a missing one. The message shows the last count
        // seen. The further 100 ms runs pending work before tap or text reads child views.
        assertTrue("rows: " + v.getCount(), HostSupport.idleUntil(() -> v.getAdapter() != null && v.getCount() == count, 20000));
        HostSupport.idle(100);
    }

    private static void tap(AdapterView<?> v, int position) {
        // getChildAt counts only on-screen children, so the row's view is found by subtracting the
        // first visible position. For example, position 7 with first visible position 2 is child
        // 5.
        v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, v.getItemIdAtPosition(position));
        HostSupport.idle(100);
    }

    private static Intent next(Class<? extends Activity> expected) {
        // Takes the next started activity off the queue and fails if it belongs to another class.
        Intent i = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(AdapterView<?> v, int position, int id) {
        // Uses the same visible-position offset as tap, so the row must be on screen.
        return ((TextView) v.getChildAt(position - v.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    @Test
    public void recommendTabPagesThreeListsAndOpensDetails() {
        BookStoreActivity a = store(BookStoreActivity.RECOMMEND);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The sliding tab layout's first child is the strip, holding one TextView per page title.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.slidingtablayout)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The three page titles, in this order.
        assertEquals(Arrays.asList("最热", "男频", "女频"), titles);
        // page gives the list of the first ViewPager page; the hottest list holds six rows from
        // the server.
        AbsListView hottest = page(pager, 0);
        loaded(hottest, 6);
        HostSupport.screenshotLoaded(a, screens, "store-recommend");

        // Clicking the second tab must move the pager to page 1 and mark that tab selected.
        strip.getChildAt(1).performClick();
        HostSupport.idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        AbsListView male = page(pager, 1);
        loaded(male, 3); // the books of the 男频 categories
        assertTrue(male.isShown());
        HostSupport.screenshotLoaded(a, screens, "store-recommend-male");
        tap(male, 0);
        Intent detail = next(BookdetailActivity.class);
        // The detail screen gets the title shown in row 0 and a book id of 100 followed by one
        // digit.
        assertEquals(text(male, 0, R.id.tvItemRecommendTitle), detail.getStringExtra("book_name_key"));
        assertTrue(detail.getStringExtra("BOOK_ID_KEY").matches("100\\d"));
    }

    private static AbsListView page(ViewPager pager, int i) {
        // instantiateItem hands back the adapter's fragment for that page. Every page's list has
        // the id femalelist, so the same lookup serves each page.
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        return f.getView().findViewById(R.id.femalelist);
    }

    @Test
    public void rankingTabListsThemesAndOpensTheirBookList() {
        // THEME is the ranking tab.
        BookStoreActivity a = store(BookStoreActivity.THEME);
        AbsListView themes = a.findViewById(R.id.lvBang);
        loaded(themes, 4); // the theme subcategories marked topspot 1
        // The loading dialog must be hidden once the list is filled.
        assertEquals(View.GONE, a.findViewById(R.id.mydialog).getVisibility());
        HostSupport.screenshotLoaded(a, screens, "store-ranking");
        tap(themes, 0);
        Intent list = next(BookListActivity.class);
        // Row 0's theme passes its id and name as extras. Launching that intent shows two books
        // and uses the name as the title.
        assertEquals("501", list.getStringExtra(BookListActivity.CAT_ID_KEY));
        assertEquals("江湖刀剑榜", list.getStringExtra(BookListActivity.CAT_NAME_KEY));
        BookListActivity l = (BookListActivity) HostSupport.launchIntent(list);
        AbsListView books = l.findViewById(R.id.booklistview);
        loaded(books, 2);
        assertEquals("青石剑录", text(books, 0, R.id.tvItemBookName));
        assertEquals("江湖刀剑榜", ((TextView) l.findViewById(R.id.titleLeft)).getText().toString());
    }

    @Test
    public void categoryTabOpensSerialAndFinishedListsOrABookList() {
        // sort is the category tab, with male, female and society channel grids of three entries
        // each.
        BookStoreActivity a = store(BookStoreActivity.sort);
        AbsListView male = a.findViewById(R.id.gvMaleChannel);
        AbsListView society = a.findViewById(R.id.gvSocietyChannel);
        loaded(male, 3);
        loaded((AbsListView) a.findViewById(R.id.gvFemaleChannel), 3);
        loaded(society, 3);
        HostSupport.screenshotLoaded(a, screens, "store-category");

        tap(male, 1); // 武侠
        // A male-channel entry opens SortInfoActivity, which reads its category from the plain
        // string key cat_id_key.
        Intent sortInfo = next(SortInfoActivity.class);
        assertEquals("102", sortInfo.getStringExtra("cat_id_key"));
        SortInfoActivity s = (SortInfoActivity) HostSupport.launchIntent(sortInfo);
        AbsListView finished = s.findViewById(R.id.lvBookInfo);
        loaded(finished, 1);
        // The list shown first holds finished books, with whole_book equal to 1.
        assertEquals(1, ((Booklist.Book) finished.getItemAtPosition(0)).getWhole_book());
        // Clicking the serial tab hides the finished list. The activity then holds exactly two
        // fragments, finished first and serial second, and the second one's list is shown.
        s.findViewById(R.id.tvTop_lianzai).performClick();
        HostSupport.idle(300);
        assertFalse(finished.isShown());
        List<Fragment> tabs = s.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        AbsListView serial = tabs.get(1).getView().findViewById(R.id.lvBookInfo);
        loaded(serial, 1);
        assertTrue(serial.isShown());
        assertEquals("寒江刀客", text(serial, 0, R.id.tvItemBookName));
        HostSupport.screenshotLoaded(s, screens, "store-category-serial");
        tap(serial, 0);
        assertEquals("1002", next(BookdetailActivity.class).getStringExtra("BOOK_ID_KEY"));

        tap(society, 1); // 散文: straight to a book list
        Intent list = next(BookListActivity.class);
        assertEquals("302", list.getStringExtra(BookListActivity.CAT_ID_KEY));
        assertEquals("散文", list.getStringExtra(BookListActivity.CAT_NAME_KEY));
    }

    @Test
    public void searchTabShowsKeywordsInWindowsOfSevenAndSearches() {
        BookStoreActivity a = store(BookStoreActivity.SEARCH);
        AbsListView hot = a.findViewById(R.id.gvSearchHot);
        // Eight cells: seven keywords, then the refresh cell last.
        loaded(hot, 8);
        assertEquals("青石剑录", text(hot, 0, R.id.tvItemHotWord));
        assertEquals("运河", text(hot, 6, R.id.tvItemHotWord));
        assertEquals("换一换", text(hot, 7, R.id.tvItemHotWord));
        HostSupport.screenshotLoaded(a, screens, "store-search");
        // Tapping the refresh cell at position 7 shows the next window. With 18 keywords the
        // windows hold 7, 7 and 4.
        tap(hot, 7);
        loaded(hot, 8);
        assertEquals("陈知远", text(hot, 0, R.id.tvItemHotWord));
        tap(hot, 7);
        loaded(hot, 5); // the last 4 of 18, then 换一换
        assertEquals("夜航", text(hot, 3, R.id.tvItemHotWord));
        // In the window of four the refresh cell sits at position 4, not 7. Tapping it after the
        // last window wraps back to the first seven.
        tap(hot, 4);
        loaded(hot, 8); // wrapped round
        assertEquals("青石剑录", text(hot, 0, R.id.tvItemHotWord));
        // Tapping a keyword cell opens a detail screen with that keyword as the book name.
        tap(hot, 2);
        assertEquals("寒江", next(BookdetailActivity.class).getStringExtra("book_name_key"));

        EditText query = a.findViewById(R.id.etSearch);
        // A query of spaces counts as empty: the search shows a toast and starts no activity.
        query.setText("   ");
        a.findViewById(R.id.btnSearch).performClick();
        assertEquals(a.getString(R.string.not_can_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(HostSupport.app()).getNextStartedActivity());
        // A real keyword opens BookListActivity with KEY_WORD_KEY set and the search result string
        // as its name.
        query.setText("寒江");
        a.findViewById(R.id.btnSearch).performClick();
        Intent list = next(BookListActivity.class);
        assertEquals("寒江", list.getStringExtra(BookListActivity.KEY_WORD_KEY));
        assertEquals(a.getString(R.string.serach_result), list.getStringExtra(BookListActivity.CAT_NAME_KEY));
    }

    @Test
    public void bookListRetriesAfterANetworkFailureAndOpensDetails() throws Exception {
        // A keyword list with no category id.
        Intent intent = new Intent(HostSupport.app(), BookListActivity.class)
                .putExtra(BookListActivity.CAT_NAME_KEY, "搜索结果").putExtra(BookListActivity.KEY_WORD_KEY, "苏晚晴");
        BookListActivity l;
        try {
            HostSupport.proxyTo(HostSupport.closedPort()); // no network
            l = HostSupport.launch(BookListActivity.class, intent);
            View retry = l.findViewById(R.id.ivNoNetwork);
            // Once the request fails, the no-network image shows and the loading dialog is gone.
            assertTrue(HostSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 20000));
            assertEquals(View.GONE, l.findViewById(R.id.mydialog).getVisibility());
            HostSupport.screenshotLoaded(l, screens, "booklist-retry");
        } finally {
            // Restored in finally, before the retry, so the retry click reaches the server.
            HostSupport.proxyTo(0);
        }
        // Clicking the no-network image loads again; two rows matched by author appear and the
        // image hides.
        l.findViewById(R.id.ivNoNetwork).performClick();
        AbsListView books = l.findViewById(R.id.booklistview);
        loaded(books, 2); // by author
        assertEquals(View.GONE, l.findViewById(R.id.ivNoNetwork).getVisibility());
        HostSupport.screenshotLoaded(l, screens, "booklist");
        tap(books, 1);
        Intent detail = next(BookdetailActivity.class);
        // The detail screen gets the id of the Book at the tapped row.
        assertEquals(((Booklist.Book) books.getItemAtPosition(1)).getId(), detail.getStringExtra("BOOK_ID_KEY"));
    }

    /** Book list paging: a failed next page goes, and the retry image loads that page, not the first. */
    @Test
    public void bookListRetriesAFailedNextPageAndGoesOnPaging() throws Exception {
        // A second server whose category 303 holds more books than one page. Its port is what
        // proxyTo switches to.
        int large = HostSupport.startLargeStandIn();
        try {
            HostSupport.proxyTo(large);
            BookListActivity l = HostSupport.launch(BookListActivity.class, new Intent(HostSupport.app(), BookListActivity.class)
                    .putExtra(BookListActivity.CAT_NAME_KEY, "科普").putExtra(BookListActivity.CAT_ID_KEY, "303"));
            ListView books = l.findViewById(R.id.booklistview);
            // The first page holds 10 rows.
            loaded(books, 10);
            HostSupport.proxyTo(HostSupport.closedPort());
            books.setSelection(9); // to the end: the next page is asked for, and fails
            View retry = l.findViewById(R.id.ivNoNetwork);
            assertTrue(HostSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 20000));
            // No footer is left after the failed page.
            assertEquals(0, books.getFooterViewsCount());
            HostSupport.screenshot(l, screens, "booklist-page-retry");
            HostSupport.proxyTo(large);
            // The retry must ask for page two, not page one. Twenty rows with row 10 named "科普11"
            // rule out the first page being added twice.
            retry.performClick();
            loaded(books, 20);
            assertEquals("科普11", ((Booklist.Book) books.getItemAtPosition(10)).getName());
            books.setSelection(19);
            // Reaching row 19 loads the third page, reaching 25. So category 303 on this server
            // has 25 books, paged 10, 10 and 5.
            loaded(books, 25);
        } finally {
            HostSupport.proxyTo(0);
        }
    }

    /** A category's list whose first load fails shows the retry image, which loads it. */
    @Test
    public void categoryListRetriesAFailedLoad() throws Exception {
        int large = HostSupport.startLargeStandIn();
        try {
            // Unreachable from the start, so the very first load fails.
            HostSupport.proxyTo(HostSupport.closedPort());
            SortInfoActivity s = HostSupport.launch(SortInfoActivity.class,
                    new Intent(HostSupport.app(), SortInfoActivity.class).putExtra("cat_id_key", "303"));
            View retry = s.findViewById(R.id.ivNoNetwork);
            assertTrue(HostSupport.idleUntil(() -> retry.getVisibility() == View.VISIBLE, 20000));
            assertEquals(View.GONE, s.findViewById(R.id.mydialog).getVisibility());
            HostSupport.screenshot(s, screens, "category-retry");
            HostSupport.proxyTo(large);
            retry.performClick();
            // Ten rows after the retry: the first page.
            loaded((AbsListView) s.findViewById(R.id.lvBookInfo), 10);
            assertEquals(View.GONE, retry.getVisibility());
            HostSupport.screenshotLoaded(s, screens, "category-retried");
        } finally {
            HostSupport.proxyTo(0);
        }
    }

    /** LvAdapter paging: each page is appended in order; a missing page adds nothing. */
    @Test
    public void listAdapterAppendsPages() {
        // Built on an empty list and fed pages directly, with no activity involved.
        BookListActivity.Adapter ad = new BookListActivity.Adapter(HostSupport.app(), new ArrayList<Booklist.Book>());
        List<Booklist.Book> one = Arrays.asList(new Booklist.Book(), new Booklist.Book());
        List<Booklist.Book> two = Arrays.asList(new Booklist.Book());
        ad.addAll(one);
        ad.addAll(two);
        assertEquals(3, ad.getCount());
        // Pages are appended in order: index 1 is page one's second book, index 2 is page two's
        // first.
        assertEquals(one.get(1), ad.getItem(1));
        assertEquals(two.get(0), ad.getItem(2));
        // A null page leaves the count at 3.
        ad.addAll(null);
        assertEquals(3, ad.getCount());
    }
}
