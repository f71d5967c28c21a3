/*
 * Part of the stand-in for the app's cloud server (see CloudServer): captcha pictures and
 * thumbnails. Pixels are set one by one (no fonts, no Graphics2D), so it runs headless anywhere.
 */
package stubserver.cloud;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class Images {

    /** 5x7 digits, one string of 35 cells per digit, row by row. */
    private static final String[] DIGITS = {
            " ### #   ##  ### # ###  ##   # ### ", "  #   ##    #    #    #    #   ### ",
            " ### #   #    #   #   #   #   #####", "#####   #   #     #     ##   # ### ",
            "   #   ##  # # #  # #####   #    # ", "######    ####     #    ##   # ### ",
            "  ##  #   #    #### #   ##   # ### ", "#####    #   #   #   #    #    #   ",
            " ### #   ##   # ### #   ##   # ### ", " ### #   ##   # ####    #   #  ##  "};

    private Images() {
    }

    /** A PNG showing the digits of code, with a little noise. */
    static byte[] captcha(String code) throws IOException {
        int scale = 4;
        int w = (code.length() * 7 + 2) * scale;
        int h = 11 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, r.nextInt(12) == 0 ? 0xb0b8c8 : 0xeef2f8);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = DIGITS[code.charAt(i) - '0'];
            int left = (2 + i * 7) * scale;
            int top = (2 + r.nextInt(2)) * scale;
            for (int cell = 0; cell < 35; cell++) {
                if (glyph.charAt(cell) != '#') {
                    continue;
                }
                for (int dy = 0; dy < scale; dy++) {
                    for (int dx = 0; dx < scale; dx++) {
                        img.setRGB(left + (cell % 5) * scale + dx, top + (cell / 5) * scale + dy, 0x1a3a8a);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** {width, height} of an image file, or null when it is no picture Java can read. */
    static int[] size(File f) {
        try {
            BufferedImage img = ImageIO.read(f);
            return img == null ? null : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * A JPEG of the picture fitted into "WxH" (a missing part takes the other's value), never
     * larger than the picture; null when the file is no picture.
     */
    static byte[] thumbnail(File f, String box) throws IOException {
        BufferedImage src;
        try {
            src = ImageIO.read(f);
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (src == null) {
            return null;
        }
        String[] wh = box == null ? new String[0] : box.split("x");
        int bw = parse(wh.length > 0 ? wh[0] : "", 0);
        int bh = parse(wh.length > 1 ? wh[1] : "", bw);
        if (bw <= 0) {
            bw = bh > 0 ? bh : 200;
            bh = bh > 0 ? bh : 200;
        }
        double k = Math.min(1.0, Math.min(bw / (double) src.getWidth(), bh / (double) src.getHeight()));
        int tw = Math.max(1, (int) Math.round(src.getWidth() * k));
        int th = Math.max(1, (int) Math.round(src.getHeight() * k));
        BufferedImage dst = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < th; y++) {
            int y0 = y * src.getHeight() / th;
            int y1 = Math.max(y0 + 1, (y + 1) * src.getHeight() / th);
            for (int x = 0; x < tw; x++) {
                int x0 = x * src.getWidth() / tw;
                int x1 = Math.max(x0 + 1, (x + 1) * src.getWidth() / tw);
                dst.setRGB(x, y, average(src, x0, y0, x1, y1));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, "jpg", out);
        return out.toByteArray();
    }

    private static int average(BufferedImage img, int x0, int y0, int x1, int y1) {
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int argb = img.getRGB(x, y);
                int a = argb >>> 24;
                // transparent parts show on white
                r += (((argb >> 16) & 0xff) * a + 255 * (255 - a)) / 255;
                g += (((argb >> 8) & 0xff) * a + 255 * (255 - a)) / 255;
                b += ((argb & 0xff) * a + 255 * (255 - a)) / 255;
                n++;
            }
        }
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
