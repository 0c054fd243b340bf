/*
 * Checks the self-update flow and the APK downloads against the local server, comparing downloaded
 * files with the expected APK bytes in the APKS directory. Update tests either run UpdateManager
 * through the shelf's own check or call it directly on a bare FragmentActivity. For the error case
 * they redirect the proxy to a server that fails. The APK tests follow clicks to started services
 * and, through HostSupport.completeSystemDownloads, to an install intent that assertInstall
 * checks.
 */
package com.zalneren.novelreading;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.novelreading.bookshelf.BookStoreActivity;
import com.zalneren.novelreading.update.UpdateManager;
import com.zalneren.phone.params.persists.BookCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The self-update and the APK download through the system DownloadManager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {

    /**
     * Screenshots, including those with dialogs, go to target/screens-update.
     */
    private static final File SCREENS = new File(System.getProperty("user.dir"), "target/screens-update");
    /**
     * Expected APK contents: each download must equal one of these files byte for byte.
     */
    private static final File APKS = new File(System.getProperty("user.dir"), "stubs/standin/data/apk");

    /** The shelf's update check offers 0.0.2; accepting downloads it with progress and asks to install. */
    @Test
    public void updateDialogDownloadsApkAndAsksToInstall() throws Exception {
        // Opening the shelf tab runs its update check.
        Activity store = openShelf();
        // The update dialog is told apart from any other dialog by the content view inside it.
        assertTrue("update dialog", HostSupport.idleUntil(() -> HostSupport.showingDialog() != null
                && HostSupport.showingDialog().findViewById(R.id.umeng_update_content) != null, 15000));
        Dialog d = HostSupport.showingDialog();
        String content = ((TextView) d.findViewById(R.id.umeng_update_content)).getText().toString();
        // The content starts with the offered version and lists the changes line by line, each
        // indented with a full-width space.
        assertTrue(content, content.startsWith("最新版本:0.0.2") && content.contains("\n　2. 阅读页新增夜间模式"));
        HostSupport.screenshotWithDialog(store, SCREENS, "update-dialog");

        // Accepting starts the download; the wait ends when the install activity starts.
        d.findViewById(R.id.umeng_update_id_ok).performClick();
        Intent[] install = new Intent[1];
        assertTrue("install asked", HostSupport.idleUntil(
                () -> (install[0] = shadowOf(HostSupport.app()).getNextStartedActivity()) != null, 15000));
        byte[] apk = Files.readAllBytes(new File(APKS, "novelreading-0.0.2.apk").toPath());
        // The progress dialog holds the APK's length both as its maximum and as its final
        // progress, and is closed by the time the install is asked for.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
        assertFalse(progress.isShowing());
        // The self-update saves under a fixed file name, while banner APKs are named after their
        // title.
        assertInstall(install[0], "novelreading.apk", apk);
    }

    /** The update check's version rule: at the newest version the server says so and no dialog is offered. */
    @Test
    public void currentVersionGetsNoDialog() {
        HostSupport.startStandIn();
        // Raising the package's versionCode to 2 makes the app already current for the server's
        // answer.
        shadowOf(HostSupport.app().getPackageManager())
                .getInternalMutablePackageInfo(HostSupport.app().getPackageName()).versionCode = 2;
        FragmentActivity host = HostSupport.launch(FragmentActivity.class, null);
        // Called directly on a plain FragmentActivity, so the check runs without the shelf.
        new UpdateManager(host, host.getSupportFragmentManager(), true).ChechUpdate();
        assertTrue(HostSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("当前已是最新版本 0.0.2", ShadowToast.getTextOfLatestToast());
        // No UpdateFragment is added and no dialog stays open.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("UpdateFragment"));
        assertNull(HostSupport.showingDialog());
    }

    /** A server error on the check closes the checking dialog and says the check failed. */
    @Test
    public void serverErrorOnTheCheckClosesItsDialog() throws Exception {
        HostSupport.startStandIn();
        FragmentActivity host = HostSupport.launch(FragmentActivity.class, null);
        // Binds a free local port and answers every path with status 500 and no body (length -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            // Every request goes to the failing server while the check runs.
            HostSupport.proxyTo(failing.getAddress().getPort());
            new UpdateManager(host, host.getSupportFragmentManager(), true).ChechUpdate();
            // The checking dialog shows right after the call, before any answer arrives.
            assertNotNull(HostSupport.showingDialog());
            assertTrue(HostSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        } finally {
            // Restores the proxy and stops the server even when an assertion fails.
            HostSupport.proxyTo(0);
            failing.stop(0);
        }
        assertEquals("网络链接失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // After the error the checking dialog is gone.
        assertNull(HostSupport.showingDialog());
    }

    /** A sticky restart of either APK download service brings no intent and starts nothing. */
    @Test
    public void apkServicesRestartedWithoutAnIntentStartNothing() {
        // Each service gets a null intent with START_FLAG_RETRY and start id 2; neither may start
        // an activity.
        Robolectric.buildService(com.zalneren.novelreading.services.DownloadService.class).create().get()
                .onStartCommand(null, Service.START_FLAG_RETRY, 2);
        Robolectric.buildService(com.zalneren.advertisement.services.DownloadService.class).create().get()
                .onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertNull(shadowOf(HostSupport.app()).getNextStartedActivity());
    }

    /**
     * The shelf's APK banner (on mobile data: after the confirmation) starts DownloadService,
     * which hands the APK to the system DownloadManager and asks to install it once it is complete.
     */
    @Test
    public void shelfApkBannerDownloadsAndAsksToInstall() throws Exception {
        Activity store = StartTest.startToShelf(false); // the banner rows need the seeded books
        ListView list = store.findViewById(R.id.pull_refresh_list);
        int[] row = {-1};
        // The APK banner is found by its title, polling until the adapter holds it.
        assertTrue("apk banner", HostSupport.idleUntil(() -> (row[0] = rowOf(list.getAdapter(), "读书笔记")) >= 0, 15000));
        list.performItemClick(null, row[0], row[0]);
        HostSupport.idle(200);
        // Here the click shows a confirmation dialog instead of starting the download, as it does
        // off Wi-Fi.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        HostSupport.screenshotWithDialog(store, SCREENS, "apk-confirm");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSupport.idle(100);
        // Exactly one service is started, and nothing is installed before the system download
        // completes.
        assertEquals(1, HostSupport.deliverStartedServices());
        assertNull(shadowOf(HostSupport.app()).getNextStartedActivity());
        // Completing the one pending system download is what starts the install intent.
        assertEquals(1, HostSupport.completeSystemDownloads());
        Intent install = shadowOf(HostSupport.app()).getNextStartedActivity();
        assertNotNull("install asked on completion", install);
        // The file is named after the banner's title, with .apk appended.
        assertInstall(install, "读书笔记.apk", Files.readAllBytes(new File(APKS, "notebook.apk").toPath()));
    }

    private static Activity openShelf() {
        HostSupport.startStandIn();
        HostSupport.idle(500);
        return HostSupport.launch(BookStoreActivity.class,
                new Intent(HostSupport.app(), BookStoreActivity.class).putExtra("tab_index", BookStoreActivity.BOOKCASE));
    }

    /**
     * Returns the lowest row whose BookCase title matches, or -1 while the adapter lacks it.
     */
    private static int rowOf(ListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BookCase && title.equals(((BookCase) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An install is a VIEW intent with the package-archive MIME type whose data path points at the
     * saved file; both the file's name and its bytes must match.
     */
    private static void assertInstall(Intent install, String name, byte[] content) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(name, file.getName());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }
}
