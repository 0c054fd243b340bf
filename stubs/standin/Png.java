/*
 * Stand-in for the cover and ad-image store of the app's servers. Part of the local stand-in
 * server (see StandInServer). It encodes a small solid-colour PNG (8-bit RGB) with a darker
 * border, the colour derived from a key such as the book id, using only java.util.zip.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {
    }

    /** A w x h image in the colour the key maps to. */
    static byte[] forKey(String key, int w, int h) {
        int hash = key == null ? 0 : key.hashCode();
        // spread neighbouring keys (ids 1001, 1002, ...) over the colour wheel
        float hue = ((hash & 0x7fffffff) * 67 % 360) / 360f;
        int rgb = hsv(hue, 0.45f, 0.80f);
        return solid(w, h, rgb);
    }

    static byte[] solid(int w, int h, int rgb) {
        try {
            int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
            int border = Math.max(1, Math.min(w, h) / 20);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                row[0] = 0;
                for (int x = 0; x < w; x++) {
                    boolean edge = x < border || y < border || x >= w - border || y >= h - border;
                    row[1 + 3 * x] = (byte) (edge ? r * 2 / 3 : r);
                    row[2 + 3 * x] = (byte) (edge ? g * 2 / 3 : g);
                    row[3 + 3 * x] = (byte) (edge ? b * 2 / 3 : b);
                }
                z.write(row);
            }
            z.finish();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(h);
            ih.writeByte(8);  // bit depth
            ih.writeByte(2);  // colour type RGB
            ih.writeByte(0);
            ih.writeByte(0);
            ih.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    private static int hsv(float h, float s, float v) {
        int i = (int) (h * 6) % 6;
        float f = h * 6 - (int) (h * 6);
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float r, g, b;
        switch (i) {
            case 0: r = v; g = t; b = p; break;
            case 1: r = q; g = v; b = p; break;
            case 2: r = p; g = v; b = t; break;
            case 3: r = p; g = q; b = v; break;
            case 4: r = t; g = p; b = v; break;
            default: r = v; g = p; b = q; break;
        }
        return ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }
}
