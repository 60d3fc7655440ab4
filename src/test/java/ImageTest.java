/*
 * Checks image loading and sprite painting in the emulator against resources written before the
 * tests. packs builds a one-entry image index img_h with its data file img.0, plus a plain 8x4
 * spr.png whose left half is red. The tests load these through GameScreen.loadImage, fade one with
 * ImagePack.fadeImage, and paint AnimatedSprite instances into 40x40 images through the canvas's
 * DisplayPainter. Colours are compared with the alpha byte masked off except where alpha is part
 * of the expected value.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ImageTest {

    private static final int RED = 0xff0000, BLUE = 0x0000ff;

    /** A PNG, width x height, whose left `left` columns are red and the rest blue. */
    private static byte[] png(int width, int height, int left) throws Exception {
        // TYPE_INT_RGB has no alpha, so decoded pixels are opaque and the masked compares see pure
        // red or blue.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < left ? RED : BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @BeforeClass
    public static void packs() throws Exception {
        Emulator.start();
        // The pack GameScreen reads: one entry, version 2, stored 3 bytes into "/img.0".
        byte[] red = png(5, 3, 5);
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(index);
        out.writeInt(1);
        out.writeInt(2);
        out.writeUTF("red.png");
        // The entry's length, then its offset into the data file, which must match the 3 padding
        // bytes written below.
        out.writeInt(red.length);
        out.writeInt(3);
        out.writeByte(0);
        Emulator.resource("img_h", index.toByteArray());
        // The three leading bytes are padding so the PNG starts at the offset 3 recorded in the
        // index.
        byte[] pack = new byte[3 + red.length];
        System.arraycopy(red, 0, pack, 3, red.length);
        // In each whole 4-byte group, bytes 0 and 2 are swapped; a tail of 1 to 3 bytes past
        // red.length / 4 * 4 is left as is. The asserts expect loadImage to decode this back into
        // the 5x3 red image.
        for (int p = 0; p < red.length / 4 * 4; p += 4) {
            pack[3 + p] = red[p + 2];
            pack[3 + p + 2] = red[p];
        }
        Emulator.resource("img.0", pack);
        Emulator.resource("spr.png", png(8, 4, 4));
    }

    @Test
    public void imagesComeFromThePackOrAsPlainResources() throws Exception {
        // The index stores red.png while the lookup passes /red.png; the test expects this to hit
        // the pack entry.
        Image red = GameScreen.loadImage("/red.png");
        assertEquals(5, red.getWidth());
        assertEquals(3, red.getHeight());
        // Pixel 7 is column 2 of row 1 in the 5 px wide image.
        assertEquals(0xffff0000, Emulator.pixels(red)[7]);

        // spr.png is not in the index, so it is expected to load as a plain resource.
        Image plain = GameScreen.loadImage("spr.png");
        assertEquals(8, plain.getWidth());
        // In the 8 px wide spr.png, pixel 7 is column 7, right of the four red columns.
        assertEquals(BLUE, Emulator.pixels(plain)[7] & 0xffffff);

        // With these arguments fadeImage is expected to keep the colour and set alpha to 0xcc.
        assertEquals(0xccff0000, Emulator.pixels(ImagePack.fadeImage(red, 0, 0))[0]);
    }

    /** Two parts (left and right half), one frame list over both, with the given transform. */
    private static AnimatedSprite sprite(String name, int transform) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1397772888);
        out.writeByte(34);
        out.writeByte(1);
        out.writeInt(2);
        // Two 4x4 rectangles at x 0 and 4 of spr.png: its red left half and blue right half.
        for (int x = 0; x <= 4; x += 4) {
            out.writeShort(x);
            out.writeShort(0);
            out.writeShort(4);
            out.writeShort(4);
        }
        out.writeInt(2);
        for (int part = 0; part < 2; part++) {
            out.writeInt(1);
            out.writeInt(0);
            out.writeInt(0);
            for (int i = 0; i < 4; i++) {
                out.writeShort(0);
            }
            // The shorts after the four zeros name the rectangle, so part 0 shows red and part 1
            // shows blue.
            out.writeShort(part);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
        }
        out.writeInt(1);
        out.writeInt(2);
        out.writeByte(0);
        out.writeInt(transform);
        out.writeShort(0);
        out.writeShort(1);
        Emulator.resource(name, bytes.toByteArray());
        AnimatedSprite sprite = new AnimatedSprite();
        sprite.load("/" + name, "spr.png", (byte) 0, (byte) 0);
        sprite.setOrigin(10, 10);
        return sprite;
    }

    private static int[] paint(AnimatedSprite sprite) throws Exception {
        Image image = Image.createImage(40, 40);
        // Redirects DisplayPainter's static graphics to a fresh 40x40 image, so the sprite paints
        // there.
        DisplayPainter.setGraphics(image.getGraphics());
        sprite.paint(Emulator.start().canvas.screen);
        return Emulator.pixels(image);
    }

    @Test
    public void spritesAnimateAndPaintTheirParts() throws Exception {
        AnimatedSprite sprite = sprite("walk.spr", 0);
        // Index 11 * 40 + 11 is pixel (11, 11), one step right of and below the origin (10, 10).
        assertEquals(RED, paint(sprite)[11 * 40 + 11] & 0xffffff);
        assertFalse(sprite.isLastFrame());
        sprite.update();
        assertEquals(1, sprite.getFrameIndex());
        assertTrue(sprite.isLastFrame());
        assertEquals(BLUE, paint(sprite)[11 * 40 + 11] & 0xffffff);

        // Transform 2 mirrors the part about the origin: it now ends at x = 10.
        int[] mirrored = paint(sprite("mirror.spr", 2));
        // (7, 11) lies left of the origin inside the mirrored part, while (11, 11) now shows the
        // white background.
        assertEquals(RED, mirrored[11 * 40 + 7] & 0xffffff);
        assertEquals(0xffffff, mirrored[11 * 40 + 11] & 0xffffff);

        // A single image is drawn whole, its bottom centre at the origin.
        AnimatedSprite still = new AnimatedSprite();
        // With no sprite file, spr.png is drawn as one image and update leaves the frame at 0.
        still.load(null, "spr.png", (byte) 0, (byte) 0);
        still.setOrigin(20, 20);
        still.update();
        assertEquals(0, still.getFrameIndex());
        int[] rgb = paint(still);
        // A bottom centre at (20, 20) puts the 8x4 image at x 16 to 23 and y 16 to 19, so x 17
        // falls in the red half and x 21 in the blue.
        assertEquals(RED, rgb[17 * 40 + 17] & 0xffffff);
        assertEquals(BLUE, rgb[17 * 40 + 21] & 0xffffff);
    }
}
