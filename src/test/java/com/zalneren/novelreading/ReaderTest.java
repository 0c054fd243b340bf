package com.zalneren.novelreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalneren.novelreading.animation.AnimationProvider;
import com.zalneren.novelreading.animation.NoneAnimationProvider;
import com.zalneren.novelreading.animation.ShiftAnimationProvider;
import com.zalneren.novelreading.animation.ZLAndroidPaintContext;
import com.zalneren.novelreading.animation.ZLAndroidWidget;
import com.zalneren.novelreading.beans.Book;
import com.zalneren.novelreading.beans.Mark;
import com.zalneren.novelreading.core.FBView;
import com.zalneren.novelreading.core.ZLView;
import com.zalneren.novelreading.db.DatabaseManager;
import com.zalneren.novelreading.db.dao.BookSQLiteDao;
import com.zalneren.novelreading.db.helper.BookSQLiteHelper;
import com.zalneren.novelreading.directory.DirectoryActivity;
import com.zalneren.novelreading.library.ZLlibrary;
import com.zalneren.novelreading.manager.BookManager;
import com.zalneren.novelreading.reading.BookReader;
import com.zalneren.novelreading.reading.LemiReader;
import com.zalneren.novelreading.services.BookUtil;
import com.zalneren.phone.params.network.manager.RetrofitSingleton;
import com.zalneren.phone.params.network.url.api.LemiBookService;
import com.zalneren.phone.params.persists.Download;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The reader (LemiReader) and its chapter list and bookmarks (DirectoryActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    /**
     * Serves as both the request id and the name of the cache file and directory.
     */
    private static final String ID = "1003"; // 4 chapters: 旧书店, 对面的花店, 借书卡, 放晴
    private final File screens = new File(System.getProperty("user.dir"), "target/screens-reader");
    private Book book;
    /**
     * The reader now open; open replaces it, and directory and pick drive its lifecycle.
     */
    private ActivityController<LemiReader> c;
    /**
     * The intent that started DirectoryActivity, kept so pick can return the result under that
     * same request.
     */
    private Intent request;

    @Before
    public void setUp() throws IOException {
        HostSupport.startStandIn();
        // the app's singletons outlive a test's application; point them at this one
        ReflectionHelpers.setStaticField(BookSQLiteDao.class, "intances", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(BookSQLiteHelper.class, "ourInstace", null);
        // savepath is static, so it is pointed at the cache path of the application now running.
        BookManager.savepath = MyApplication.getinstance().getBookCachePath();
        // the book as BookdetailActivity builds it, its file unpacked into the chapter cache as
        // DownloadTask does on completion
        LemiBookService s = RetrofitSingleton.Instance().create(LemiBookService.class);
        book = new Book(s.getBookInfo(ID, null).execute().body());
        // The download answer supplies the packed file's URL and size, which travel with the book
        // into the reader's intent.
        Download d = s.getBookDownload("small", ID).execute().body();
        book.BOOK_URL = d.getLink();
        book.BOOK_SIZE = d.getSize();
        File nbp = new File(MyApplication.getinstance().getBookCachePath(), ID + ".nbp");
        try (InputStream in = new URL(book.BOOK_URL).openStream()) {
            Files.copy(in, nbp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Unpacks into a directory named by the id beside the .nbp; the chapter-list test deletes
        // one chapter file from it.
        BookUtil.ourInstace().unnbp(nbp, new File(nbp.getParentFile(), ID).getPath(), ID);
    }

    // ------------------------------------------------------------------ helpers

    private LemiReader open(int fontSize) {
        // The size is stored before launch so the first layout already uses it.
        ZLlibrary.getInstances().putTextSize(fontSize);
        c = HostSupport.launchController(LemiReader.class,
                new Intent(HostSupport.app(), LemiReader.class).putExtra("book", book));
        // Lets posted start-up work run before the first frames are drawn.
        HostSupport.idle(300);
        frames();
        return c.get();
    }

    /** The display's frames: Robolectric doesn't draw invalidated views, a turn ends in onDraw. */
    private void frames() {
        // Sixteen draws leave a turn animation room to end; the shift provider test expects at
        // most 13 steps for a full page.
        for (int i = 0; i < 16; i++) {
            HostSupport.draw(c.get().getWindow().getDecorView());
        }
        // Then looper time for whatever the last onDraw posted.
        HostSupport.idle(50);
    }

    private static FBView view() {
        return BookReader.getInstances().getCurrentView();
    }

    private ZLAndroidWidget widget() {
        return c.get().getWeight();
    }

    private void touch(int action, float x) {
        long t = SystemClock.uptimeMillis();
        // y is fixed at mid-height so only x decides the third that is hit; the final 0 is the
        // meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, widget().getHeight() / 2f, 0);
        c.get().dispatchTouchEvent(e); // through the window, as the screen delivers it
        e.recycle();
    }

    private void tap(float x) {
        touch(MotionEvent.ACTION_DOWN, x);
        touch(MotionEvent.ACTION_UP, x);
        // Frames after the release so the turn is complete before any assertion reads the view.
        frames();
    }

    private void drag(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, from);
        // One MOVE jumps straight to the end point, so the drag distance is to minus from.
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
        frames();
    }

    private float right() {
        // Ten pixels inside the right edge hit the right third, as tap(10) hits the left.
        return widget().getWidth() - 10;
    }

    private void key(int code) {
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames();
    }

    /** Back as a phone delivers it: down to the reader, up to the window that has focus then. */
    private void pressBack() {
        // The down reaches the reader, which may open the leave dialog; after idling, the up goes
        // to the dialog if one shows, else to the reader.
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HostSupport.idle(100);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        Dialog d = HostSupport.showingDialog();
        if (d != null) {
            d.dispatchKeyEvent(up);
        } else {
            c.get().dispatchKeyEvent(up);
        }
        HostSupport.idle(100);
    }

    private void turnTo(int order, int position) {
        // At most 30 taps: right while the current place is before the target, comparing chapter
        // first and then page, else left. From 0/3 to 1/1 it taps right until chapter 1, page 1.
        for (int i = 0; i < 30 && (view().getorder() != order || view().getPosition() != position); i++) {
            tap(view().getorder() < order || view().getorder() == order && view().getPosition() < position
                    ? right() : 10);
        }
        // Compared as one string so a failure shows both chapter and page.
        assertEquals(order + "/" + position, view().getorder() + "/" + view().getPosition());
    }

    /** What the reader draws for the current page: title, lines, then "page/pages". */
    private static final class Page extends Canvas {
        /**
         * Every drawText call in order; title first and page label last.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Counts drawPath calls; the bookmark test expects 1 with a mark and 0 without.
         */
        int paths;

        Page() {
            // The bitmap only gives the canvas a size; text and paths are recorded, not drawn into
            // it.
            super(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }

        String title() {
            return texts.get(0);
        }

        String label() {
            return texts.get(texts.size() - 1);
        }

        int pages() {
            // From a label such as "2/5", the digits after '/' give 5.
            return Integer.parseInt(label().substring(label().indexOf('/') + 1));
        }
    }

    private Page page() {
        Page p = new Page();
        // Painted at the widget's real size so line breaks match the screen.
        view().paint(new ZLAndroidPaintContext(p, widget().getWidth(), widget().getHeight()), ZLView.PageIndex.current);
        return p;
    }

    private PopupWindow popup(String field) {
        // The popups are private fields of the reader, read by field name.
        return ReflectionHelpers.getField(c.get(), field);
    }

    private <V extends View> V inPopup(String field, int id) {
        return popup(field).getContentView().findViewById(id);
    }

    private void openMenu() {
        // The middle third toggles the menu; the assertion makes sure it opened.
        tap(widget().getWidth() / 2f);
        assertTrue(c.get().getMenuisShow());
    }

    private int color(int res) {
        return HostSupport.app().getResources().getColor(res);
    }

    private int rootColor() {
        // The root background must be a ColorDrawable, else the cast throws.
        return ((ColorDrawable) c.get().findViewById(R.id.rootview).getBackground()).getColor();
    }

    private static BookSQLiteDao dao() {
        return BookSQLiteDao.getIntances(HostSupport.app());
    }

    /** The reader's window with its showing popups placed as their gravity and offset say. */
    private void shot(String name, String... popups) {
        // Popups live in their own windows, outside the decor view, so they are drawn over it by
        // hand.
        Bitmap b = HostSupport.draw(c.get().getWindow().getDecorView());
        Canvas canvas = new Canvas(b);
        for (String f : popups) {
            PopupWindow p = popup(f);
            if (p == null || !p.isShowing()) continue;
            View cv = p.getContentView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) cv.getRootView().getLayoutParams();
            // Width fills the screen; height is exact for a popup with a fixed height, else at
            // most the screen height.
            cv.measure(View.MeasureSpec.makeMeasureSpec(b.getWidth(), View.MeasureSpec.EXACTLY), p.getHeight() > 0
                    ? View.MeasureSpec.makeMeasureSpec(p.getHeight(), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(b.getHeight(), View.MeasureSpec.AT_MOST));
            cv.layout(0, 0, cv.getMeasuredWidth(), cv.getMeasuredHeight());
            canvas.save();
            // Bottom gravity puts the popup lp.y above the bottom edge; with an 800-pixel bitmap,
            // 200-pixel content and y 0 it starts at 600. Other gravities offset lp.y from the
            // top.
            canvas.translate(0, (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                    ? b.getHeight() - cv.getHeight() - lp.y : lp.y);
            cv.draw(canvas);
            canvas.restore();
        }
        HostSupport.writePng(b, screens, name);
    }

    private DirectoryActivity directory(int tab) {
        openMenu();
        inPopup("menuPopupwindow", R.id.booklistBtn).performClick();
        // The click only records the start, so the intent is fetched and checked here.
        request = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertEquals(DirectoryActivity.class.getName(), request.getComponent().getClassName());
        // Paused and stopped, as when another activity covers the reader.
        c.pause().stop();
        DirectoryActivity d = HostSupport.launch(DirectoryActivity.class, request);
        d.findViewById(tab).performClick();
        HostSupport.idle(200);
        return d;
    }

    private void pick(DirectoryActivity d, int list, int row) {
        ListView lv = d.findViewById(list);
        // Rows double as child indexes, so the picked row must be on screen without scrolling.
        lv.performItemClick(lv.getChildAt(row), row, row);
        assertTrue(d.isFinishing());
        c.restart();
        // Restart, result, then resume: the result code is delivered before onResume, with no
        // data.
        shadowOf(c.get()).receiveResult(request, shadowOf(d).getResultCode(), null);
        c.resume();
        frames();
    }

    // ------------------------------------------------------------------ the reader

    @Test
    public void readerShowsDownloadedBookTurnsPagesAndOpensMenu() {
        // At size 45 the first chapter spans several pages.
        open(45);
        Page first = page();
        assertEquals("第一章 旧书店", first.title());
        assertTrue(first.label(), first.pages() > 1);
        assertTrue(first.texts.get(1).contains("南巷"));
        shot("reader-open");
        // Labels count from 1 while positions count from 0, so the second page reads "2/N".
        tap(right());
        assertEquals("2/" + first.pages(), page().label());
        openMenu();
        shot("reader-menu", "menuPopupwindow", "backPopupwindow");
        // Opening the menu leaves the page where it was.
        assertEquals("2/" + first.pages(), page().label());
    }

    @Test
    public void tapThirdsAndVolumeKeysTurnPagesAndChapters() {
        open(45);
        int pages = page().pages();
        tap(10); // left third on the book's first page: nothing before it
        assertEquals("0/0", view().getorder() + "/" + view().getPosition());
        tap(right());
        assertEquals(1, view().getPosition());
        key(KeyEvent.KEYCODE_VOLUME_UP); // as a tap in the left third
        assertEquals(0, view().getPosition());
        // pages - 1 presses from position 0 reach the chapter's last page; each page holds no more
        // lines than texts minus its title and label.
        for (int i = 1; i < pages; i++) {
            key(KeyEvent.KEYCODE_VOLUME_DOWN); // as a tap in the right third
            // title, lines, page number: no more lines than fit
            assertTrue(page().texts.size() - 2 <= ZLlibrary.getInstances().getVisableCount());
        }
        assertEquals("0/" + (pages - 1), view().getorder() + "/" + view().getPosition());
        tap(right()); // last page of a chapter: the next chapter's first page
        assertEquals("第二章 对面的花店", page().title());
        assertEquals(0, view().getPosition());
        tap(10); // first page of a chapter: the previous chapter's last page
        // The last page of a chapter reads "N/N", at position N - 1.
        assertEquals(pages + "/" + pages, page().label());
        tap(widget().getWidth() / 2f); // middle third: menu
        assertTrue(c.get().getMenuisShow());
        tap(right()); // with the menu open a tap only closes it
        assertFalse(c.get().getMenuisShow());
        // The tap that closed the menu turned nothing.
        assertEquals("0/" + (pages - 1), view().getorder() + "/" + view().getPosition());
    }

    @Test
    public void dragTurnsPastATenthOfTheWidthElseFallsBack() {
        open(45);
        float w = widget().getWidth();
        // A leftward drag of 0.4 of the width, far past a tenth: next page.
        drag(w * 0.8f, w * 0.4f);
        assertEquals(1, view().getPosition());
        float slop = ViewConfiguration.get(c.get()).getScaledTouchSlop();
        assertTrue(slop + 4 < w / 10);
        // The drag is the midpoint of slop and a tenth, e.g. (16 + 48) / 2 = 32 at width 480. The
        // assertion above keeps it more than 2 pixels past the slop, so it counts as a drag but
        // falls short.
        drag(w * 0.8f, w * 0.8f - (slop + w / 10) / 2); // past the touch slop, under a tenth
        assertEquals(1, view().getPosition());
        // A rightward drag past a tenth turns back.
        drag(w * 0.3f, w * 0.7f);
        assertEquals(0, view().getPosition());
        drag(w * 0.3f, w * 0.7f); // nothing before the first page of the first chapter
        assertEquals("0/0", view().getorder() + "/" + view().getPosition());
    }

    @Test
    public void shiftProviderCompletesOnlyDragsPastATenthOfThePage() {
        AnimationProvider shift = new ShiftAnimationProvider(null);
        shift.setup(ZLView.Direction.rightToLeft, 320, 470);
        // 200 to 150 is 50 pixels, over a tenth of 320 (32), so the target is the next page.
        shift.startManualScrolling(200);
        shift.scrollTo(150);
        assertEquals(ZLView.PageIndex.next, shift.getPageToScrollTo());
        // With speed 1f the forward animation must finish within 13 steps.
        shift.startAnimatedScrolling(150, 1f);
        assertEquals(AnimationProvider.Mode.AnimatedScrollingForward, shift.getMode());
        int steps = 0;
        while (shift.inProgress() && steps++ < 100) {
            shift.doStep();
        }
        assertTrue("finishes in a page's worth of steps: " + steps, steps <= 13);

        shift.startManualScrolling(200);
        shift.scrollTo(230); // 30 of 320: falls back
        // A short drag is reported as the previous page and animates backward.
        assertEquals(ZLView.PageIndex.previous, shift.getPageToScrollTo());
        shift.startAnimatedScrolling(230, 1f);
        assertEquals(AnimationProvider.Mode.AnimatedScrollingBackward, shift.getMode());
        for (steps = 0; shift.inProgress() && steps < 100; steps++) {
            shift.doStep();
        }
        assertTrue("moves back within a few steps: " + steps, steps <= 3);

        shift.setup(ZLView.Direction.leftToRight, 320, 470);
        shift.startManualScrolling(200);
        // With leftToRight, the same leftward movement yields the previous page.
        assertEquals(ZLView.PageIndex.previous, shift.getPageToScrollTo(150));

        AnimationProvider none = new NoneAnimationProvider(null);
        // The none provider ends after a single step in an auto mode.
        none.startAnimatedScrolling(ZLView.PageIndex.next, 300, 1f);
        assertTrue(none.getMode().Auto);
        none.doStep();
        assertFalse(none.inProgress());
    }

    @Test
    public void reopensAtSavedPlace() {
        dao().insert(book); // on the shelf: back just closes the reader
        open(45);
        // Chapter 2, page 2.
        turnTo(1, 1);
        pressBack();
        // On the shelf, back closes without asking.
        assertNull(HostSupport.showingDialog());
        assertTrue(c.get().isFinishing());
        // Full teardown before a second reader opens on the same book.
        c.pause().stop().destroy();
        open(45);
        assertEquals("1/1", view().getorder() + "/" + view().getPosition());
        assertEquals("第二章 对面的花店", page().title());
    }

    @Test
    public void settingsChangeBrightnessFontSizeAndBackground() {
        open(16);
        openMenu();
        inPopup("menuPopupwindow", R.id.settingBtn).performClick();
        assertTrue(c.get().getSetMenuIsShow());
        SeekBar light = inPopup("setPopupWindow", R.id.lightSettingSB);
        // 102 of 255 is 0.4, the window's screenBrightness.
        light.setProgress(102);
        assertEquals(0.4f, c.get().getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(102, ZLlibrary.getInstances().getScreenLight(c.get()));

        View larger = inPopup("setPopupWindow", R.id.fontLargeIB);
        View smaller = inPopup("setPopupWindow", R.id.fontSmallIB);
        TextView size = inPopup("setPopupWindow", R.id.textSizeTV);
        smaller.performClick();
        smaller.performClick();
        // Two presses from 16 end at 15, the lowest size reached here.
        assertEquals("15", size.getText().toString());
        assertEquals(15, ZLlibrary.getInstances().getTextSize());
        int pagesAt15 = page().pages();
        // Starting at 44 so two presses end at 45, the highest size reached here.
        ZLlibrary.getInstances().putTextSize(44);
        larger.performClick();
        larger.performClick();
        assertEquals("45", size.getText().toString());
        assertEquals(45, ZLlibrary.getInstances().getTextSize());
        // Larger text needs more pages for the same chapter.
        assertTrue(page().pages() > pagesAt15);

        // Picking the third background stores it, repaints the root and moves the selection tick.
        inPopup("setPopupWindow", R.id.imagethree).performClick();
        assertEquals(R.color.bg3, ZLlibrary.getInstances().getBgColor());
        assertEquals(color(R.color.bg3), rootColor());
        assertEquals(View.VISIBLE, inPopup("setPopupWindow", R.id.selectIVthree).getVisibility());
        assertEquals(View.GONE, inPopup("setPopupWindow", R.id.selectIVone).getVisibility());
        shot("reader-settings", "menuPopupwindow", "backPopupwindow", "setPopupWindow");
    }

    @Test
    public void dayNightAndTraditionalTogglesChangeThePage() {
        open(20);
        openMenu();
        TextView dayNight = inPopup("menuPopupwindow", R.id.dayornightBtn);
        // The button names the mode it switches to: "night" while in day mode.
        assertEquals(c.get().getString(R.string.night), dayNight.getText().toString());
        assertEquals(color(R.color.bg1), rootColor());
        dayNight.performClick();
        assertEquals(c.get().getString(R.string.day), dayNight.getText().toString());
        assertEquals(color(R.color.bg4), rootColor());
        frames();
        // The page itself is painted in the night color, not only the root behind it.
        assertEquals(color(R.color.bg4), HostSupport.draw(widget()).getPixel(2, 2));

        TextView change = inPopup("backPopupwindow", R.id.change);
        // Converts the page to traditional characters; the button then offers simplified.
        assertEquals(c.get().getString(R.string.fanti), change.getText().toString());
        assertEquals("第一章 旧书店", page().title());
        change.performClick();
        assertEquals(c.get().getString(R.string.jianti), change.getText().toString());
        assertEquals("第一章 舊書店", page().title());
        shot("reader-day-traditional", "menuPopupwindow", "backPopupwindow");
        // Pressing both toggles again restores the color and the simplified title.
        dayNight.performClick();
        change.performClick();
        assertEquals(color(R.color.bg1), rootColor());
        assertEquals("第一章 旧书店", page().title());
    }

    @Test
    public void bookmarkButtonAddsThenRemovesTheMark() {
        open(45);
        // The mark goes on page 2 of chapter 1, which is order 0.
        tap(right());
        openMenu();
        View mark = inPopup("menuPopupwindow", R.id.bookmarkBtn);
        mark.performClick();
        // Pressing the same button toggles the mark; the toast tells which way.
        assertEquals(c.get().getString(R.string.add_mark_successful), ShadowToast.getTextOfLatestToast());
        List<Mark> marks = dao().query(ID);
        assertEquals(1, marks.size());
        assertEquals(0, marks.get(0).getOrder());
        assertEquals("第一章 旧书店", marks.get(0).chapter_title);
        assertEquals(1, page().paths); // the ribbon
        mark.performClick();
        assertEquals(c.get().getString(R.string.delete_mark_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao().query(ID).size());
        assertEquals(0, page().paths);
    }

    @Test
    public void leavingAsksToShelveABookNotOnTheShelf() {
        open(20);
        // A book that is not on the shelf makes back ask first.
        pressBack();
        Dialog ask = HostSupport.showingDialog();
        assertNotNull(ask);
        assertFalse(c.get().isFinishing());
        assertEquals(c.get().getString(R.string.ask), shadowOf((AlertDialog) ask).getMessage().toString());
        // Positive shelves the book; after teardown its id is in the database and an xml file
        // exists in filesDir.
        HostSupport.screenshotWithDialog(c.get(), screens, "reader-leave");
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSupport.idle(100);
        assertTrue(c.get().isFinishing());
        assertTrue(dao().isexists(ID));
        c.pause().stop().destroy();
        assertTrue(new File(HostSupport.app().getFilesDir(), ID + ".xml").exists());

        // Off the shelf again but with one mark, so declining must also remove marks.
        dao().deletebookbyid(ID);
        dao().insert(new Mark(0, ID, "1", "第一章 旧书店", "南巷", "2024-01-01 00:00:00", "0"));
        open(20);
        // the key's release reaching the reader before the dialog has the focus leaves it asking
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Declining removes the cached chapters, the xml file and the marks.
        c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(c.get().isFinishing());
        ((AlertDialog) HostSupport.showingDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostSupport.idle(100);
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertFalse(dao().isexists(ID));
        assertFalse(new File(MyApplication.getinstance().getBookCachePath(), ID).exists());
        assertFalse(new File(HostSupport.app().getFilesDir(), ID + ".xml").exists());
        assertEquals(0, dao().query(ID).size());
    }

    // ------------------------------------------------------------------ chapter list, bookmarks

    @Test
    public void chapterListShowsCachedChaptersAndPickReopensReaderThere() {
        open(20);
        // items.get(3) is chapter 4, whose cached file is deleted so its row shows no cache
        // marker.
        List<Map<String, String>> items = c.get().getItems();
        assertTrue(new File(new File(MyApplication.getinstance().getBookCachePath(), ID),
                items.get(3).get("id") + ".nbp").delete());
        DirectoryActivity d = directory(R.id.btnBookList);
        ListView lv = d.findViewById(R.id.lvBookList);
        assertEquals(4, lv.getAdapter().getCount());
        // The first row is marked as the chapter being read.
        assertEquals("正在阅读：第一章 旧书店",
                ((TextView) lv.getChildAt(0).findViewById(R.id.itemChapterTitle)).getText().toString());
        for (int i = 0; i < 4; i++) {
            assertEquals("row " + i, i < 3 ? View.VISIBLE : View.GONE,
                    lv.getChildAt(i).findViewById(R.id.itemChapterCache).getVisibility());
        }
        HostSupport.screenshot(d, screens, "directory-chapters");
        pick(d, R.id.lvBookList, 2);
        // A chapter pick returns code 0 and a bookmark pick 1; the reader tells them apart by
        // code.
        assertEquals(0, shadowOf(d).getResultCode());
        // The picked chapter opens at its first page with the menu closed.
        assertEquals("第三章 借书卡", page().title());
        assertEquals(0, view().getPosition());
        assertFalse(c.get().getMenuisShow());
    }

    @Test
    public void bookmarkListPickReopensReaderAtTheMark() {
        open(45);
        // Marks 1/1, then returns to 0/0 so the pick has somewhere to move.
        turnTo(1, 1);
        openMenu();
        inPopup("menuPopupwindow", R.id.bookmarkBtn).performClick();
        tap(right()); // closes the menu
        turnTo(0, 0);
        DirectoryActivity d = directory(R.id.btnBookMark);
        // The bookmark tab hides the chapter list and retitles the screen.
        assertEquals(View.GONE, d.findViewById(R.id.lvBookList).getVisibility());
        assertEquals("书签", ((TextView) d.findViewById(R.id.titleName)).getText().toString());
        ListView lv = d.findViewById(R.id.lvBookMark);
        assertEquals(1, lv.getAdapter().getCount());
        TextView title = lv.getChildAt(0).findViewById(R.id.itemMarkChapterTitle);
        assertEquals("第二章 对面的花店", title.getText().toString());
        // Each mark keeps some of the page's words.
        assertNotEquals("", ((TextView) lv.getChildAt(0).findViewById(R.id.itemMarkWords)).getText().toString());
        HostSupport.screenshot(d, screens, "directory-bookmarks");
        pick(d, R.id.lvBookMark, 0);
        assertEquals(1, shadowOf(d).getResultCode());
        assertEquals("1/1", view().getorder() + "/" + view().getPosition());
    }
}
