package com.zalneren.novelreading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Host side of the app under Robolectric: what a phone does that Robolectric leaves out.
 * <ul>
 * <li>the server stand-in (stubs/standin) reached through the JVM's HTTP proxy settings, one per
 *     JVM (loaded by the system class loader, shared by every Robolectric sandbox);</li>
 * <li>java.vm.name=Dalvik, so Retrofit delivers callbacks on the main thread as on a phone;</li>
 * <li>SAX parsers process namespaces by default, as on Android (host.HostSAXParserFactory);</li>
 * <li>bound services are created from the manifest (robolectric.bindRealServices), started
 *     services get their onStartCommand ({@link #deliverStartedServices});</li>
 * <li>the system DownloadManager fetches what was enqueued and broadcasts its completion
 *     ({@link #completeSystemDownloads});</li>
 * <li>windows of launched activities are made visible, so Fresco views load;</li>
 * <li>time passes (main looper on the fake clock, background threads in real time);</li>
 * <li>screens are drawn to PNG files.</li>
 * </ul>
 */
public final class HostSupport {

    static {
        init();
    }

    private static int standInPort = -1;
    /** Services started for {@link #startedServicesApp}; a new application (test) starts afresh. */
    private static final Map<ComponentName, Service> startedServices = new HashMap<>();
    private static Application startedServicesApp;
    private static int startId;

    private HostSupport() {
    }

    /** System properties that must be set before the app's classes load; safe to call often. */
    public static void init() {
        // Retrofit's Platform runs enqueue() callbacks on the main looper only on "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        // bindService creates and binds the manifest's services, as the system would.
        System.setProperty("robolectric.bindRealServices", "true");
        // SAX parsers process namespaces by default, as Android's do.
        System.setProperty("javax.xml.parsers.SAXParserFactory",
                "com.zalneren.novelreading.host.HostSAXParserFactory");
    }

    /** Starts the server stand-in once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized int startStandIn() {
        init();
        if (standInPort > 0) {
            return standInPort;
        }
        String running = System.getProperty("standin.port");
        if (running != null) {
            // started in this JVM already (e.g. by the launcher, outside Robolectric's class loader)
            standInPort = Integer.parseInt(running);
            return standInPort;
        }
        Object server = standIn("start", new Class<?>[]{int.class}, 0);
        standInPort = (Integer) invoke(server, "getPort", new Class<?>[0]);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standInPort));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("standin.port", String.valueOf(standInPort));
        return standInPort;
    }

    private static int largeStandInPort = -1;

    /**
     * A second stand-in, started once, whose data is the stand-in's plus 25 short finished books
     * of category 303 (科普), enough for paged lists; returns its port.
     */
    public static synchronized int startLargeStandIn() throws IOException {
        if (largeStandInPort > 0) {
            return largeStandInPort;
        }
        startStandIn();
        Path from = Paths.get("stubs/standin/data");
        Path dir = Files.createTempDirectory("standin-large");
        try (java.util.stream.Stream<Path> all = Files.walk(from)) {
            for (Path f : (Iterable<Path>) all::iterator) {
                Files.copy(f, dir.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        for (int i = 1; i <= 25; i++) {
            Files.write(dir.resolve("books/" + (2000 + i) + ".txt"), ("id=" + (2000 + i) + "\nname=科普" + i
                    + "\nauthor=作者" + i + "\ncatid=303\nwhole_book=1\nfocuson=" + i + "\npublisher=书坊\nupdated=2024-01-01"
                    + "\ndesc=第" + i + "本\n### 第一章\n正文。\n").getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("standin.data", dir.toString());
        try {
            largeStandInPort = (Integer) invoke(standIn("start", new Class<?>[]{int.class}, 0), "getPort", new Class<?>[0]);
        } finally {
            System.clearProperty("standin.data");
        }
        return largeStandInPort;
    }

    /**
     * Points the app's HTTP at another port (a closed one, a server of the test's), pooled
     * connections dropped; 0 points it back at the stand-in.
     */
    public static void proxyTo(int port) {
        ((okhttp3.OkHttpClient) ((retrofit2.Retrofit) ReflectionHelpers.getField(
                com.zalneren.phone.params.network.manager.RetrofitSingleton.Instance(), "retrofit")).callFactory())
                .connectionPool().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(port == 0 ? startStandIn() : port));
    }

    /** A port nothing listens on: requests through it fail as with no network. */
    public static int closedPort() throws IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The requests the stand-in received so far, oldest first, each "METHOD uri". */
    @SuppressWarnings("unchecked")
    public static java.util.List<String> standInRequests() {
        return (java.util.List<String>) standIn("received", new Class<?>[0]);
    }

    /** While held, the stand-in sends the first half of a book file and waits for release. */
    public static void standInHoldFiles(boolean hold) {
        standIn("holdFiles", new Class<?>[]{boolean.class}, hold);
    }

    /** Calls a static method of the stand-in as loaded by the system class loader. */
    private static Object standIn(String method, Class<?>[] types, Object... args) {
        try {
            Class<?> cls = ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer");
            return cls.getMethod(method, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in: " + method, e);
        }
    }

    private static Object invoke(Object target, String method, Class<?>[] types, Object... args) {
        try {
            return target.getClass().getMethod(method, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in: " + method, e);
        }
    }

    public static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- time

    /**
     * Lets {@code ms} of fake time pass on the main looper, in small steps with short real sleeps
     * so background threads (OkHttp, Fresco, downloads) can finish and post back.
     */
    public static void idle(long ms) {
        long step = 50;
        for (long t = 0; t < ms; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - t)));
            sleepReal(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until {@code done} is true or {@code maxMs} of fake time have passed; returns done. */
    public static boolean idleUntil(BooleanSupplier done, long maxMs) {
        long step = 50;
        for (long t = 0; t < maxMs; t += step) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            sleepReal(10);
        }
        return done.getAsBoolean();
    }

    /** Real time only (for threads that don't use the looper), main looper drained after. */
    public static void waitReal(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleepReal(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleepReal(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- activities

    /** setup() (create, start, post-create, resume, visible) plus a visible window. */
    public static <A extends Activity> A launch(Class<A> cls, Intent intent) {
        return launchController(cls, intent).get();
    }

    public static <A extends Activity> ActivityController<A> launchController(Class<A> cls, Intent intent) {
        ActivityController<A> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        c.setup();
        showWindow(c.get());
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    public static Activity launchIntent(Intent intent) {
        return launchIntentController(intent).get();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launchIntentController(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(app().getPackageManager());
        }
        if (cn == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            return launchController(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks the window of a shown activity visible (Robolectric leaves mAppVisible false). */
    public static void showWindow(Activity a) {
        View decor = a.getWindow().getDecorView();
        ViewParent root = decor.getParent();
        if (root == null) {
            root = ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl");
        }
        if (root != null) {
            ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility",
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
    }

    // ---------------------------------------------------------------- services

    /** The live instance of a service the app bound or started, or null. */
    public static Service liveService(Class<? extends Service> cls) {
        ComponentName cn = new ComponentName(app(), cls);
        if (startedServicesApp != app()) {
            startedServices.clear();
            startedServicesApp = app();
        }
        Service s = startedServices.get(cn);
        if (s != null) {
            return s;
        }
        try {
            Instrumentation instr = ShadowInstrumentation.getInstrumentation();
            Object shadow = Shadow.extract(instr);
            Object real = ReflectionHelpers.getField(shadow, "realBoundServices");
            Map<?, ?> records = ReflectionHelpers.getField(real, "records");
            Object record = records.get(cn);
            return record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Does the system's part for services the app started with startService: creates the service
     * if it is not running yet (or uses the instance the app bound) and calls onStartCommand.
     * Robolectric records bind intents in the same list; those carry no extras and are skipped.
     * Returns how many start requests were delivered.
     */
    @SuppressWarnings("unchecked")
    public static int deliverStartedServices() {
        int n = 0;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            ComponentName cn = intent.getComponent();
            if (cn == null || intent.getExtras() == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
                Service s = liveService(cls);
                if (s == null) {
                    s = Robolectric.buildService(cls, intent).create().get();
                }
                startedServices.put(cn, s);
                s.onStartCommand(intent, 0, ++startId);
                n++;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return n;
    }

    /**
     * Does the system DownloadManager's part (Robolectric's only records requests): fetches each
     * enqueued request not yet done into its destination, marks it successful and broadcasts
     * ACTION_DOWNLOAD_COMPLETE with its id. Returns how many downloads completed.
     */
    public static int completeSystemDownloads() {
        Map<Long, DownloadManager.Request> requests =
                ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        int n = 0;
        for (Map.Entry<Long, DownloadManager.Request> e : new HashMap<>(requests).entrySet()) {
            ShadowDownloadManager.ShadowRequest r = Shadow.extract(e.getValue());
            if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            File dest = new File(r.getDestination().getPath());
            try (InputStream in = new URL(r.getUri().toString()).openStream();
                 OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                long total = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    total += len;
                }
                r.setTotalSize(total);
                r.setBytesSoFar(total);
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException ex) {
                r.setStatus(DownloadManager.STATUS_FAILED);
            }
            app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) e.getKey()));
            n++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return n;
    }

    // ---------------------------------------------------------------- screens

    /** Draws the activity's window into dir/name.png. */
    public static File screenshot(Activity a, File dir, String name) {
        return writePng(draw(a.getWindow().getDecorView()), dir, name);
    }

    /** Screenshot once the shown images have loaded (the first draw starts Fresco's fade-in). */
    public static File screenshotLoaded(Activity a, File dir, String name) {
        View root = a.getWindow().getDecorView();
        idleUntil(() -> imagesLoaded(root), 5000);
        draw(root);
        idle(500);
        return screenshot(a, dir, name);
    }

    private static boolean imagesLoaded(View v) {
        if (v instanceof com.facebook.drawee.view.SimpleDraweeView) {
            com.facebook.drawee.view.SimpleDraweeView d = (com.facebook.drawee.view.SimpleDraweeView) v;
            return !d.isShown() || d.getController() == null || d.getHierarchy().hasImage();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (!imagesLoaded(((android.view.ViewGroup) v).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The latest dialog if it is showing, else null. */
    public static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.getWindow() != null ? d : null;
    }

    /**
     * Draws the activity's window, dimmed, with the showing dialog centred on it into
     * dir/name.png; null when no dialog is showing.
     */
    public static File screenshotWithDialog(Activity a, File dir, String name) {
        Dialog d = showingDialog();
        if (d == null) {
            return null;
        }
        Bitmap bitmap = draw(a.getWindow().getDecorView());
        View dv = d.getWindow().getDecorView();
        if (dv.getWidth() > 0 && dv.getHeight() > 0) {
            Canvas c = new Canvas(bitmap);
            c.drawARGB(0x80, 0, 0, 0);
            c.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        return writePng(bitmap, dir, name);
    }

    public static Bitmap draw(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        if (w <= 0 || h <= 0) {
            android.util.DisplayMetrics dm = v.getResources().getDisplayMetrics();
            v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, dm.widthPixels, dm.heightPixels);
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bitmap;
    }

    public static File writePng(Bitmap bitmap, File dir, String name) {
        dir.mkdirs();
        File f = new File(dir, name.endsWith(".png") ? name : name + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + f, e);
        }
        return f;
    }
}
