/*
 * Reads a resource index of numbered entries, then serves each entry's bytes on demand. The index
 * gives a count, two format flags and a size and type per entry, plus offsets when every entry
 * lives in the same resource as the index. Otherwise each entry is its own resource in the index's
 * directory, named by its three-digit number. The constructor does all parsing, so readEntry and
 * the getters rely on the arrays it fills.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PlfReader {

    private String path =
            null;
    private String directory =
            null;
    private boolean separateFiles = false;
    private short count;
    private int[] offsets = null;
    private int[] sizes = null;
    private byte[] types = null;
    private boolean wideOffsets = false;

    /**
     * Null or empty names and I/O errors while parsing become IllegalArgumentException; a missing
     * resource throws NullPointerException.
     */
    public PlfReader(String datFileName) {
        if (datFileName == null ||
                datFileName.length() == 0) {
            throw new IllegalArgumentException(
                    "PLFReader: provide a valid filename");
        }
        // make sure resource files start with "/"
        if (!datFileName.startsWith("/")) {
            datFileName = "/" + datFileName;
        }
        this.path = datFileName;

        DataInputStream dataIn = null;
        try {
            InputStream inStream;
            if ((inStream =
                    this.getClass().getResourceAsStream(this.
                    path)) == null) {
                throw new NullPointerException(
                        "PLFReader: indexfile or resourcefile " +
                        this.path + " not found");
            }

            dataIn = new DataInputStream(inStream);

            this.count = dataIn.readShort();
            this.offsets = new int[this.count];
            this.sizes = new int[this.count];
            this.types = new byte[this.count];

            // indicates whether the file has 16-bit or 32-bit entries
            if (dataIn.read() == 1) {
                this.wideOffsets = true;
            }


            // A second flag byte of 1 means one resource per entry; the directory keeps its
            // trailing slash, so "/data/x.plf" gives "/data/".
            if (dataIn.read() ==
                    1) {
                this.separateFiles = true;
                int index = this.path.lastIndexOf('/');
                this.directory = this.path.substring(0, index + 1);
            }

            // Each entry holds an offset (only in single-resource mode) and a size, both as 32-bit
            // ints when wideOffsets is set and as 16-bit shorts otherwise, then one type byte.
            for (int i = 0; i < this.count; i++) {
                if (this.wideOffsets) {
                    if (!this.separateFiles) {
                        this.offsets[i] = dataIn.readInt();
                    }
                    this.sizes[i] = dataIn.readInt();
                } else {
                    if (!this.separateFiles) {
                        this.offsets[i] = dataIn.readShort();
                    }
                    this.sizes[i] = dataIn.
                            readShort();
                }
                this.types[i] = dataIn.readByte();
            }
            dataIn.close();
        } catch (IOException e) {
            try {
                if (dataIn != null) {
                    dataIn.close();
                }
            } catch (Exception e1) {}
            throw new IllegalArgumentException(
                    "PLFReader: " + e.getMessage());
        }
    }

    public final int getType(int index) {
        return this.types[index];
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * The buffer is sized from the index before any stream is opened, so an index out of range
     * throws to the caller.
     */
    public final byte[] readEntry(int index) {
        DataInputStream dataIn = null;

        byte[] data = new byte[this.sizes[index]];
        try {
            if (this.separateFiles) {
                String subFilename =
                        this.directory +
                        padIndex(index);
                dataIn =
                        new DataInputStream(this.
                        getClass().
                        getResourceAsStream(
                        subFilename));
            } else {
                dataIn =
                        new DataInputStream(this.
                        getClass().
                        getResourceAsStream(this.
                        path));
                // Offsets count from the start of the combined resource, which also holds the
                // index.
                dataIn.skipBytes(this.offsets[index]);
            }

            dataIn.readFully(data, 0, data.length);
            dataIn.close();
        }

        catch (Exception e) {
            // On a read failure the buffer allocated above is returned as it stands; null comes
            // back only when closing the stream fails as well.
            try {
                if (dataIn != null) {
                    dataIn.close();
                }
            } catch (Exception e1) {
                data = null;
            }
        }
        return data;
    }

    /**
     * Left-pads with zeros to at least three digits: 7 gives "007", 42 gives "042", and 1234 stays
     * "1234".
     */
    private static String padIndex(int index) {
        StringBuffer padded = new StringBuffer(String.valueOf(index));
        while (padded.length() < 3) {
            padded.insert(0, "0");
        }
        return padded.toString();
    }

}
