/*
 * Stand-in for the book-file packer of the app's book server. Part of the local stand-in server
 * (see StandInServer). It builds the .nbp container that services/BookUtil in the app reads:
 *   0x58-byte header, 4-byte little-endian entry count,
 *   per entry: 40-byte UTF-8 name (zero padded), 4-byte offset, 1-byte flag, 3-byte size
 *   (all little-endian), then every entry's data in entry order.
 * A book's container holds the chapter catalogue "<bookid>.xml"
 * (<item capt=".." id="..">title</item> per chapter) and one "<chapterid>.nbp" per chapter, which
 * is itself a container holding "<chapterid>.txt" in UTF-16LE.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Nbp {
    private static final int HEADER = 0x58;
    private static final int ENTRY = 40 + 4 + 1 + 3;

    private Nbp() {
    }

    static byte[] build(StandInData.Book b) {
        List<String> names = new ArrayList<String>();
        List<byte[]> datas = new ArrayList<byte[]>();
        names.add(b.id + ".xml");
        datas.add(catalogue(b).getBytes(StandardCharsets.UTF_8));
        for (StandInData.Chapter c : b.chapters) {
            List<String> n = new ArrayList<String>();
            List<byte[]> d = new ArrayList<byte[]>();
            n.add(c.id + ".txt");
            d.add(c.text().getBytes(StandardCharsets.UTF_16LE));
            names.add(c.id + ".nbp");
            datas.add(pack(n, d));
        }
        return pack(names, datas);
    }

    static String catalogue(StandInData.Book b) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sb.append("<nb id=\"").append(Xml.esc(b.id)).append("\" name=\"").append(Xml.esc(b.name)).append("\">\n");
        chapters(sb, b);
        return sb.toString();
    }

    /** The catalogue's chapter list, closing the <nb> root; bookcatalog.action answers the same. */
    static void chapters(StringBuilder sb, StandInData.Book b) {
        sb.append("<chapters total=\"").append(b.chapters.size()).append("\">\n");
        int capt = 1;
        for (StandInData.Chapter c : b.chapters) {
            sb.append("<item capt=\"").append(capt++).append("\" id=\"").append(c.id).append("\">")
                    .append(Xml.esc(c.title)).append("</item>\n");
        }
        sb.append("</chapters>\n</nb>\n");
    }

    static byte[] pack(List<String> names, List<byte[]> datas) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[HEADER];
        byte[] magic = "NBP stand-in container".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(magic, 0, header, 0, magic.length);
        out.write(header, 0, header.length);
        le(out, names.size(), 4);
        int offset = HEADER + 4 + names.size() * ENTRY;
        for (int i = 0; i < names.size(); i++) {
            byte[] name = new byte[40];
            byte[] raw = names.get(i).getBytes(StandardCharsets.UTF_8);
            if (raw.length > 40) throw new IllegalArgumentException("entry name too long: " + names.get(i));
            System.arraycopy(raw, 0, name, 0, raw.length);
            out.write(name, 0, 40);
            le(out, offset, 4);
            le(out, 0, 1);
            int size = datas.get(i).length;
            if (size >= 1 << 24) throw new IllegalArgumentException("entry too large: " + names.get(i));
            le(out, size, 3);
            offset += size;
        }
        for (byte[] d : datas) out.write(d, 0, d.length);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int n) {
        for (int i = 0; i < n; i++) out.write((v >>> (8 * i)) & 0xFF);
    }
}
