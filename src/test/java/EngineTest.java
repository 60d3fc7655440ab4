/*
 * Exercises the engine's resource, storage and text classes against files written into
 * target/test-classes and against images drawn in the emulator. The emulator starts once for the
 * class, and its canvas's DisplayPainter is reused to draw into off-screen images. Each drawing
 * test first points DisplayPainter's static graphics at a fresh image. The TextPager2 tests share
 * the pager's static page and scroll state, so each calls handleKey(500, false) first and last to
 * start from and leave a reset pager.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class EngineTest {

    /**
     * Painter of the started canvas; it draws wherever DisplayPainter.setGraphics last pointed.
     */
    private static DisplayPainter screen;

    @BeforeClass
    public static void emulator() throws Exception {
        screen = Emulator.start().canvas.screen;
    }

    /** A PLF with 32-bit entries: count, wide flag, separate flag, then offset (single file only), size, type. */
    private static byte[] plf(boolean separate, byte[][] entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(entries.length);
        out.writeByte(1);
        out.writeByte(separate ? 1 : 0);
        // The header is 4 bytes (short count, two flag bytes), and each entry takes 9 bytes
        // (offset, size, type) in the single-file form or 5 without the offset, so two single-file
        // entries put the data at 4 + 2 * 9 = 22.
        int offset = 4 + entries.length * (separate ? 5 : 9);
        for (int i = 0; i < entries.length; i++) {
            if (!separate) {
                out.writeInt(offset);
                offset += entries[i].length;
            }
            out.writeInt(entries[i].length);
            // The first entry gets type 6 and the rest type 1, which the test reads back through
            // getType(0).
            out.writeByte(i == 0 ? 6 : 1);
        }
        // Only the single-file form carries data after the table; separate entries are written as
        // their own resources.
        for (int i = 0; i < entries.length && !separate; i++) {
            out.write(entries[i]);
        }
        return bytes.toByteArray();
    }

    @Test
    public void plfReaderReadsSingleFileAndSeparateFileEntries() throws Exception {
        byte[][] entries = { "abc".getBytes(), "de".getBytes() };
        Emulator.resource("one.plf", plf(false, entries));
        // The name is given without a leading slash here and with one below; PlfReader is expected
        // to accept both.
        PlfReader one = new PlfReader("one.plf");
        assertEquals(2, one.getCount());
        assertEquals(6, one.getType(0));
        assertArrayEquals(entries[1], one.readEntry(1));

        // The directory must exist before FileOutputStream can create files in it.
        new File("target/test-classes/plf").mkdirs();
        Emulator.resource("plf/many.plf", plf(true, entries));
        // Separate entries are found in files named by their three-digit index, in the directory
        // of the PLF.
        Emulator.resource("plf/000", entries[0]);
        Emulator.resource("plf/001", entries[1]);
        PlfReader many = new PlfReader("/plf/many.plf");
        assertArrayEquals(entries[0], many.readEntry(0));
        assertArrayEquals(entries[1], many.readEntry(1));
    }

    @Test
    public void soundPlayerLoadsEveryEntryAndRefusesBadIndices() throws Exception {
        byte[][] entries = { { 1 }, { 2, 3 }, { 4 } };
        Emulator.resource("sound.plf", plf(false, entries));
        SoundPlayer player = new SoundPlayer("sound.plf");
        // soundBytes is private, so reflection checks that every entry was loaded, in order.
        Field loaded = SoundPlayer.class.getDeclaredField("soundBytes");
        loaded.setAccessible(true);
        assertArrayEquals(entries, (byte[][]) loaded.get(player));

        // With three tracks, index 2 is the last valid one; 3 and -1 are expected to throw
        // IndexOutOfBoundsException.
        player.setTrackCount(3);
        player.clearTrack(2, 0);
        try {
            player.stopSound(3);
            fail("sound 3 of 3");
        } catch (IndexOutOfBoundsException expected) {
        }
        try {
            player.clearTrack(-1, 0);
            fail("sound -1");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void recordStorageWritesReplacesAndReads() throws Exception {
        RecordStorage storage = new RecordStorage();
        storage.open("scores");
        storage.writeRecord(1, new byte[] { 1, 2 }, 0, 2);
        // Writing id 1 a second time replaces its record rather than adding one.
        storage.writeRecord(1, new byte[] { 3, 4, 5 }, 0, 3);
        assertArrayEquals(new byte[] { 3, 4, 5 }, storage.readRecord(1));
        // A record id past the end adds the next one.
        storage.writeRecord(7, new byte[] { 9 }, 0, 1);
        assertArrayEquals(new byte[] { 9 }, storage.readRecord(2));
        // Only two records exist, so id 3 reads as null.
        assertNull(storage.readRecord(3));
        assertEquals(3, storage.openStream(2).readByte());

        storage.close();
        // After close, reads return null instead of throwing; reopening the same name shows record
        // 2 still stored.
        assertNull(storage.readRecord(1));
        assertNull(storage.openStream(1));
        storage.open("scores");
        assertArrayEquals(new byte[] { 9 }, storage.readRecord(2));
        storage.close();
    }

    /**
     * Every drawing helper goes through here, so each draw lands on a new 120x60 image until the
     * next setGraphics.
     */
    private static Image blank() {
        Image image = Image.createImage(120, 60);
        DisplayPainter.setGraphics(image.getGraphics());
        return image;
    }

    /** What the pager draws of page in a 120x60 area with 20 px lines. */
    private static int[] page(String text, int page) {
        Image image = blank();
        TextPager2.drawPage(screen, text, page, 0, 0, 120, 60, true, 0, 20);
        return Emulator.pixels(image);
    }

    /** The given lines drawn plainly, one per 20 px. */
    private static int[] lines(String... lines) {
        Image image = blank();
        for (int i = 0; i < lines.length; i++) {
            // One line per 20 px row from the top-left, so three lines fill the 60 px image.
            DisplayPainter.drawText(lines[i], 0, i * 20, Graphics.LEFT | Graphics.TOP);
        }
        return Emulator.pixels(image);
    }

    @Test
    public void textPagerPagesAtCharacterEight() throws Exception {
        // Per the asserts, \b ends a page and \n ends a line: page 0 shows only one, page 1 shows
        // two above iii.
        String text = "one\btwo\n" + "iii\b";
        TextPager2.handleKey(500, false);
        assertArrayEquals(lines("one"), page(text, TextPager2.pageIndex));
        // Two presses of key 400 are expected to move pageIndex from 0 to 1; one press of 300
        // brings it back to 0.
        TextPager2.handleKey(400, false);
        TextPager2.handleKey(400, false);
        assertEquals(1, TextPager2.pageIndex);
        assertArrayEquals(lines("two", "iii"), page(text, TextPager2.pageIndex));
        TextPager2.handleKey(300, false);
        assertEquals(0, TextPager2.pageIndex);

        // Reset wraps the next text anew; a word that does not fit moves to the next line.
        TextPager2.handleKey(500, false);
        String wide = "aaaa bbbb";
        // This width holds "aaaa b" but not "aaaa bbbb", so bbbb moves whole to the second line
        // and the space stays on the first.
        int width = javax.microedition.lcdui.Font.getDefaultFont().stringWidth("aaaa b");
        Image image = blank();
        TextPager2.drawPage(screen, wide + "\b", 0, 0, 0, width, 60, true, 0, 20);
        assertArrayEquals(lines("aaaa ", "bbbb"), Emulator.pixels(image));
        TextPager2.handleKey(500, false);
    }

    @Test
    public void textPagerScrollsOnlyWhileLinesAreHidden() throws Exception {
        // Four lines in a 60 px area with 20 px lines leave one hidden, so there is exactly one
        // line to scroll.
        String text = "l1\nl2\nl3\nl4\b";
        TextPager2.handleKey(500, false);
        page(text, 0);
        TextPager2.handleKey(200, false);
        assertArrayEquals(lines("l2", "l3", "l4"), page(text, 0));
        // A second press of 200 changes nothing, as l4 is already in view.
        TextPager2.handleKey(200, false);
        assertArrayEquals(lines("l2", "l3", "l4"), page(text, 0));
        TextPager2.handleKey(100, false);
        // The first 100 returns to l1; the second finds nothing above and the view stays put.
        TextPager2.handleKey(100, false);
        assertArrayEquals(lines("l1", "l2", "l3"), page(text, 0));
        TextPager2.handleKey(500, false);
    }

    @Test
    public void textRendererWrapsWithinTheLineWidth() throws Exception {
        Image image = Image.createImage(240, 200);
        DisplayPainter.setGraphics(image.getGraphics());
        DisplayPainter.setFont(Fonts.boldSmallFont);
        TextRenderer.drawWrapped(screen, "发送失败。发送失败。发送失败。发送失败。", 60, 0, 10, 20, 0);
        int[] rgb = Emulator.pixels(image);
        int left = 240, right = -1, bottom = -1;
        for (int i = 0; i < rgb.length; i++) {
            // A new mutable image starts white, so a blue channel below 0x40 marks dark text; as i
            // grows row by row, bottom ends on the last dark row and left/right give the text's
            // horizontal extent.
            if ((rgb[i] & 0xff) < 0x40) {
                left = Math.min(left, i % 240);
                right = Math.max(right, i % 240);
                bottom = i / 240;
            }
        }
        assertTrue("width " + (right - left + 1), right - left + 1 <= 60);
        assertTrue("lines end at " + bottom, bottom >= 70);
    }
}
