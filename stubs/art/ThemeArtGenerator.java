/*
 * Stand-in generator of placeholder theme art (run by the build):
 *     java stubs/art/ThemeArtGenerator.java <assetsDir> <key>
 * The app's original theme art is missing and is not decoded, guessed or recovered here. This
 * program draws plain solid shapes (JDK only, headless) and encrypts each image with the stand-in
 * key, the one the libMakSekure stand-in returns from xsdjzfrop(), using Cipher "AES" (the JDK
 * default AES/ECB/PKCS5Padding, which Android's "AES" decrypts) as EncryptedAssetLoader expects.
 * Folders and names are those MitUtils/theme/ThemeBitmapProvider reads (index i -> file i + 1,
 * except the per-digit key images <prefix>0..9, which carry their digit as plain bars). Counts follow the screens:
 *   background/bgN.jpg                 N = 1..9   (only the frame screen reads one; 9 like its frames)
 *   button/buttonN, buttonhoverN.png   N = 1..21  (PassCodeButtonSetActivity: count = 21;
 *                                                  style 7 (position 6) takes black text: light)
 *   shape/shapeN, shapehoverN.png      N = 1..10  (PasscodeShapeSetActivity: i < 10)
 *   frame/frameN, framemaskN.png       N = 1..9   (AppConstants.frameThumbnails: 9 frames)
 *   patternpinpasscode/patternmaskN    N = 1..10  (PatternLockImageSetActivity, PhotoPasscodeSetActivity: i < 10)
 *   heartpolygonpasscode/heartmaskN, shapehoverN  N = 1..9, and <prefix>0..9 for the 9 prefixes
 *                                                  of getFrameBitmaps (round/polygon positions 0..8)
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ThemeArtGenerator {
    enum Kind { CIRCLE, SQUARE, HEART, STAR, DIAMOND, TRIANGLE, HEXAGON, PENTAGON, OCTAGON, FLOWER, STAR4, CARD }

    /** The ten shapes of shape/ and patternpinpasscode/, in file order. */
    static final Kind[] SHAPES = { Kind.CIRCLE, Kind.SQUARE, Kind.HEART, Kind.STAR, Kind.DIAMOND,
            Kind.TRIANGLE, Kind.HEXAGON, Kind.PENTAGON, Kind.OCTAGON, Kind.FLOWER };
    /** frame/frame1..9 outlines. */
    static final Kind[] FRAMES = { Kind.CIRCLE, Kind.SQUARE, Kind.HEART, Kind.STAR, Kind.DIAMOND,
            Kind.HEXAGON, Kind.OCTAGON, Kind.FLOWER, Kind.PENTAGON };
    /** getFrameBitmaps prefixes (index 0..8) and the shape each one's keys, mask and hover take. */
    static final String[] PREFIXES = { "singroundframe", "flowerframe", "singframe", "heartframe",
            "pointstarframe", "roundframe", "diamondframe", "diamondcardframe", "starframe" };
    static final Kind[] PREFIX_KINDS = { Kind.CIRCLE, Kind.FLOWER, Kind.SQUARE, Kind.HEART,
            Kind.STAR4, Kind.CIRCLE, Kind.DIAMOND, Kind.CARD, Kind.STAR };
    static final int ICON = 96, FRAME = 200, BG_W = 270, BG_H = 480;

    static Path assets;
    static SecretKeySpec key;
    static int written;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length != 2) {
            System.err.println("usage: java ThemeArtGenerator.java <assetsDir> <key>");
            System.exit(2);
        }
        assets = Paths.get(args[0]);
        // Android's String.getBytes() is UTF-8, so the app derives the same key bytes.
        byte[] keyBytes = args[1].getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            System.err.println("ThemeArtGenerator: the key must be 16, 24 or 32 bytes, not " + keyBytes.length);
            System.exit(2);
        }
        key = new SecretKeySpec(keyBytes, "AES");

        for (int i = 0; i < 9; i++) {                       // background/bg1..9.jpg
            Color c = hsb(i / 9f, 0.55f, 0.45f);
            BufferedImage img = new BufferedImage(BG_W, BG_H, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, BG_W, BG_H);
            g.dispose();
            write("background", "bg" + (i + 1) + ".jpg", img, "jpg");
        }
        for (int i = 0; i < 21; i++) {                      // button/button1..21, buttonhover1..21
            float h = i / 21f;
            boolean light = i == 6;                         // style 6 shows black digits
            Color normal = light ? hsb(h, 0.12f, 1f) : hsb(h, 0.75f, 0.55f);
            Color hover = light ? hsb(h, 0.45f, 1f) : hsb(h, 0.35f, 1f);
            png("button", "button" + (i + 1), ICON, g -> button(g, normal));
            png("button", "buttonhover" + (i + 1), ICON, g -> button(g, hover));
        }
        for (int i = 0; i < 10; i++) {                      // shape/shape1..10, shapehover1..10
            Kind k = SHAPES[i];
            float h = i / 10f;
            png("shape", "shape" + (i + 1), ICON, g -> fill(g, shape(k, 4, 4, ICON - 8), hsb(h, 0.7f, 0.6f)));
            png("shape", "shapehover" + (i + 1), ICON, g -> fill(g, shape(k, 4, 4, ICON - 8), hsb(h + 0.5f, 0.55f, 0.95f)));
        }
        for (int i = 0; i < 9; i++) {                       // frame/frame1..9 (ring), framemask1..9 (hole)
            Kind k = FRAMES[i];
            double inset = FRAME * 0.14;
            Shape outer = shape(k, 4, 4, FRAME - 8);
            Shape inner = shape(k, 4 + inset, 4 + inset, FRAME - 8 - 2 * inset);
            Area ring = new Area(outer);
            ring.subtract(new Area(inner));
            Color c = hsb(i / 9f, 0.8f, 0.85f);
            png("frame", "frame" + (i + 1), FRAME, g -> fill(g, ring, c));
            // The mask reaches a little under the ring so no gap shows between photo and frame.
            Shape under = shape(k, inset, inset, FRAME - 2 * inset);
            png("frame", "framemask" + (i + 1), FRAME, g -> fill(g, under, Color.WHITE));
        }
        for (int i = 0; i < 10; i++) {                      // patternpinpasscode/patternmask1..10
            Kind k = SHAPES[i];
            Color c = hsb(i / 10f, 0.5f, 0.8f);
            png("patternpinpasscode", "patternmask" + (i + 1), ICON, g -> fill(g, shape(k, 2, 2, ICON - 4), c));
        }
        for (int p = 0; p < PREFIXES.length; p++) {         // heartpolygonpasscode/...
            Kind k = PREFIX_KINDS[p];
            float h = p / 9f;
            png("heartpolygonpasscode", "heartmask" + (p + 1), ICON, g -> fill(g, shape(k, 2, 2, ICON - 4), hsb(h, 0.3f, 1f)));
            // Pressed background: full size, so it shows as a halo around the key image on top.
            png("heartpolygonpasscode", "shapehover" + (p + 1), ICON, g -> fill(g, shape(k, 2, 2, ICON - 4), hsb(h + 0.5f, 0.5f, 1f)));
            for (int d = 0; d <= 9; d++) {                  // one key per digit: the shape with its digit
                int digit = d;
                png("heartpolygonpasscode", PREFIXES[p] + d, ICON, g -> {
                    fill(g, shape(k, 10, 10, ICON - 20), hsb(h, 0.8f, 0.45f));
                    digit(g, digit, Color.WHITE);
                });
            }
        }
        System.out.println("ThemeArtGenerator: wrote " + written + " encrypted placeholder images to " + assets);
    }

    static Color hsb(float h, float s, float b) {
        return Color.getHSBColor(h - (float) Math.floor(h), s, b);
    }

    interface Painter { void paint(Graphics2D g); }

    static void png(String folder, String name, int size, Painter painter) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        painter.paint(g);
        g.dispose();
        write(folder, name + ".png", img, "png");
    }

    static void write(String folder, String name, BufferedImage img, String format) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (!ImageIO.write(img, format, bytes)) throw new IllegalStateException("no " + format + " writer");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        Path dir = assets.resolve(folder);
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), cipher.doFinal(bytes.toByteArray()));
        written++;
    }

    static void fill(Graphics2D g, Shape s, Color c) {
        g.setColor(c);
        g.fill(s);
    }

    /** The digit as seven-segment bars (plain filled bars, no font), centred on a key image. */
    static void digit(Graphics2D g, int d, Color c) {
        String[] lit = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        double w = ICON * 0.26, h = ICON * 0.42, t = ICON * 0.06, x = (ICON - w) / 2, y = (ICON - h) / 2;
        double[][] bars = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + (h - t) / 2, w, t}};
        for (char segment : lit[d].toCharArray()) {
            double[] b = bars[segment - 'a'];
            fill(g, new Rectangle2D.Double(b[0], b[1], b[2], b[3]), c);
        }
    }

    /** A round button: a darker rim around a solid disc. */
    static void button(Graphics2D g, Color c) {
        fill(g, new Ellipse2D.Double(2, 2, ICON - 4, ICON - 4), c.darker());
        fill(g, new Ellipse2D.Double(8, 8, ICON - 16, ICON - 16), c);
    }

    /** A solid shape of the given kind inside the square box (x, y, s). */
    static Shape shape(Kind kind, double x, double y, double s) {
        double cx = x + s / 2, cy = y + s / 2, r = s / 2;
        switch (kind) {
            case CIRCLE: return new Ellipse2D.Double(x, y, s, s);
            case SQUARE: return new RoundRectangle2D.Double(x, y, s, s, s * 0.3, s * 0.3);
            case HEART: {
                Area a = new Area(new Ellipse2D.Double(x + s * 0.02, y + s * 0.06, s * 0.54, s * 0.54));
                a.add(new Area(new Ellipse2D.Double(x + s * 0.44, y + s * 0.06, s * 0.54, s * 0.54)));
                Path2D t = new Path2D.Double();
                t.moveTo(x + s * 0.04, y + s * 0.42);
                t.lineTo(x + s * 0.96, y + s * 0.42);
                t.lineTo(x + s * 0.5, y + s * 0.96);
                t.closePath();
                a.add(new Area(t));
                return a;
            }
            case STAR: return star(cx, cy, 5, r, r * 0.42);
            case DIAMOND: return star(cx, cy, 2, r, r * 0.8);
            case CARD: return star(cx, cy, 2, r, r * 0.6);
            case TRIANGLE: return star(cx, cy + r * 0.2, 3, r, r * 0.5);
            case HEXAGON: return star(cx, cy, 6, r, r * Math.cos(Math.PI / 6));
            case PENTAGON: return star(cx, cy, 5, r, r * Math.cos(Math.PI / 5));
            case OCTAGON: return star(cx, cy, 8, r, r * Math.cos(Math.PI / 8));
            case STAR4: return star(cx, cy, 4, r, r * 0.45);
            case FLOWER: {
                Area a = new Area(new Ellipse2D.Double(cx - r * 0.5, cy - r * 0.5, r, r));
                for (int i = 0; i < 5; i++) {
                    double t = -Math.PI / 2 + i * 2 * Math.PI / 5, pr = r * 0.4;
                    double px = cx + Math.cos(t) * r * 0.6, py = cy + Math.sin(t) * r * 0.6;
                    a.add(new Area(new Ellipse2D.Double(px - pr, py - pr, 2 * pr, 2 * pr)));
                }
                return a;
            }
            default: throw new IllegalArgumentException(kind.toString());
        }
    }

    /** n points at radius ro (first one up) alternating with n at radius ri; ri = ro*cos(pi/n) gives a regular n-gon. */
    static Shape star(double cx, double cy, int n, double ro, double ri) {
        Path2D p = new Path2D.Double();
        for (int i = 0; i < 2 * n; i++) {
            double t = -Math.PI / 2 + i * Math.PI / n, rr = i % 2 == 0 ? ro : ri;
            if (i == 0) p.moveTo(cx + Math.cos(t) * rr, cy + Math.sin(t) * rr);
            else p.lineTo(cx + Math.cos(t) * rr, cy + Math.sin(t) * rr);
        }
        p.closePath();
        return p;
    }
}
