/*
 * Loads images from a packed resource set: an index resource lists each image's name, byte size,
 * byte offset and the number of the data resource holding it. An image is read by skipping to its
 * offset in that data resource, reordering its bytes with swapInterleaved and decoding the result.
 * Names missing from the index fall back to a plain resource of the same name. fadeImage
 * separately rebuilds an image with reduced alpha.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ImagePack {

    private static int alphaMode = 2;

    private String packBase;

    private String indexPath;

    private String[] names;

    private int[] sizes;

    private int[] offsets;

    private byte[] kinds;

    private int count;

    private int version;

    /**
     * For the title "img", the index is read from "/img_h" and the image data from "/img.<kind>",
     * such as "/img.2".
     */
    public ImagePack(String fileTitle) {
        packBase = "/" + fileTitle;
        indexPath = packBase + "_h";
        loadIndex();
    }

    /**
     * Swaps byte pos with byte pos + version, then moves pos ahead by twice version, for half of
     * length / version pairs; the array passed in is changed in place and returned. Example: 8
     * bytes with version 2 swap bytes 0 and 2, then 4 and 6.
     */
    private static byte[] swapInterleaved(byte[] raw, int version) {
        int stride = raw.length / version;
        int half = stride / 2;
        for (int i = 0, pos = 0; i < half; i++) {
            byte tmp = raw[pos];
            raw[pos] = raw[pos + version];
            raw[pos + version] = tmp;
            pos += (version << 1);
        }
        return raw;
    }

    /**
     * Index layout: count, version, then count records of UTF name, int size, int offset and kind
     * byte. Any failure is only printed, and entries that were not read stay unfindable.
     */
    private void loadIndex() {
        try {
            DataInputStream dIn = new DataInputStream(this.
                    getClass().getResourceAsStream(indexPath));
            this.count = dIn.readInt();
            this.version = dIn.readInt();
            this.names = new String[this.count];
            this.sizes = new int[this.count];
            this.offsets = new int[this.count];
            this.kinds = new byte[this.count];
            for (int i = 0; i < this.count; i++) {
                this.names[i] = dIn.readUTF();
                this.sizes[i] = dIn.readInt();
                this.offsets[i] = dIn.readInt();
                this.kinds[i] = dIn.readByte();
            }
            dIn.close();
        } catch (Exception e) {
            System.out.println("getFileUTF err:" + e +
                    ",filename=" + indexPath + ",sin = " +
                    1);
        }
    }

    /**
     * Linear search by exact name; it also returns -1 when the index was never loaded or an unread
     * null name is reached.
     */
    private int findEntry(String target) {
        try {
            if (this.names == null) {
                return -1;
            }
            for (int i = 0; i < this.names.length; i++) {
                if (this.names[i].equals(target)) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * In mode 2 each pixel keeps its colour and gets alpha times 8 / 10 in integer math, so 255
     * becomes 204 and 0 stays 0; the other modes return the source itself.
     */
    public static Image fadeImage(Image source, int level, int mode){
        if (alphaMode == 2) {
            int[] pixels = new int[source.getWidth() *
                    source.getHeight()];
            source.getRGB(pixels, 0, source.getWidth(), 0, 0,
                    source.getWidth(),
                    source.getHeight());
            for (int j = 0; j < pixels.length; j++) {
                int currentAlpha = pixels[j] >>> 24;
                currentAlpha = (currentAlpha << 3) / 10;
                pixels[j] = (currentAlpha << 24) | (pixels[j] & 0x00FFFFFF);

            }
            return Image.createRGBImage(pixels, source.
                    getWidth(),
                    source.getHeight(), true);
        } else if (alphaMode == 1) {
            return source;
        } else {
            // do nothing
            return source;
        }
    }

    private static Image loadImageDirect(String filename) {
        try {
            return Image.createImage("/" + filename);
        } catch (Exception e) {
            System.out.
                    println("getImage2 err:" + e + " filename=" + filename);
            return null;
        }

    }


    public final Image getImage(String name){
        return loadPackedImage(name);
    }


    private Image loadPackedImage(String name) {
        // One leading slash or backslash is dropped so the name matches the index. The name must
        // be non-empty, because charAt runs before the try.
        if (name.charAt(0) == '/' || name.charAt(0) == '\\') {
            name = name.substring(1);
        }
        try {
            int n = findEntry(name);

            if (n >= 0) {
                DataInputStream iIn = new DataInputStream(this.getClass().getResourceAsStream(this.packBase + "." + this.kinds[n]));

                // Offsets are counted from the start of the data resource.
                iIn.skipBytes(this.offsets[n]);

                byte[] data = new byte[this.sizes[n]];
                iIn.readFully(data, 0, data.length);
                iIn.close();

                byte[] imageData = swapInterleaved(data, this.version);

                return Image.
                        createImage(imageData, 0, imageData.
                        length);
            } else {
                // Names not found in the index are loaded as "/" + name; that path also returns
                // null on failure.
                return
                        loadImageDirect(name);
            }
        } catch (Exception exc) {
            System.out.
                    println("getImage err:" + exc + " filename=" + name);
            exc.printStackTrace();
            return null;
        }
    }

}
