/*
 * Generates the placeholder resources the build expects, writing them relative to the working
 * directory. png fills a shape from shape and can draw or cut a fitted word into it; mp3 and wav
 * build audio bytes; all of them create any missing folders before writing. main runs everything
 * in one fixed order and first loads the static font that png needs for any word.
 */
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import javax.imageio.ImageIO;

/** Writes the placeholder drawables, audio clips, font copy and file-store files. Run from the project root. */
public class Placeholders {
    static final String RES = "src/main/res/drawable-nodpi/", ASSETS = "src/main/assets/", STORE = "stubs/filestore/files/";
    /**
     * Shape kinds passed to png and shape; any value other than OVAL or ROUND produces the star.
     */
    static final int OVAL = 0, ROUND = 1, STAR = 2;
    /**
     * Set only in main and read by png whenever a word is drawn, so main must load it before any
     * png call that has a word.
     */
    static Font font;

    public static void main(String[] args) throws Exception {
        // Set before any AWT class is used, so images and fonts can be made on a machine with no
        // display.
        System.setProperty("java.awt.headless", "true");
        Path ttf = Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf");
        font = Font.createFont(Font.TRUETYPE_FONT, ttf.toFile());
        Files.createDirectories(Path.of(ASSETS + "fonts"));
        // REPLACE_EXISTING lets the tool be rerun over its earlier output without failing.
        Files.copy(ttf, Path.of(ASSETS + "fonts/cairo_bold.ttf"), StandardCopyOption.REPLACE_EXISTING);

        // Each entry is name:label:RGB hex, and every button becomes a 96 by 96 oval with its
        // label drawn on it.
        String[] buttons = {
            "back:Back:3949AB", "home:Home:00897B", "no_ad:No ads:E53935", "start:Start:43A047", "rate:Rate:FB8C00",
            "share:Share:8E24AA", "next:Next:1E88E5", "prev:Prev:5E35B1", "replay:Replay:F4511E", "listen:Listen:039BE5",
            "close:Close:757575", "buy_now:Buy:2E7D32", "wifi:WiFi:FF6F00", "mic:Mic:C62828",
            "music:Music:43A047", "music_disabled:Music:9E9E9E", "sound:Sound:1E88E5", "sound_disabled:Sound:9E9E9E",
            "talk:Talk:2E7D32", "record_disabled:Talk:9E9E9E"};
        for (String b : buttons) {
            String[] p = b.split(":");
            png(RES + p[0], 96, 96, OVAL, p[2], p[1], false);
        }
        // Entries are name:label:hex:width:height, where a label of - means a plain shape with no
        // text.
        String[] cards = {
            "icon:ABC:6A1B9A:96:96", "banner:ABC:FFB300:256:96", "dialog_card:Well done:FFF8E1:256:192",
            "dialog_buy:No ads:FFF3E0:256:192", "info:Great:FFF176:192:128", "board:-:FFECB3:192:192", "time_bar:-:FFCA28:192:32",
            "imagenotfound:?:BDBDBD:128:128", "lock:Lock:616161:64:64", "word_bg:-:FFF59D:128:64",
            "stroke:-:66BB6A:128:64", "button_red:-:EF5350:128:64", "balloons:-:EC407A:96:128"};
        for (String c : cards) {
            String[] p = c.split(":");
            String word = p[1].equals("-") ? null : p[1];
            // Only balloons is drawn as an oval; every other card is a rounded rectangle.
            png(RES + p[0], Integer.parseInt(p[3]), Integer.parseInt(p[4]), p[0].equals("balloons") ? OVAL : ROUND, p[2], word, false);
        }
        png(RES + "star", 64, 64, STAR, "FFD600", null, false);
        png(RES + "star_empty", 64, 64, STAR, "BDBDBD", null, false);

        String[] cats = {"Paint:EF5350", "Learn:42A5F5", "Trace:66BB6A", "Choose:FFA726", "Speak:AB47BC", "Similar:26A69A", "Match:EC407A"};
        for (int i = 0; i < cats.length; i++) {
            String[] p = cats[i].split(":");
            // Numbering starts at 1, so the first entry becomes cat_01 and the seventh cat_07.
            png(RES + String.format("cat_%02d", i + 1), 192, 144, ROUND, p[1], p[0], false);
        }
        String[] balloonColors = {"B3202F", "BC2598", "9125BC", "3725BC", "2561BC", "BC7825", "8CBC25"};
        for (int i = 0; i < balloonColors.length; i++) {
            png(RES + "img_" + i, 72, 96, OVAL, balloonColors[i], null, false);
        }
        // These 49 frames show a white oval shrinking about the centre of a 72 by 96 canvas. They
        // are written straight through ImageIO, so they rely on the png calls above having already
        // created the drawable folder.
        for (int i = 0; i <= 48; i++) {
            BufferedImage img = new BufferedImage(72, 96, BufferedImage.TYPE_INT_ARGB);
            // Integer arithmetic: frame 0 is the full 72 by 96, frame 24 is 36 by 48, and frame 48
            // is 1 by 1.
            int w = 72 * (49 - i) / 49, h = 96 * (49 - i) / 49;
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fill(new Ellipse2D.Double((72 - w) / 2.0, (96 - h) / 2.0, w, h));
            g.dispose();
            ImageIO.write(img, "png", new File(RES + String.format("balloons_%05d.png", i)));
        }
        for (int n = 1; n <= 28; n++) {
            String num = String.valueOf(n);
            // The cut flag leaves the number as transparent digits in a dark mask and painting
            // shape.
            png(RES + String.format("mask_%02d", n), 128, 128, ROUND, "212121", num, true);
            png(RES + String.format("painting_letter_%02d", n), 128, 128, OVAL, "212121", num, true);
            png(RES + String.format("sim_letter_%02d", n), 96, 96, ROUND, "1565C0", num, false);
            png(RES + String.format("matched_letter_%02d", n), 96, 96, ROUND, "2E7D32", num, false);
            png(STORE + String.format("icons/letter_%02d", n), 128, 128, ROUND, "FF7043", num, false);
        }

        for (String folder : new String[] {"letters", "the_letters", "animals"}) {
            for (int n = 1; n <= 28; n++) {
                // Every clip AudioPlayer opens is bundled; the store serves the ones the loader downloads.
                mp3(ASSETS + "audio/" + folder + String.format("/audio_%02d.mp3", n), 12);
                // Clips 01 to 03 of each folder go only to the assets, so the store gets 25 per
                // folder.
                if (n > 3) mp3(STORE + "audio/" + folder + String.format("/audio_%02d.mp3", n), 12);
            }
        }
        for (int n = 1; n <= 7; n++) mp3(ASSETS + String.format("audio/categories/cat_%02d.mp3", n), 12);
        for (int n = 1; n <= 8; n++) mp3(ASSETS + String.format("audio/praise/audio_%02d.mp3", n), 12);
        for (String name : new String[] {"wrong/audio_01", "wrong/audio_02", "wrong/wrong", "ding", "button_pressed"}) {
            mp3(ASSETS + "audio/" + name + ".mp3", 8);
        }
        // At 104 bytes a frame, 12 frames come to 1248 bytes; this 40-frame clip is the longest,
        // at about one second.
        mp3(ASSETS + "audio/main/background.mp3", 40);
        wav(ASSETS + "audio/main/button_01.wav", 660);
        wav(ASSETS + "audio/main/button_02.wav", 880);
    }

    /** One filled shape in the given colour; the word is drawn in white or black, or cut out of the shape. */
    static void png(String name, int w, int h, int kind, String hex, String word, boolean cut) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color fill = new Color(Integer.parseInt(hex, 16));
        g.setColor(fill);
        g.fill(shape(kind, w, h));
        if (word != null) {
            // The text starts at 40% of the height and shrinks one point at a time until it is no
            // wider than 80% of the width. For the 96-high banner it starts at 38.4 points.
            Font f = font.deriveFont(h * 0.4f);
            while (g.getFontMetrics(f).stringWidth(word) > w * 0.8) f = f.deriveFont(f.getSize2D() - 1);
            FontMetrics m = g.getFontMetrics(f);
            // Brightness is weighted 3, 6 and 1. FFF176 scores 2329 and gets black text, while
            // 3949AB scores 780 and gets white.
            boolean light = fill.getRed() * 3 + fill.getGreen() * 6 + fill.getBlue() > 1500;
            g.setFont(f);
            g.setColor(light ? Color.BLACK : Color.WHITE);
            // With Clear, the glyphs erase the fill instead of painting on it, so the text colour
            // chosen above has no effect.
            if (cut) g.setComposite(AlphaComposite.Clear);
            // Centres the text across, and places the baseline so that the line from ascent to
            // descent is centred down the image.
            g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        }
        g.dispose();
        File out = new File(name + ".png");
        // Needed for paths such as the store icons, whose folder nothing earlier creates.
        out.getParentFile().mkdirs();
        ImageIO.write(img, "png", out);
    }

    static Shape shape(int kind, int w, int h) {
        if (kind == OVAL) return new Ellipse2D.Double(0, 0, w, h);
        if (kind == ROUND) return new RoundRectangle2D.Double(0, 0, w, h, w / 4.0, h / 4.0);
        Path2D star = new Path2D.Double();
        for (int i = 0; i < 10; i++) {
            // The ten vertices alternate between radius 0.5w and 0.2w every 36 degrees, starting
            // straight up. Both axes use w, so the star keeps its proportions whatever the height.
            double r = (i % 2 == 0 ? 0.5 : 0.2) * w, a = Math.PI * i / 5 - Math.PI / 2;
            // Each point is shifted down by 5% of the height, so on a 64 by 64 canvas the first
            // point is (32, 3.2).
            double x = w / 2.0 + r * Math.cos(a), y = h / 2.0 + r * Math.sin(a) + h * 0.05;
            if (i == 0) star.moveTo(x, y); else star.lineTo(x, y);
        }
        star.closePath();
        return star;
    }

    /** Silent MPEG-1 Layer III frames: 32 kbit/s, 44.1 kHz, mono, 104 bytes and 26 ms each. */
    static void mp3(String name, int frames) throws Exception {
        // Only the 4 header bytes at the start of each 104-byte frame are set; all other bytes
        // stay zero.
        byte[] data = new byte[104 * frames];
        for (int i = 0; i < frames; i++) {
            data[i * 104] = (byte) 0xFF;
            data[i * 104 + 1] = (byte) 0xFB;
            data[i * 104 + 2] = (byte) 0x10;
            data[i * 104 + 3] = (byte) 0xC0;
        }
        write(name, data);
    }

    /** A 150 ms sine tone, 8 kHz 8-bit mono PCM. */
    static void wav(String name, int hz) throws Exception {
        // 1200 samples at 8000 per second give the 150 ms.
        int n = 1200;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // This is the standard 44-byte RIFF header: size fields 36+n and n, a 16-byte fmt chunk
        // for PCM, one channel, 8000 Hz, a byte rate of 8000 and a block align of 1 for one-byte
        // samples.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
            .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        // Unsigned 8-bit samples are centred on 128, and their amplitude falls linearly from 60 to
        // 0 so the tone fades out; at i = 600 the peak is 30.
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000.0) * (n - i) / n));
        write(name, b.array());
    }

    static void write(String name, byte[] data) throws Exception {
        Path p = Path.of(name);
        // Creating missing folders here lets nested audio paths be written in any order.
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }
}
