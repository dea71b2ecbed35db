// Part of the backend stand-in: the pictures it stores and serves.
package tucao.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The pictures the backend stand-in stores (uploads, and the pictures of its own news and
 * notices) and serves. A picture's URL is base + "/img/" + id + "/p_160110.jpg"; any path under
 * "/img/" + id + "/" serves it, so the big-picture URLs the client derives (cutting the last 7 or
 * 10 characters and appending "320220.jpg") reach the same picture.
 */
final class Pictures {
    private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
    private final String baseUrl;

    Pictures(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Keeps the bytes under the id and returns their URL. */
    String store(String id, byte[] bytes) {
        stored.put(id, bytes);
        return baseUrl + "/img/" + id + "/p_160110.jpg";
    }

    /** The picture a path "/img/<id>/..." names, or null. */
    byte[] find(String path) {
        String[] parts = path.split("/");
        return parts.length > 3 ? stored.get(parts[2]) : null;
    }

    /** The content type the bytes really have (uploads arrive as PNG under a ".jpg" name). */
    static String type(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') {
            return "image/png";
        }
        return "image/jpeg";
    }

    /** A checked PNG in the colour rgb and a lighter tint, for the data the server holds. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    int color = ((x / 20 + y / 20) % 2 == 0) ? rgb : (rgb | 0x404040);
                    raw.write(color >> 16 & 0xff);
                    raw.write(color >> 8 & 0xff);
                    raw.write(color & 0xff);
                }
            }
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
            deflater.write(raw.toByteArray());
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] header = ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array();
            chunk(out, "IHDR", header);
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
