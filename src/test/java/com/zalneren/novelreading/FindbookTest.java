package com.zalneren.novelreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.novelreading.bookshelf.FindbookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The find-book form (checks, the request, the remembered pairs). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindbookTest {
    private FindbookActivity f;

    @Before
    public void setUp() {
        HostSupport.startStandIn();
    }

    private void open() {
        f = HostSupport.launch(FindbookActivity.class, new Intent(HostSupport.app(), FindbookActivity.class));
    }

    private String submit(String name, String author) {
        ((EditText) f.findViewById(R.id.etFindBookName)).setText(name);
        ((EditText) f.findViewById(R.id.etFindBookAuthor)).setText(author);
        // Resetting first makes the return value the toast of this tap alone, or null when the tap
        // showed none.
        ShadowToast.reset();
        f.findViewById(R.id.titleRight).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Submits and waits for the answer's toast. */
    private String send(String name, String author) {
        // No toast right after the tap means every check passed and the request went out.
        assertEquals(null, submit(name, author));
        // Up to 20000 ms of fake main-looper time in 50 ms steps, so the network reply can post
        // its toast.
        assertTrue(HostSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        return ShadowToast.getTextOfLatestToast();
    }

    private String field(int id) {
        return ((EditText) f.findViewById(id)).getText().toString();
    }

    @Test
    public void findBookFromStoreSendsTheRequestAndRemembersThePair() {
        BookStoreActivity store = HostSupport.launch(BookStoreActivity.class,
                new Intent(HostSupport.app(), BookStoreActivity.class).putExtra(BookStoreActivity.TAB_INDEX_KEY, BookStoreActivity.BOOKCASE));
        // Robolectric only records the started activity, so the intent is checked and then
        // launched by hand.
        store.findViewById(R.id.titleRight).performClick();
        Intent next = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(FindbookActivity.class.getName(), next.getComponent().getClassName());
        f = (FindbookActivity) HostSupport.launchIntent(next);
        HostSupport.screenshot(f, new File(System.getProperty("user.dir"), "target/screens-store"), "findbook");

        // The name goes in with spaces around it but the toast shows it without them, so the form
        // trims before sending.
        assertEquals("已收到您的找书请求：《无名之书》（佚名），上架后会第一时间通知您", send(" 无名之书 ", "佚名"));
        assertEquals("", field(R.id.etFindBookName));
        assertEquals("", field(R.id.etFindBookAuthor));
        // the same pair again is not sent
        assertEquals(f.getString(R.string.hasebean_commit), submit("无名之书", "佚名"));
        assertEquals("无名之书", field(R.id.etFindBookName));
    }

    @Test
    public void formChecksNameAuthorAndAnUnfinishedRequest() {
        open();
        // A name of spaces only counts as empty.
        assertEquals(f.getString(R.string.please_input_book_name), submit("  ", "某人"));
        assertEquals(f.getString(R.string.please_input_authoe_name), submit("某书", ""));
        // Accepted and still in flight: no toast yet.
        assertEquals(null, submit("雾中灯塔", "林岚"));
        // a second tap, with another pair, while the request is under way: the sent pair is kept
        assertEquals(f.getString(R.string.is_commit_unfinish), submit("另一本书", "某某"));
        // The fields empty once the reply arrives, which ends the wait.
        assertTrue(HostSupport.idleUntil(() -> field(R.id.etFindBookName).isEmpty(), 20000));
        // The pair that was in flight, now answered, is remembered as already sent.
        assertEquals(f.getString(R.string.hasebean_commit), submit("雾中灯塔", "林岚"));
    }

    @Test
    public void failedSendShowsCommitFailAndIsNotRemembered() throws Exception {
        open();
        try {
            // Requests through a port with no listener fail, which produces the failure toast.
            HostSupport.proxyTo(HostSupport.closedPort()); // no network
            assertEquals(f.getString(R.string.commit_fail), send("海边书屋", "陈舟"));
        } finally {
            HostSupport.proxyTo(0);
        }
        // A failed send keeps the entered text.
        assertEquals("海边书屋", field(R.id.etFindBookName));
        // The failed pair was not remembered, so it now goes through.
        assertTrue(send("海边书屋", "陈舟").startsWith("已收到您的找书请求"));
    }
}
