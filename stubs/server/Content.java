package stubs.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * Stand-in helper: the placeholder images and the download archives of the stand-in server.
 * Images are solid colours with large text drawn on them (java.awt, headless).
 */
final class Content {
    private Content() {}

    /** A JPEG of w x h in a colour picked from seed, with a big label and a small caption. */
    static byte[] jpeg(int w, int h, int seed, String big, String caption) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed * 0.137f) % 1f, 0.45f, 0.85f));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 160));
        g.fillRect(0, h / 20, w, h / 9);
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.DARK_GRAY);
            centered(g, caption, w, h / 20 + h / 18, Math.max(8, h / 22), w);
            g.setColor(Color.WHITE);
            centered(g, big, w, h * 3 / 5, Math.max(10, h / 4), w);
        } catch (Throwable noFonts) {
            // No fonts on this machine: the plain colour still makes a valid image.
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Draws text centred around y, shrinking the font until it fits in maxWidth. */
    private static void centered(Graphics2D g, String text, int w, int y, int size, int maxWidth) {
        if (text == null || text.isEmpty()) return;
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, size);
        FontMetrics m = g.getFontMetrics(font);
        while (m.stringWidth(text) > maxWidth * 0.9 && font.getSize() > 6) {
            font = font.deriveFont((float) font.getSize() - 2);
            m = g.getFontMetrics(font);
        }
        g.setFont(font);
        g.drawString(text, (w - m.stringWidth(text)) / 2, y + m.getAscent() / 3);
    }

    /**
     * The archive page transform of presentation/download/security/NovEncoder.kt: the bitwise
     * complement of every 219th byte from offset 1174 up to 1091 bytes before the end. It is its
     * own inverse. Works on a copy.
     */
    static byte[] novEncode(byte[] bytes) {
        byte[] b = bytes.clone();
        for (int i = 1174; i < b.length - 1091; i += 219) b[i] = (byte) ~b[i];
        return b;
    }

    /** A zip of the given entries, in the map's order. */
    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
