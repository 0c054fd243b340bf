/*
 * Stand-in for the app's remote servers: the book API (books/api/covers/reader.example .../reader/
 * *.action), the book-file and apk downloads, the ad server (.../webservices/custormAction/query
 * and ad notifications), the upgrade server (/appUpgrade) and the device-info log
 * (log.example:10001/readerlog/logInfo). Not the real services: a local JDK HttpServer on
 * 127.0.0.1 that the app's JVM reaches through its HTTP proxy setting, so requests arrive in
 * absolute form and are routed by path. Every answer is computed from the data files (see
 * StandInData), directory from the system property "standin.data", default stubs/standin/data.
 * For tests it lists the requests it received (received()) and can hold book files half-sent
 * (holdFiles), so a download can be paused mid-way.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

    private static final String XML = "text/xml; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    /** The text MainActivity checks for when the ad server holds no entry of a category. */
    private static final String NO_DATA = "没有查询到数据！";

    private final HttpServer server;
    private final ExecutorService executor;
    private final StandInData data;
    private final AtomicInteger logCount = new AtomicInteger();
    private final AtomicInteger uidCount = new AtomicInteger();
    private final List<String> findRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Every request received, as "METHOD uri" (read by the tests through {@link #received()}). */
    private static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());
    /** While true, book-file answers send their first half and wait (tests pause a download mid-way). */
    private static boolean holdFiles;

    private StandInServer(int port, StandInData data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) {
        try {
            File dir = new File(System.getProperty("standin.data", "stubs/standin/data"));
            StandInServer s = new StandInServer(port, new StandInData(dir));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The requests received so far, oldest first, each "METHOD uri". */
    public static List<String> received() {
        synchronized (RECEIVED) {
            return new ArrayList<String>(RECEIVED);
        }
    }

    /** Holds (true) or releases (false) the second half of book-file answers. */
    public static void holdFiles(boolean hold) {
        synchronized (RECEIVED) {
            holdFiles = hold;
            RECEIVED.notifyAll();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = start(port);
        System.out.println(s.getPort());
        System.out.println("[standin] listening on 127.0.0.1:" + s.getPort()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort() + ")");
        System.out.flush();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request plumbing

    private static final class Req {
        HttpExchange ex;
        String method, host, path;
        Map<String, String> q = new LinkedHashMap<String, String>();
        byte[] body;

        String p(String k) {
            String v = q.get(k);
            return v == null ? null : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (Exception e) {
                return def;
            }
        }

        /** The host and port the client addressed, for links back to the same server. */
        String authority() {
            URI u = ex.getRequestURI();
            if (u.getHost() != null) return u.getPort() > 0 ? u.getHost() + ":" + u.getPort() : u.getHost();
            String h = ex.getRequestHeaders().getFirst("Host");
            return h == null ? "127.0.0.1" : h;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        try {
            r.method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            r.host = uri.getHost();
            if (r.host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                r.host = h == null ? "" : h.replaceAll(":\\d+$", "");
            }
            r.path = uri.getPath() == null ? "/" : uri.getPath();
            parseQuery(uri.getRawQuery(), r.q);
            RECEIVED.add(r.method + " " + uri);
            r.body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded") && r.body.length > 0) {
                parseQuery(new String(r.body, StandardCharsets.UTF_8), r.q);
            }
            route(r);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, TEXT, ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/reader/") && p.endsWith(".action")) {
            String action = p.substring("/reader/".length(), p.length() - ".action".length());
            switch (action) {
                case "search": search(r); return;
                case "bookinfo": bookinfo(r); return;
                case "bookcatalog": bookcatalog(r); return;
                case "searchsort": searchsort(r); return;
                case "librarysort": librarysort(r); return;
                case "librarylist": librarylist(r); return;
                case "libraryrecommended": recommended(r); return;
                case "keywords": keywords(r); return;
                case "findbook": findbook(r); return;
                case "download": download(r); return;
                case "cover": cover(r); return;
                case "userlogin": userlogin(r); return;
                default: break;
            }
        }
        if (p.startsWith("/reader/file/") && p.endsWith(".nbp")) {
            bookFile(r);
            return;
        }
        if (p.equals("/webservices/custormAction/query")) {
            adQuery(r);
            return;
        }
        if (p.equals("/appUpgrade")) {
            upgrade(r);
            return;
        }
        if (p.startsWith("/apk/")) {
            apk(r);
            return;
        }
        if (p.startsWith("/adimg/") && p.endsWith(".png")) {
            adImage(r);
            return;
        }
        if (p.startsWith("/page/")) {
            adPage(r);
            return;
        }
        String label = r.host.toLowerCase(Locale.ROOT);
        int dot = label.indexOf('.');
        if (dot > 0) label = label.substring(0, dot);
        if (label.startsWith("log") || label.startsWith("ad")) {
            accepted(r);
            return;
        }
        System.out.println("[standin] 404 " + r.method + " " + r.ex.getRequestURI());
        send(r.ex, 404, TEXT, ("not found: " + p).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ book API

    private static String bookAttrs(StandInData d, StandInData.Book b) {
        StandInData.Category c = d.category(b.catid);
        return " id=\"" + Xml.esc(b.id) + "\" name=\"" + Xml.esc(b.name) + "\" author=\"" + Xml.esc(b.author)
                + "\" type=\"" + Xml.esc(c == null ? "" : c.name) + "\" whole_book=\"" + b.wholeBook
                + "\" focuson_num=\"" + b.focuson + "\" cover_update=\"false\"";
    }

    /** search.action: catid, keyword (over name and author), whole_book, pageidx, numperpage. */
    private void search(Req r) throws IOException {
        List<StandInData.Book> list;
        String catid = r.p("catid");
        if (catid != null && !catid.isEmpty()) {
            list = data.booksForCatid(catid);
            if (list == null) list = new ArrayList<StandInData.Book>();
        } else {
            list = new ArrayList<StandInData.Book>(data.books.values());
        }
        String keyword = r.p("keyword");
        if (keyword != null && !keyword.isEmpty()) {
            String k = keyword.toLowerCase(Locale.ROOT);
            List<StandInData.Book> hit = new ArrayList<StandInData.Book>();
            for (StandInData.Book b : list) {
                if (b.name.toLowerCase(Locale.ROOT).contains(k) || b.author.toLowerCase(Locale.ROOT).contains(k)) hit.add(b);
            }
            list = hit;
        }
        String whole = r.p("whole_book");
        if (whole != null && !whole.isEmpty()) {
            List<StandInData.Book> hit = new ArrayList<StandInData.Book>();
            for (StandInData.Book b : list) if (String.valueOf(b.wholeBook).equals(whole)) hit.add(b);
            list = hit;
        }
        int per = Math.max(1, r.i("numperpage", 10));
        int page = Math.max(1, r.i("pageidx", 1));
        int total = list.size();
        int pages = (total + per - 1) / per;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<booklist totalpage=\"").append(pages).append("\" pageidx=\"").append(page)
                .append("\" totalitem=\"").append(total).append("\">\n");
        if (total == 0) sb.append("<msgs>").append(Xml.esc("没有找到相关书籍")).append("</msgs>\n");
        for (int i = (page - 1) * per; i < Math.min(total, page * per); i++) {
            sb.append("<list").append(bookAttrs(data, list.get(i))).append("/>\n");
        }
        sb.append("</booklist>\n");
        xml(r, sb);
    }

    private StandInData.Book book(Req r, String key) throws IOException {
        String id = r.p(key);
        StandInData.Book b = id == null ? null : data.books.get(id);
        if (b == null) {
            send(r.ex, 404, XML, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nb ret=\"1\" title=\"no such book: "
                    + Xml.esc(id) + "\"/>\n").getBytes(StandardCharsets.UTF_8));
        }
        return b;
    }

    /** bookinfo.action: bookid. */
    private void bookinfo(Req r) throws IOException {
        StandInData.Book b = book(r, "bookid");
        if (b == null) return;
        StandInData.Category c = data.category(b.catid);
        long hours = 0;
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(b.updated).getTime();
            hours = Math.max(0, (System.currentTimeMillis() - t) / 3600000L);
        } catch (Exception ignored) {
        }
        String last = b.chapters.isEmpty() ? "" : b.chapters.get(b.chapters.size() - 1).title;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<nb ret=\"0\" title=\"").append(Xml.esc(b.name)).append("\" comment_flag=\"false\" type=\"novel\">\n");
        sb.append("<id>").append(Xml.esc(b.id)).append("</id>\n<keys>\n");
        sb.append("<author>").append(Xml.esc(b.author)).append("</author>\n");
        sb.append("<publisher>").append(Xml.esc(b.publisher)).append("</publisher>\n");
        sb.append("<score>").append(Math.min(10, 5 + b.focuson / 1000)).append("</score>\n");
        sb.append("<whole_book>").append(b.wholeBook).append("</whole_book>\n");
        sb.append("<category_name>").append(Xml.esc(c == null ? "" : c.name)).append("</category_name>\n");
        sb.append("<category_id>").append(Xml.esc(b.catid)).append("</category_id>\n");
        sb.append("<updatehoursago>").append(hours).append("</updatehoursago>\n");
        sb.append("<chaptername>").append(Xml.esc(last)).append("</chaptername>\n");
        sb.append("<cover_update>false</cover_update>\n</keys>\n");
        sb.append("<display_lines>").append(b.chapters.size()).append("</display_lines>\n");
        sb.append("<description>").append(Xml.esc(b.desc)).append("</description>\n");
        sb.append("<size>").append(b.nbp.length).append("</size>\n");
        sb.append("<chapters chapters=\"").append(b.chapters.size()).append("\"/>\n");
        sb.append("</nb>\n");
        xml(r, sb);
    }

    /** bookcatalog.action: bookid. */
    private void bookcatalog(Req r) throws IOException {
        StandInData.Book b = book(r, "bookid");
        if (b == null) return;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<nb ret=\"0\" title=\"").append(Xml.esc(b.name)).append("\" comment_flag=\"false\" type=\"novel\">\n");
        sb.append("<id>").append(Xml.esc(b.id)).append("</id>\n");
        sb.append("<whole_book>").append(b.wholeBook).append("</whole_book>\n");
        sb.append("<update_time>").append(Xml.esc(b.updated)).append("</update_time>\n");
        sb.append("<name>").append(Xml.esc(b.name)).append("</name>\n");
        Nbp.chapters(sb, b);
        xml(r, sb);
    }

    /**
     * searchsort.action: catid is a book id (BookdetailActivity) or a category id. Answers the
     * other books of that category, then of the same category group, at most five.
     */
    private void searchsort(Req r) throws IOException {
        String catid = r.p("catid");
        StandInData.Book self = catid == null ? null : data.books.get(catid);
        String cat = self != null ? self.catid : catid;
        List<StandInData.Book> out = new ArrayList<StandInData.Book>();
        for (StandInData.Book b : data.books.values()) {
            if (b != self && b.catid.equals(cat)) out.add(b);
        }
        StandInData.Category c = data.category(cat);
        if (c != null) {
            for (StandInData.Book b : data.booksOfGroup(c.groupId)) {
                if (b != self && !out.contains(b)) out.add(b);
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<otherbook>\n");
        for (int i = 0; i < Math.min(5, out.size()); i++) {
            StandInData.Book b = out.get(i);
            sb.append("<lookbook id=\"").append(Xml.esc(b.id)).append("\" name=\"").append(Xml.esc(b.name)).append("\"/>\n");
        }
        sb.append("</otherbook>\n");
        xml(r, sb);
    }

    /** librarysort.action: the category groups with their categories. */
    private void librarysort(Req r) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nr>\n");
        String group = null;
        for (StandInData.Category c : data.categories) {
            if (!c.groupId.equals(group)) {
                if (group != null) sb.append("</parentsort>\n");
                group = c.groupId;
                sb.append("<parentsort id=\"").append(Xml.esc(c.groupId)).append("\" name=\"").append(Xml.esc(c.groupName)).append("\">\n");
            }
            sb.append("<sort id=\"").append(Xml.esc(c.id)).append("\" name=\"").append(Xml.esc(c.name))
                    .append("\" focuson_num=\"").append(data.focusonOf(data.booksForCatid(c.id)))
                    .append("\" topspot=\"").append(c.topspot).append("\"/>\n");
        }
        if (group != null) sb.append("</parentsort>\n");
        sb.append("</nr>\n");
        xml(r, sb);
    }

    /** librarylist.action: the category groups as the catlist and the theme subcategories. */
    private void librarylist(Req r) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nr ret=\"0\">\n<catlist>\n");
        List<String> seen = new ArrayList<String>();
        for (StandInData.Category c : data.categories) {
            if (seen.contains(c.groupId)) continue;
            sb.append("<item id=\"").append(Xml.esc(c.groupId)).append("\" name=\"").append(Xml.esc(c.groupName))
                    .append("\" focus=\"").append(seen.isEmpty()).append("\"/>\n");
            seen.add(c.groupId);
        }
        sb.append("</catlist>\n<cat>\n");
        for (StandInData.ThemeEntry t : data.themes) {
            sb.append("<subcat id=\"").append(Xml.esc(t.id)).append("\" name=\"").append(Xml.esc(t.name))
                    .append("\" focuson_num=\"").append(t.focuson).append("\" topspot=\"").append(t.topspot)
                    .append("\" cover_update=\"false\" coverid=\"").append(Xml.esc(t.coverid)).append("\"/>\n");
        }
        sb.append("</cat>\n</nr>\n");
        xml(r, sb);
    }

    /** libraryrecommended.action: catid selects the tab (最热, 男频, 女频); pageidx, numperpage. */
    private void recommended(Req r) throws IOException {
        String catid = r.p("catid");
        StandInData.RecommendTab tab = catid == null ? null : data.recommend(catid);
        if (tab == null && (catid == null || catid.isEmpty()) && !data.recommends.isEmpty()) tab = data.recommends.get(0);
        List<StandInData.Book> list = tab == null ? new ArrayList<StandInData.Book>() : data.recommended(tab);
        int per = Math.max(1, r.i("numperpage", 10));
        int page = Math.max(1, r.i("pageidx", 1));
        int pages = (list.size() + per - 1) / per;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<recommend totalpage=\"").append(pages).append("\" pageidx=\"").append(page).append("\">\n");
        for (int i = (page - 1) * per; i < Math.min(list.size(), page * per); i++) {
            StandInData.Book b = list.get(i);
            sb.append("<book id=\"").append(Xml.esc(b.id)).append("\" name=\"").append(Xml.esc(b.name))
                    .append("\" author=\"").append(Xml.esc(b.author)).append("\">")
                    .append("<desc>").append(Xml.esc(b.desc)).append("</desc></book>\n");
        }
        sb.append("</recommend>\n");
        xml(r, sb);
    }

    /** keywords.action: the hot keywords. */
    private void keywords(Req r) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<nb ret=\"0\">\n");
        sb.append("<keys count=\"").append(data.keywords.size()).append("\">\n");
        for (String k : data.keywords) sb.append("<key>").append(Xml.esc(k)).append("</key>\n");
        sb.append("</keys>\n</nb>\n");
        xml(r, sb);
    }

    /** findbook.action: bookname, author. Records the request and answers a message to show. */
    private void findbook(Req r) throws IOException {
        String name = r.p("bookname"), author = r.p("author");
        if (name == null || name.isEmpty() || author == null || author.isEmpty()) {
            send(r.ex, 400, TEXT, "请填写书名和作者".getBytes(StandardCharsets.UTF_8));
            return;
        }
        findRequests.add(name + "\t" + author);
        System.out.println("[standin] findbook #" + findRequests.size() + ": 《" + name + "》 " + author);
        StandInData.Book held = null;
        for (StandInData.Book b : data.books.values()) {
            if (b.name.equals(name) && b.author.equals(author)) held = b;
        }
        String msg = held != null
                ? "《" + name + "》已在书库中，搜索书名即可阅读"
                : "已收到您的找书请求：《" + name + "》（" + author + "），上架后会第一时间通知您";
        send(r.ex, 200, TEXT, msg.getBytes(StandardCharsets.UTF_8));
    }

    /** download.action: cid is the book id. The link to the .nbp file and its exact size. */
    private void download(Req r) throws IOException {
        StandInData.Book b = book(r, "cid");
        if (b == null) return;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<download>\n");
        sb.append("<link>").append(Xml.esc(fileLink(b))).append("</link>\n");
        sb.append("<size>").append(b.nbp.length).append("</size>\n</download>\n");
        xml(r, sb);
    }

    /** The book file's address; it carries a query string, as BookdetailActivity appends "&..". */
    static String fileLink(StandInData.Book b) {
        return "http://books.example:8080/reader/file/" + b.id + ".nbp?bookid=" + b.id;
    }

    /** The .nbp file, whole (200) or a byte range (206 with Content-Range). */
    private void bookFile(Req r) throws IOException {
        String name = r.path.substring("/reader/file/".length());
        StandInData.Book b = data.books.get(name.substring(0, name.length() - ".nbp".length()));
        if (b == null) {
            send(r.ex, 404, TEXT, ("no such book file: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ranged(r, b.nbp, "application/octet-stream", true);
    }

    /** cover.action: id (a book, a theme or anything else), picsize small or not. */
    private void cover(Req r) throws IOException {
        String id = r.p("id");
        boolean small = "small".equals(r.p("picsize"));
        int w = small ? 90 : 180, h = small ? 120 : 240;
        if (id != null && data.theme(id) != null) {
            w = 360;
            h = 100;
        }
        send(r.ex, 200, "image/png", Png.forKey(id, w, h));
    }

    /** userlogin.action: a new user id. */
    private void userlogin(Req r) throws IOException {
        String uid = "u" + (100000 + uidCount.incrementAndGet());
        xml(r, new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<user><uid>" + uid + "</uid></user>\n"));
    }

    // ------------------------------------------------------------------ ad server

    /** custormAction/query: categoryValue STARTSCREEN, INSERTSCREEN or BOOKCASE. */
    private void adQuery(Req r) throws IOException {
        String cat = r.p("categoryValue");
        List<StandInData.Ad> list = new ArrayList<StandInData.Ad>();
        for (StandInData.Ad a : data.ads) if (a.category.equals(cat)) list.add(a);
        if (list.isEmpty()) {
            send(r.ex, 200, TEXT, NO_DATA.getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder sb = new StringBuilder("[");
        for (StandInData.Ad a : list) {
            if (sb.length() > 1) sb.append(',');
            String linkType = "{\"id\":" + a.linkTypeId + ",\"name\":" + Xml.json(a.linkTypeName) + "}";
            if ("BOOKCASE".equals(cat)) {
                sb.append("{\"id\":").append(a.id)
                        .append(",\"position\":").append(a.position)
                        .append(",\"title\":").append(Xml.json(a.title))
                        .append(",\"summary\":").append(Xml.json(a.description))
                        .append(",\"imgUrl\":").append(Xml.json(a.imgUrl))
                        .append(",\"link\":").append(Xml.json(a.link))
                        .append(",\"linkType\":").append(linkType).append('}');
            } else {
                sb.append("{\"id\":").append(a.id)
                        .append(",\"cid\":").append(Xml.json(a.cid))
                        .append(",\"count\":").append(a.count)
                        .append(",\"packageName\":").append(Xml.json(a.packageName))
                        .append(",\"link\":").append(Xml.json(a.link))
                        .append(",\"imgUrl\":").append(Xml.json(a.imgUrl))
                        .append(",\"title\":").append(Xml.json(a.title))
                        .append(",\"description\":").append(Xml.json(a.description))
                        .append(",\"aggreGate\":{\"id\":").append(a.aggregateId).append(",\"name\":").append(Xml.json(a.aggregateName)).append('}')
                        .append(",\"linkType\":").append(linkType).append('}');
            }
        }
        sb.append(']');
        send(r.ex, 200, JSON, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /adimg/<name>.png?w=..&h=..: an ad image in the colour the name maps to. */
    private void adImage(Req r) throws IOException {
        String name = r.path.substring("/adimg/".length(), r.path.length() - ".png".length());
        int w = Math.min(1080, Math.max(1, r.i("w", 320)));
        int h = Math.min(1920, Math.max(1, r.i("h", 480)));
        send(r.ex, 200, "image/png", Png.forKey(name, w, h));
    }

    /** /page/..: the web page an ad entry links to, built from that entry. */
    private void adPage(Req r) throws IOException {
        for (StandInData.Ad a : data.ads) {
            try {
                if (r.path.equals(new URI(a.link).getPath())) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Xml.esc(a.title)
                            + "</title></head><body><h1>" + Xml.esc(a.title) + "</h1><p>" + Xml.esc(a.description)
                            + "</p></body></html>";
                    send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        send(r.ex, 404, TEXT, ("no such page: " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    /** Ad notifications and the device-info log: accepted, logged and counted. */
    private void accepted(Req r) throws IOException {
        int n = logCount.incrementAndGet();
        String body = r.body.length == 0 ? "" : " body=" + new String(r.body, StandardCharsets.UTF_8);
        if (body.length() > 300) body = body.substring(0, 300) + "...";
        System.out.println("[standin] log #" + n + " " + r.method + " " + r.ex.getRequestURI() + body);
        send(r.ex, 200, JSON, ("{\"status\":{\"code\":0,\"msg\":\"ok\"},\"count\":" + n + "}").getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ upgrade server

    /** /appUpgrade: type, versionCode, apkName. */
    private void upgrade(Req r) throws IOException {
        int newest = Integer.parseInt(data.app.getProperty("versionCode").trim());
        int current = r.i("versionCode", 0);
        String json;
        if (current >= newest) {
            json = "{\"status\":{\"code\":-1,\"msg\":" + Xml.json("当前已是最新版本 " + data.app.getProperty("versionName")) + "}}";
        } else {
            String fileUrl = "http://" + r.authority() + "/apk/" + data.app.getProperty("apkFile");
            json = "{\"status\":{\"code\":0,\"msg\":" + Xml.json("发现新版本") + "},\"data\":{"
                    + "\"fileUrl\":" + Xml.json(fileUrl)
                    + ",\"versionInfo\":" + Xml.json(data.app.getProperty("versionInfo"))
                    + ",\"versionName\":" + Xml.json(data.app.getProperty("versionName"))
                    + ",\"versionCode\":" + Xml.json(String.valueOf(newest))
                    + ",\"apkName\":" + Xml.json(data.app.getProperty("apkName")) + "}}";
        }
        send(r.ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
    }

    /** /apk/<file>: a file from the data directory's apk folder. */
    private void apk(Req r) throws IOException {
        String name = r.path.substring("/apk/".length());
        File f = new File(new File(data.dir, "apk"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            send(r.ex, 404, TEXT, ("no such apk: " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ranged(r, Files.readAllBytes(f.toPath()), "application/vnd.android.package-archive", false);
    }

    // ------------------------------------------------------------------ helpers

    /** Answers the whole content (200) or, for a "Range: bytes=a-b" request, 206 or 416. */
    private void ranged(Req r, byte[] content, String type, boolean holdable) throws IOException {
        Headers h = r.ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        String range = r.ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.trim().startsWith("bytes=")) {
            send(r.ex, 200, type, content);
            return;
        }
        String spec = range.trim().substring("bytes=".length());
        int comma = spec.indexOf(',');
        if (comma >= 0) spec = spec.substring(0, comma);
        int dash = spec.indexOf('-');
        long len = content.length, start, end;
        try {
            String a = spec.substring(0, dash).trim(), b = spec.substring(dash + 1).trim();
            if (a.isEmpty()) {
                long suffix = Long.parseLong(b);
                start = Math.max(0, len - suffix);
                end = len - 1;
            } else {
                start = Long.parseLong(a);
                end = b.isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(b));
            }
        } catch (Exception e) {
            send(r.ex, 200, type, content);
            return;
        }
        if (start >= len || start > end) {
            h.set("Content-Range", "bytes */" + len);
            send(r.ex, 416, TEXT, new byte[0]);
            return;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(content, (int) start, part, 0, part.length);
        h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        if (holdable) {
            sendHeld(r.ex, 206, type, part);
            return;
        }
        send(r.ex, 206, type, part);
    }

    private void xml(Req r, StringBuilder sb) throws IOException {
        send(r.ex, 200, XML, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    /** Like send, but while files are held only the first half goes out until they are released. */
    private static void sendHeld(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        int half = 0;
        boolean held;
        synchronized (RECEIVED) {
            held = holdFiles;
        }
        if (held) {
            half = body.length / 2;
            os.write(body, 0, half);
            os.flush();
            long end = System.currentTimeMillis() + 60000;
            synchronized (RECEIVED) {
                while (holdFiles && System.currentTimeMillis() < end) {
                    try {
                        RECEIVED.wait(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }
        os.write(body, half, body.length - half);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!into.containsKey(k)) into.put(k, v);
            } catch (Exception ignored) {
            }
        }
    }
}
