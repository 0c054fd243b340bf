/*
 * Stand-in for the data behind the app's remote servers (book API, ad server, upgrade server).
 * Part of the local stand-in server (see StandInServer); not the real service. It reads the plain
 * data files under the data directory and keeps them in memory:
 *   books/<id>.txt    key=value header lines, then "### <chapter title>" sections of paragraphs
 *   categories.tsv    category groups (男频, 女频, 社科文学) and their categories
 *   themes.tsv        theme subcategories with the ids of their books
 *   recommend.tsv     recommendation tabs (最热, 男频, 女频) and the books each covers
 *   keywords.txt      hot search keywords, one a line
 *   ads.tsv           start-screen, insert-screen and bookcase entries
 *   app.properties    the newest app version; apk/ holds the files served for download
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class StandInData {

    static final class Chapter {
        String id;
        String title;
        List<String> paragraphs = new ArrayList<String>();

        /** Paragraphs joined by "\n", each indented by two ideographic spaces. */
        String text() {
            StringBuilder sb = new StringBuilder();
            for (String p : paragraphs) {
                if (sb.length() > 0) sb.append('\n');
                sb.append("\u3000\u3000").append(p);
            }
            return sb.toString();
        }
    }

    static final class Book {
        String id, name, author, catid, publisher, updated, desc;
        int wholeBook, focuson;
        List<Chapter> chapters = new ArrayList<Chapter>();
        byte[] nbp;
    }

    static final class Category {
        String groupId, groupName, id, name;
        int topspot;
    }

    static final class ThemeEntry {
        String id, name, coverid;
        int topspot, focuson;
        List<String> bookIds = new ArrayList<String>();
    }

    static final class RecommendTab {
        String catid, name, scope;
    }

    static final class Ad {
        String category, cid, packageName, link, linkTypeName, imgUrl, title, description, aggregateName;
        int id, aggregateId, count, linkTypeId, position;
    }

    final File dir;
    final Map<String, Book> books = new LinkedHashMap<String, Book>();
    final List<Category> categories = new ArrayList<Category>();
    final List<ThemeEntry> themes = new ArrayList<ThemeEntry>();
    final List<RecommendTab> recommends = new ArrayList<RecommendTab>();
    final List<String> keywords = new ArrayList<String>();
    final List<Ad> ads = new ArrayList<Ad>();
    final Properties app = new Properties();

    StandInData(File dir) throws IOException {
        this.dir = dir;
        File[] files = new File(dir, "books").listFiles();
        if (files == null) throw new IOException("no books directory under " + dir.getAbsolutePath());
        Arrays.sort(files);
        for (File f : files) {
            if (f.getName().endsWith(".txt")) {
                Book b = readBook(f);
                b.nbp = Nbp.build(b);
                books.put(b.id, b);
            }
        }
        for (String[] r : rows("categories.tsv")) {
            Category c = new Category();
            c.groupId = r[0];
            c.groupName = r[1];
            c.id = r[2];
            c.name = r[3];
            c.topspot = Integer.parseInt(r[4]);
            categories.add(c);
        }
        for (String[] r : rows("themes.tsv")) {
            ThemeEntry t = new ThemeEntry();
            t.id = r[0];
            t.name = r[1];
            t.topspot = Integer.parseInt(r[2]);
            t.focuson = Integer.parseInt(r[3]);
            for (String id : r[4].split(",")) {
                if (!id.trim().isEmpty()) t.bookIds.add(id.trim());
            }
            t.coverid = t.bookIds.isEmpty() ? t.id : t.bookIds.get(0);
            themes.add(t);
        }
        for (String[] r : rows("recommend.tsv")) {
            RecommendTab t = new RecommendTab();
            t.catid = r[0];
            t.name = r[1];
            t.scope = r[2];
            recommends.add(t);
        }
        for (String line : lines("keywords.txt")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) keywords.add(line.trim());
        }
        for (String[] r : rows("ads.tsv")) {
            Ad a = new Ad();
            a.category = r[0];
            a.id = Integer.parseInt(r[1]);
            a.aggregateId = Integer.parseInt(r[2]);
            a.aggregateName = r[3];
            a.count = Integer.parseInt(r[4]);
            a.cid = r[5];
            a.packageName = r[6];
            a.link = r[7];
            a.linkTypeId = Integer.parseInt(r[8]);
            a.linkTypeName = r[9];
            a.imgUrl = r[10];
            a.title = r[11];
            a.description = r[12];
            a.position = Integer.parseInt(r[13]);
            ads.add(a);
        }
        app.load(new StringReader(new String(Files.readAllBytes(new File(dir, "app.properties").toPath()), StandardCharsets.UTF_8)));
    }

    private List<String> lines(String name) throws IOException {
        return Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8);
    }

    /** Tab-separated rows, skipping blank lines and "#" comments. */
    private List<String[]> rows(String name) throws IOException {
        List<String[]> out = new ArrayList<String[]>();
        for (String line : lines(name)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            out.add(line.split("\t", -1));
        }
        return out;
    }

    private static Book readBook(File f) throws IOException {
        Book b = new Book();
        Chapter cur = null;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("### ")) {
                cur = new Chapter();
                cur.title = line.substring(4).trim();
                b.chapters.add(cur);
            } else if (cur != null) {
                if (!line.trim().isEmpty()) cur.paragraphs.add(line.trim());
            } else {
                int eq = line.indexOf('=');
                if (eq <= 0) continue;
                String k = line.substring(0, eq).trim(), v = line.substring(eq + 1).trim();
                if (k.equals("id")) b.id = v;
                else if (k.equals("name")) b.name = v;
                else if (k.equals("author")) b.author = v;
                else if (k.equals("catid")) b.catid = v;
                else if (k.equals("whole_book")) b.wholeBook = Integer.parseInt(v);
                else if (k.equals("focuson")) b.focuson = Integer.parseInt(v);
                else if (k.equals("publisher")) b.publisher = v;
                else if (k.equals("updated")) b.updated = v;
                else if (k.equals("desc")) b.desc = v;
            }
        }
        if (b.id == null) throw new IOException("book without id: " + f);
        for (int i = 0; i < b.chapters.size(); i++) {
            b.chapters.get(i).id = b.id + String.format("%02d", i + 1);
        }
        return b;
    }

    Category category(String id) {
        for (Category c : categories) if (c.id.equals(id)) return c;
        return null;
    }

    ThemeEntry theme(String id) {
        for (ThemeEntry t : themes) if (t.id.equals(id)) return t;
        return null;
    }

    RecommendTab recommend(String catid) {
        for (RecommendTab t : recommends) if (t.catid.equals(catid)) return t;
        return null;
    }

    String groupOf(Book b) {
        Category c = category(b.catid);
        return c == null ? null : c.groupId;
    }

    List<Book> booksOfGroup(String groupId) {
        List<Book> out = new ArrayList<Book>();
        for (Book b : books.values()) if (groupId.equals(groupOf(b))) out.add(b);
        return out;
    }

    /**
     * The books a catid names: a category, a category group, a theme subcategory or a
     * recommendation tab. Null when the id names none of them.
     */
    List<Book> booksForCatid(String catid) {
        List<Book> out = new ArrayList<Book>();
        if (category(catid) != null) {
            for (Book b : books.values()) if (catid.equals(b.catid)) out.add(b);
            return out;
        }
        for (Category c : categories) {
            if (c.groupId.equals(catid)) return booksOfGroup(catid);
        }
        ThemeEntry t = theme(catid);
        if (t != null) {
            for (String id : t.bookIds) if (books.containsKey(id)) out.add(books.get(id));
            return out;
        }
        RecommendTab r = recommend(catid);
        if (r != null) return recommended(r);
        return null;
    }

    /** The books of a recommendation tab, most followed first. */
    List<Book> recommended(RecommendTab r) {
        List<Book> out = "ALL".equals(r.scope) ? new ArrayList<Book>(books.values()) : booksOfGroup(r.scope);
        Collections.sort(out, (x, y) -> Integer.compare(y.focuson, x.focuson));
        return out;
    }

    int focusonOf(List<Book> list) {
        int n = 0;
        for (Book b : list) n += b.focuson;
        return n;
    }
}
