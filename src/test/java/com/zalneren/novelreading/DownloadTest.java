/*
 * Tests book downloading end to end under Robolectric. The details screen's button drives
 * TaskService, and DownloadTask is also run directly on the test thread. The downloaded .nbp file
 * must match the bytes fetched from the same link. A completed book must unpack into a catalogue
 * and chapter files, which assertUnpacked checks against the plain-text source in DATA. Each test
 * first removes its book's packed file and unpacked folder.
 */
package com.zalneren.novelreading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.book.BookdetailActivity;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.download.DownloadTask;
import com.zalneren.novelreading.reading.LemiReader;
import com.zalneren.novelreading.services.BookUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The details screen's button through TaskService's ranged download to the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest {

    private static final File SCREENS = new File(System.getProperty("user.dir"), "target/screens-download");
    /**
     * Holds each book's source text, which is read to know the expected chapters.
     */
    private static final File DATA = new File(System.getProperty("user.dir"), "stubs/standin/data/books");

    /** 开始下载 → TaskService downloads → 开始阅读, chapters unpacked into the cache. */
    @Test
    public void detailsDownloadToTheEnd() throws Exception {
        BookdetailActivity a = openDetails("1002");
        TextView btn = a.findViewById(R.id.btnBookDetailsREAD);
        HostSupport.screenshotLoaded(a, SCREENS, "details");
        btn.performClick();
        // The button text changes at once, but the download only runs once the recorded service
        // start is delivered.
        assertEquals("等待下载", btn.getText().toString());
        assertEquals(1, HostSupport.deliverStartedServices());
        assertTrue(HostSupport.idleUntil(() -> "开始阅读".equals(btn.getText().toString()), 20000));
        HostSupport.screenshot(a, SCREENS, "downloaded");
        assertUnpacked("1002");

        // a related book's details in between leave this screen's button reading
        openDetails("1001");
        btn.performClick();
        assertEquals(LemiReader.class.getName(), shadowOf(HostSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The link may come before the download service is bound; the button shows its state on binding. */
    @Test
    public void linkBeforeTheServiceBindsStillShowsTheButtonsState() {
        HostSupport.startStandIn();
        clean("1006");
        Intent i = new Intent(HostSupport.app(), BookdetailActivity.class)
                .putExtra("BOOK_ID_KEY", "1006").putExtra("book_name_key", "");
        // Created and started but not resumed, so the book info and link load while TaskService is
        // still unbound.
        ActivityController<BookdetailActivity> c = Robolectric.buildActivity(BookdetailActivity.class, i).create().start();
        TextView title = c.get().findViewById(R.id.titleLeft);
        assertTrue("info and link came", HostSupport.idleUntil(() -> title.getText().length() > 0, 15000));
        TextView btn = c.get().findViewById(R.id.btnBookDetailsREAD);
        // Without the service, the button keeps its loading text even though the link is known.
        assertEquals(BookdetailActivity.LOADING_VALUE, btn.getText().toString());
        c.resume(); // binds TaskService
        assertTrue(HostSupport.idleUntil(() -> "开始下载".equals(btn.getText().toString()), 5000));
    }

    /** Pause mid-way shows 继续下载 with the percentage; resuming completes the same file. */
    @Test
    public void pauseAndResume() throws Exception {
        BookdetailActivity a = openDetails("1004");
        TextView btn = a.findViewById(R.id.btnBookDetailsREAD);
        File nbp = new File(DownloadTask.Cache, "1004.nbp");
        HostSupport.standInHoldFiles(true); // the stand-in sends half the file, then waits
        try {
            btn.performClick();
            HostSupport.deliverStartedServices();
            // Waits until the button shows its pause text, which means the transfer is under way
            // and held mid-file.
            assertTrue(HostSupport.idleUntil(() -> btn.getText().toString().startsWith("暂停"), 20000));
            btn.performClick();
            assertEquals(1, HostSupport.deliverStartedServices());
        } finally {
            HostSupport.standInHoldFiles(false);
        }
        // the running pass stops at its next chunk, the queued pause pass at its first
        assertTrue(HostSupport.idleUntil(() -> broadcasts("PAUSESUCCESSFUL") == 2
                && a.status == BookdetailActivity.STARTDOWNLOAD, 20000));
        // The saved row's START_RANGE is the resume offset. It must lie strictly inside the book
        // and equal the bytes on disk.
        Book saved = BookSQLiteDao.getIntances(HostSupport.app()).queryBookById("1004");
        assertTrue(saved.START_RANGE > 0 && saved.START_RANGE < saved.BOOK_SIZE);
        assertEquals(saved.START_RANGE, nbp.length());
        // For example, 512 of 2048 bytes gives 512 / 2048 * 100 = 25, shown with two decimals as
        // "25.00%". getPresent is checked with those numbers.
        assertEquals(String.format("继续下载%.2f%%", (float) saved.START_RANGE / (float) saved.BOOK_SIZE * 100),
                btn.getText().toString());
        assertEquals("25.00%", a.getPresent(512, 2048));
        HostSupport.screenshot(a, SCREENS, "paused");

        btn.performClick();
        // Resuming is another service start. It must continue from the saved offset to a full,
        // byte-identical file.
        assertEquals(1, HostSupport.deliverStartedServices());
        assertTrue(HostSupport.idleUntil(() -> "开始阅读".equals(btn.getText().toString()), 20000));
        assertArrayEquals(fetch(saved.BOOK_URL), Files.readAllBytes(nbp.toPath()));
        assertUnpacked("1004");
    }

    /**
     * DownloadTask's rules: a Range request from START_RANGE, appended at that offset (bytes
     * before it are kept); unpacked only when START_RANGE reaches BOOK_SIZE exactly.
     */
    @Test
    public void rangeAppendAndCompletionRule() throws Exception {
        HostSupport.startStandIn();
        String url = "http://books.example:8080/reader/file/1003.nbp?bookid=1003";
        byte[] served = fetch(url);
        // k = 92 bytes are written ahead of the task, which starts its Range request at that
        // offset.
        int k = 0x58 + 4; // header and count already on disk, marked as ours
        File nbp = clean("1003");
        DownloadTask.Cache.mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(nbp, "rw")) {
            byte[] prefix = served.clone();
            // The first 9 bytes are overwritten with a marker, so the test can tell whether the
            // task rewrote the prefix.
            System.arraycopy("PREFILLED".getBytes(StandardCharsets.US_ASCII), 0, prefix, 0, 9);
            raf.write(prefix, 0, k);
        }
        run(new DownloadTask(book("1003", url, k, served.length), HostSupport.app()));
        byte[] got = Files.readAllBytes(nbp.toPath());
        assertEquals("PREFILLED", new String(got, 0, 9, StandardCharsets.US_ASCII));
        // Once the served bytes are put back in the marker's place, the rest must equal the served
        // file exactly.
        System.arraycopy(served, 0, got, 0, 9);
        assertArrayEquals(served, got);
        // Unpacking still succeeds with the marked prefix on disk.
        assertUnpacked("1003");

        // a size the file never reaches: everything written, nothing unpacked
        File other = clean("1005");
        String url5 = "http://books.example:8080/reader/file/1005.nbp?bookid=1005";
        // BOOK_SIZE is set 10 bytes past the real length, so START_RANGE never equals it.
        run(new DownloadTask(book("1005", url5, 0, fetch(url5).length + 10), HostSupport.app()));
        assertEquals(fetch(url5).length, other.length());
        assertFalse(new File(DownloadTask.Cache, "1005").exists());
    }

    /** DownloadTask's error path: an answer other than 206 broadcasts the network notice. */
    @Test
    public void failedAnswerSendsNetworkNotice() {
        HostSupport.startStandIn();
        clean("9999");
        DownloadTask t = new DownloadTask(book("9999", "http://books.example:8080/reader/file/9999.nbp?bookid=9999", 0, 100),
                HostSupport.app());
        run(t);
        // run cleared FLAG beforehand, so its being true shows the error path set it.
        assertTrue(t.FLAG);
        assertEquals(1, broadcasts("NETWORKNOTICEACTION"));
    }

    // ---------------------------------------------------------------- helpers

    private static BookdetailActivity openDetails(String id) {
        HostSupport.startStandIn();
        HostSupport.idle(300);
        clean(id);
        Intent i = new Intent(HostSupport.app(), BookdetailActivity.class)
                .putExtra("BOOK_ID_KEY", id).putExtra("book_name_key", "");
        BookdetailActivity a = HostSupport.launch(BookdetailActivity.class, i);
        TextView btn = a.findViewById(R.id.btnBookDetailsREAD);
        // Returns only after the button shows its start text, waiting up to 15 s.
        assertTrue("details loaded", HostSupport.idleUntil(() -> "开始下载".equals(btn.getText().toString()), 15000));
        return a;
    }

    /** The book's catalogue and every chapter file are in the cache; chapter 1 reads as in the data. */
    private static void assertUnpacked(String id) throws IOException {
        File dir = new File(DownloadTask.Cache, id);
        List<Map<String, String>> items = BookUtil.ourInstace().getItems(new File(dir, id + ".xml"));
        List<String> lines = Files.readAllLines(new File(DATA, id + ".txt").toPath(), StandardCharsets.UTF_8);
        int chapters = 0;
        String title = null, firstParagraph = null;
        // Lines starting with "### " are chapter titles. The first title is remembered, along with
        // the first non-empty line after it, for chapter 1.
        for (String line : lines) {
            if (line.startsWith("### ")) {
                chapters++;
                title = title == null ? line.substring(4).trim() : title;
            } else if (title != null && firstParagraph == null && !line.trim().isEmpty()) {
                firstParagraph = line.trim();
            }
        }
        // There must be one catalogue item per title, and the first item's content must be the
        // first title.
        assertEquals(chapters, items.size());
        assertEquals(title, items.get(0).get("content"));
        for (Map<String, String> item : items) {
            // Each item's id names its chapter file in the book's folder.
            assertTrue(new File(dir, item.get("id") + ".nbp").isFile());
        }
        String text = BookUtil.ourInstace().getContent(new File(dir, items.get(0).get("id") + ".nbp"));
        // Passing text as the message shows the chapter content whenever it lacks the paragraph.
        assertTrue(text, text.contains(firstParagraph));
    }

    /** Runs a task as TaskService does for a start (FLAG false), here on the test thread. */
    private static void run(DownloadTask t) {
        // Runs synchronously, so the task has finished when this returns.
        t.FLAG = false;
        t.run();
    }

    private static Book book(String id, String url, long start, long size) {
        // Only id, link, start offset and size are filled; the other text fields are empty.
        return new Book(id, "", "", "", url, start, size, "", "", "");
    }

    private static File clean(String id) {
        File nbp = new File(DownloadTask.Cache, id + ".nbp");
        // Deletes the packed file, then each file in the unpacked folder, then the folder itself.
        nbp.delete();
        File dir = new File(DownloadTask.Cache, id);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        // A folder is only removed once it is empty, which is why its files go first.
        dir.delete();
        return nbp;
    }

    private static int broadcasts(String action) {
        // The download thread adds to this list while the test reads it: read by index, not by iterator.
        List<Intent> sent = shadowOf(HostSupport.app()).getBroadcastIntents();
        // Counts every matching broadcast the app has sent so far, not only those since the last
        // check.
        int n = 0;
        for (int k = 0; k < sent.size(); k++) {
            if (action.equals(sent.get(k).getAction())) {
                n++;
            }
        }
        return n;
    }

    /**
     * Reads the whole body through a plain URL stream; tests use the result as the expected file
     * bytes.
     */
    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
