/*
 * Drives the started GameCanvas through keyPressed and paints it into off-screen 240x320 images to
 * check the menu highlight, the quit label, the activation SMS and TextPanel layout. paint flushes
 * pending repaints before painting directly into an image, so a queued screen paint cannot move
 * DisplayPainter's static graphics mid-check. The SMS test sets Connection.paid for one send and
 * clears it in finally, since send throws an IOException while paid is false.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {

    /**
     * Raw key codes that getGameAction is expected to map to UP, DOWN and FIRE in this emulator.
     */
    private static final int UP = -1, DOWN = -2, FIRE = -5;

    private static int[] paint(GameCanvas canvas) {
        Image image = Image.createImage(240, 320);
        canvas.serviceRepaints();
        canvas.paint(image.getGraphics());
        return Emulator.pixels(image);
    }

    /** True when a pixel in the box is within 0x30 of color on every channel (text is antialiased). */
    private static boolean hasColor(int[] rgb, int color, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int near = 0;
                // shift visits blue, green and red in turn; a pixel matches only if all three are
                // close.
                for (int shift = 0; shift < 24; shift += 8) {
                    near += Math.abs((rgb[y * 240 + x] >> shift & 0xff) - (color >> shift & 0xff)) <= 0x30 ? 1 : 0;
                }
                if (near == 3) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void upAndDownMoveTheHighlightOverItemsWithText() throws Exception {
        GameCanvas canvas = Emulator.start().canvas;
        // Six UPs reach item 0 from wherever earlier tests left the selection; one DOWN then lands
        // on 2, so item 1 is blank.
        for (int i = 0; i < 6; i++) {
            canvas.keyPressed(UP);
        }
        canvas.keyPressed(DOWN);
        assertEquals(2, canvas.screen.selectedIndex);
        // Five more DOWNs stop at 5 although seven rows exist, so item 6 has no text.
        for (int i = 0; i < 5; i++) {
            canvas.keyPressed(DOWN);
        }
        assertEquals(5, canvas.screen.selectedIndex);
        canvas.keyPressed(UP);
        assertEquals(4, canvas.screen.selectedIndex);

        int[] rgb = paint(canvas);
        // All seven rows fit at this font, so the list does not scroll.
        assertEquals(0, GameCanvas.visibleStart[0]);
        assertEquals(7, GameCanvas.visibleEnd[0]);
        int lh = Font.getDefaultFont().getHeight(), row = lh + lh / 2;
        int boxY = (320 - (20 + 7 * row) - lh) / 2;
        // Rows are 1.5 line heights and the box sits centred above the soft-key line; with lh =
        // 16, row is 24, boxY is (320 - 188 - 16) / 2 = 58, top2 is 58 + 10 + 4 + 48 - 4 = 116 and
        // top4 is 164.
        int top2 = boxY + 10 + lh / 4 + 2 * row - lh / 4, top4 = top2 + 2 * row;
        // The highlighted row is white at x 20 while row 2 is black; the text colours are the
        // reverse of their row.
        assertEquals(0xffffff, rgb[(top4 + row / 2) * 240 + 20] & 0xffffff);
        assertEquals(0, rgb[(top2 + row / 2) * 240 + 20] & 0xffffff);
        assertTrue("row text in foregroundColor", hasColor(rgb, 0xffffff, 60, top2, 180, top2 + row));
        assertTrue("highlighted text in highlightColor", hasColor(rgb, 0, 60, top4, 180, top4 + row));
        // The quit label is drawn at the right of the bottom line because CommandBar.enabled is
        // false.
        assertTrue("quit label", hasColor(rgb, 0xffffff, 200, 320 - lh, 240, 320));
    }

    private static void fire(GameCanvas canvas) throws Exception {
        // keyPressed sets state 1 and starts a LoadThread, so fire polls up to 100 times at 50 ms
        // until the state leaves 1.
        canvas.keyPressed(FIRE);
        for (int i = 0; i < 100 && GameScreen.getSendState() == 1; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void activationSmsReportsItsResult() throws Exception {
        GameScreen game = Emulator.start();
        // FIRE sends only on item 0, which six UPs select.
        for (int i = 0; i < 6; i++) {
            game.canvas.keyPressed(UP);
        }
        fire(game.canvas);
        // Unpaid, the send fails, so the state becomes 3 and the game stays inactive, which lets
        // the second FIRE send again.
        assertEquals(3, GameScreen.getSendState());
        assertFalse(GameScreen.isActive());
        assertTrue("status text", hasColor(paint(game.canvas), 0xffffff, 90, 40, 150, 40 + Fonts.boldSmallFont.getHeight()));

        org.microemu.cldc.sms.Connection.paid = true;
        try {
            fire(game.canvas);
        } finally {
            org.microemu.cldc.sms.Connection.paid = false;
        }
        assertEquals(2, GameScreen.getSendState());
        assertTrue(GameScreen.isActive());
        // Address and text come from the jad's SMS-Address and SMS-Text through menu's title and
        // subtitle.
        assertEquals("sms://5550100", org.microemu.cldc.sms.Connection.sent.getAddress());
        assertEquals(game.menu.getSubtitle(), org.microemu.cldc.sms.Connection.sent.getPayloadText());
    }

    @Test
    public void textPanelPlacesImagesAndDrawsTheMoreArrow() throws Exception {
        GameCanvas canvas = Emulator.start().canvas;
        Image red = Image.createImage(4, 4);
        Graphics g = red.getGraphics();
        g.setColor(0xff0000);
        g.fillRect(0, 0, 4, 4);
        Font font = Font.getDefaultFont();
        // x is 10 plus the widths of "ab" and a space, the first column where the red image is
        // expected.
        int lh = font.getHeight(), x = 10 + font.stringWidth("ab") + font.charWidth(' ');

        // Per the asserts, @@I0@@ draws images[0] in line one and the line led by @@C@@ shows the
        // third paint colour; thirty more lines overflow the panel.
        String text = "ab @@I0@@\n@@C@@ head";
        for (int i = 0; i < 30; i++) {
            text += "\nline";
        }
        Image image = Image.createImage(240, 320);
        new TextPanel(canvas, text, new Image[] { red }, 10, 240, 100).paint(image.getGraphics(), 0, 0xffffff, 0x00ff00, 0);
        int[] rgb = Emulator.pixels(image);
        assertEquals(0xff0000, rgb[(lh / 2) * 240 + x + 1] & 0xffffff);
        assertEquals(0, rgb[(lh / 2) * 240 + x - 1] & 0xffffff);
        assertTrue("divider line", hasColor(rgb, 0x00ff00, 10, lh, 240, 2 * lh));
        // With text left over, a white pixel just above the soft-key line marks the more arrow;
        // the empty panel leaves it black.
        assertEquals(0xffffff, rgb[(320 - canvas.getLineHeight() - 1) * 240 + 120] & 0xffffff);

        image = Image.createImage(240, 320);
        new TextPanel(canvas, "", new Image[0], 10, 240, 100).paint(image.getGraphics(), 0, 0xffffff, 0x00ff00, 0);
        assertEquals(0, Emulator.pixels(image)[(320 - canvas.getLineHeight() - 1) * 240 + 120] & 0xffffff);
    }
}
