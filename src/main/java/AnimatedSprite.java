/*
 * Loads a binary animation resource into arrays of image rectangles, part layouts and frame lists,
 * then advances and paints the current frame by cutting regions out of one image. load must run
 * first: it either fills partRects, partSequences and frames, or marks the sprite static when no
 * resource name is given, and only then sets loaded, without which paint draws nothing. update
 * steps currentFrame through the entries of frames[currentSequence], and each entry names a
 * partSequences row whose parts paint places around originX/originY. A per-row transform at index
 * 3 of each frames row is applied when painting, through the permutations table and offset
 * arithmetic, and reset rewrites it in place.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {
    private short[] partIndices;
    private short[] partFlags;
    private boolean isStatic;
    /**
     * Row of frames being played; reset forces it back to 0.
     */
    private int currentSequence;
    /**
     * Position within the entries of frames[currentSequence]; nextFrame wraps it modulo
     * getFrameCount.
     */
    private int currentFrame;
    /**
     * False until update first runs after load or reset, so the first delay is measured from that
     * call and not from an old lastFrameTime.
     */
    private boolean timingStarted;
    private long lastFrameTime;
    private int originX;
    private int originY;
    /**
     * One {srcX, srcY, width, height} source rectangle per entry, indexed by the first short of
     * each part in partSequences.
     */
    private short[][] partRects;
    /**
     * Each row is [length, partTotal, rectTotal, pointTotal, four header shorts], then partTotal
     * groups of {rect index, dx, dy, flags}, then rectTotal groups of 4 shorts and pointTotal
     * pairs; paint reads only the header count and the part groups.
     */
    private short[][] partSequences;
    /**
     * Each row is [size, entry count, timed flag, transform], then either one partSequences index
     * per entry or, when timed is 1, pairs of {index, delay in ms}.
     */
    private short[][] frames;
    private int partCount;
    private int sequenceCount;
    private int frameCount;
    private boolean loaded;
    /**
     * direction and flipMode together decide in reset whether transform 2 or 0 is written.
     */
    private byte direction;
    private byte flipMode;
    private byte mode;

    /**
     * 8×8 table read as permutations[partFlags][frameTransform] to give the flags a part is drawn
     * with; every row is a permutation of 0–7, row 0 maps each column to itself, and column 0 of
     * row r is r, so transform 0 leaves part flags unchanged.
     */
    private static int[][] permutations;
    private Image image;

    static {
        int[][] table = new int[8][];
        int[] row0 = new int[8];
        row0[1] = 1;
        row0[2] = 2;
        row0[3] = 3;
        row0[4] = 4;
        row0[5] = 5;
        row0[6] = 6;
        row0[7] = 7;
        table[0] = row0;
        int[] row1 = new int[8];
        row1[0] = 1;
        row1[2] = 3;
        row1[3] = 2;
        row1[4] = 5;
        row1[5] = 4;
        row1[6] = 7;
        row1[7] = 6;
        table[1] = row1;
        int[] row2 = new int[8];
        row2[0] = 2;
        row2[1] = 3;
        row2[3] = 1;
        row2[4] = 6;
        row2[5] = 7;
        row2[6] = 4;
        row2[7] = 5;
        table[2] = row2;
        int[] row3 = new int[8];
        row3[0] = 3;
        row3[1] = 2;
        row3[2] = 1;
        row3[4] = 7;
        row3[5] = 6;
        row3[6] = 5;
        row3[7] = 4;
        table[3] = row3;
        int[] row4 = new int[8];
        row4[0] = 4;
        row4[1] = 6;
        row4[2] = 5;
        row4[3] = 7;
        row4[5] = 2;
        row4[6] = 1;
        row4[7] = 3;
        table[4] = row4;
        int[] row5 = new int[8];
        row5[0] = 5;
        row5[1] = 7;
        row5[2] = 4;
        row5[3] = 6;
        row5[4] = 1;
        row5[5] = 3;
        row5[7] = 2;
        table[5] = row5;
        int[] row6 = new int[8];
        row6[0] = 6;
        row6[1] = 4;
        row6[2] = 7;
        row6[3] = 5;
        row6[4] = 2;
        row6[6] = 3;
        row6[7] = 1;
        table[6] = row6;
        int[] row7 = new int[8];
        row7[0] = 7;
        row7[1] = 5;
        row7[2] = 6;
        row7[3] = 4;
        row7[4] = 3;
        row7[5] = 1;
        row7[6] = 2;
        table[7] = row7;
        permutations = table;
    }

    /**
     * The image is fetched before parsing, and flipMode, direction and mode are cleared on every
     * call. Any exception is printed and swallowed, and loaded keeps its earlier value, so a
     * sprite whose first load fails stays unpainted.
     */
    public final void load(String resFile, String imageName, byte x, byte direction) {
        Image image = GameScreen.loadImage(imageName);
        this.flipMode = 0;
        this.direction = 0;
        this.mode = 0;
        try {
            if (resFile != null && resFile.length() != 0) {
                this.isStatic = false;
                // Resolved through this class, so the name needs a leading slash to be absolute.
                InputStream resource = this.getClass().getResourceAsStream(resFile);
                DataInputStream stream = new DataInputStream(resource);
                // The header must match an exact magic int, a version byte and a byte whose lowest
                // bit is set; any mismatch aborts the whole load through the catch below.
                int magic = stream.readInt();
                if (magic != 1397772888) {
                    throw new Exception("invalid SpriteX format\n");
                }

                byte version = stream.readByte();
                if (version != 34) {
                    throw new Exception("version no matching\n");
                }

                byte byteOrder = stream.readByte();
                if ((byteOrder & 1) != 1) {
                    throw new Exception("byte sequence error\n");
                }

                this.partCount = stream.readInt();
                // Allocated from a count read from the stream, so a corrupt count throws here, and
                // that failure is also caught below.
                this.partRects = new short[this.partCount][4];

                for (int index = 0; index < this.partCount; ++index) {
                    this.partRects[index][0] = stream.readShort();
                    this.partRects[index][1] = stream.readShort();
                    this.partRects[index][2] = stream.readShort();
                    this.partRects[index][3] = stream.readShort();
                }

                this.sequenceCount = stream.readInt();
                this.partSequences = new short[this.sequenceCount][];

                for (int index = 0; index < this.sequenceCount; ++index) {
                    int partTotal = stream.readInt();
                    int rectTotal = stream.readInt();
                    int pointTotal = stream.readInt();
                    // Row length is the 8 header shorts plus 4 per part, 4 per rect and 2 per
                    // point; for example 2 parts, 1 rect and 3 points give 8 + 8 + 4 + 6 = 26
                    // shorts.
                    int length = (partTotal << 2) + (rectTotal << 2) + 8 + (pointTotal << 1);
                    this.partSequences[index] = new short[length];
                    int pos = 0;
                    // The counts are stored as shorts, so values above 32767 would not survive,
                    // although the loops below use the int values.
                    this.partSequences[index][pos] = ((short)length);
                    this.partSequences[index][pos + 1] = ((short)partTotal);
                    this.partSequences[index][pos + 2] = ((short)rectTotal);
                    this.partSequences[index][pos + 3] = ((short)pointTotal);
                    this.partSequences[index][pos + 4] = stream.readShort();
                    this.partSequences[index][pos + 5] = stream.readShort();
                    this.partSequences[index][pos + 6] = stream.readShort();
                    this.partSequences[index][pos + 7] = stream.readShort();
                    pos = 8;
                    int item = 0;

                    // Part groups are read first because paint walks them from offset 8 and needs
                    // nothing after them.
                    while (item < partTotal) {
                        this.partSequences[index][pos + 0] = stream.readShort();
                        this.partSequences[index][pos + 1] = stream.readShort();
                        this.partSequences[index][pos + 2] = stream.readShort();
                        this.partSequences[index][pos + 3] = stream.readShort();
                        pos += 4;
                        ++item;
                    }

                    item = 0;

                    while (item < rectTotal) {
                        this.partSequences[index][pos + 0] = stream.readShort();
                        this.partSequences[index][pos + 1] = stream.readShort();
                        this.partSequences[index][pos + 2] = stream.readShort();
                        this.partSequences[index][pos + 3] = stream.readShort();
                        pos += 4;
                        ++item;
                    }

                    int point = 0;

                    while (point < pointTotal) {
                        this.partSequences[index][pos + 0] = stream.readShort();
                        this.partSequences[index][pos + 1] = stream.readShort();
                        pos += 2;
                        ++point;
                    }
                }

                this.frameCount = stream.readInt();
                this.frames = new short[this.frameCount][];
                this.partIndices = new short[this.frameCount];
                this.partFlags = new short[this.frameCount];

                for (int index = 0; index < this.frameCount; ++index) {
                    int count = stream.readInt();
                    byte timed = stream.readByte();
                    // Untimed rows hold one short per entry and timed rows hold two; for example 3
                    // timed entries give (3 << 1) + 4 = 10 shorts.
                    int size = count + 4;
                    if (timed == 1) {
                        size = (count << 1) + 4;
                    }

                    this.frames[index] = new short[size];
                    int pos = 0;
                    this.frames[index][pos] = ((short)size);
                    this.frames[index][pos + 1] = ((short)count);
                    this.frames[index][pos + 2] = timed;
                    // The transform is read as an int and narrowed to a short; paint and the
                    // permutations table only use it as 0–7.
                    this.frames[index][pos + 3] = ((short)stream.readInt());
                    pos = 4;
                    if (timed == 1) {
                        int item = 0;

                        while (item < count) {
                            this.frames[index][pos] = stream.readShort();
                            this.frames[index][pos + 1] = stream.readShort();
                            pos += 2;
                            ++item;
                        }
                    }
                    else {
                        int item = 0;

                        while (item < count) {
                            this.frames[index][pos] = stream.readShort();
                            ++item;
                            ++pos;
                        }
                    }
                }

                // The image and loaded are set only after every row has parsed, so a failure
                // partway leaves the previous image in place.
                this.image = image;
                this.loaded = true;
                resource.close();
                return;
            }

            // With no resource name the sprite is a single whole image, and getFrameCount,
            // hasExtendedFrames and nextFrame all short-circuit on isStatic.
            this.isStatic = true;
            this.loaded = true;
            this.image = image;
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The array fields are assigned by reference, so both sprites share frames, partSequences and
     * partRects. A transform that setFlags writes through either sprite therefore shows up in
     * both.
     */
    protected final void copyFrom(AnimatedSprite sprite) {
        this.frameCount = sprite.frameCount;
        this.sequenceCount = sprite.sequenceCount;
        this.partCount = sprite.partCount;
        this.frames = sprite.frames;
        this.partSequences = sprite.partSequences;
        this.partRects = sprite.partRects;
        this.currentSequence = sprite.currentSequence;
        this.currentFrame = sprite.currentFrame;
        this.image = sprite.image;
        this.timingStarted = sprite.timingStarted;
        this.partIndices = sprite.partIndices;
        this.partFlags = sprite.partFlags;
        this.isStatic = sprite.isStatic;
        this.mode = sprite.mode;
        this.flipMode = sprite.direction;
        this.direction = sprite.direction;
        this.loaded = true;
    }

    public final void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
    }

    /**
     * For example, with 4 entries this is true only when currentFrame is 3, just before nextFrame
     * wraps it to 0.
     */
    public final boolean isLastFrame() {
        return this.currentFrame + 1 == this.getFrameCount();
    }

    /**
     * Does nothing if the sprite is static, already on sequence 0, or has no frames rows.
     * Otherwise it restarts sequence 0 at entry 0, restarts the timing, and rewrites that row's
     * transform.
     */
    public final void reset(int flip) {
        if (this.isStatic || 0 == this.currentSequence) {
            return;
        }

        if (0 >= this.frameCount) {
            return;
        }

        this.currentSequence = 0;
        this.currentFrame = 0;
        this.timingStarted = false;
        // With both bytes at their load values of 0, the flag is false and transform 0 is written.
        if (this.flipMode == 0) {
            this.setFlags(this.direction != 0);
            return;
        }

        this.setFlags(this.direction != 1);
    }

    public final int getFrameIndex() {
        return this.currentFrame;
    }

    /**
     * Writes 2 for true and 0 for false into index 3 of the current frames row, which paint reads
     * as the row transform.
     */
    private void setFlags(boolean flag) {
        int mode = 0;
        if (flag) {
            mode = 2;
        }

        if (mode >= 0 && mode <= 7) {
            this.frames[this.currentSequence][3] = ((short)mode);
            return;
        }

        throw new IllegalArgumentException();
    }

    private void nextFrame() {
        if (this.isStatic) {
            return;
        }

        // For example, with 4 entries, 3 becomes 0.
        this.currentFrame = (this.currentFrame + 1) % this.getFrameCount();
    }

    /**
     * Advances at most one entry per call. Untimed rows advance on every call because minDelay is
     * 0, including the first call, where the elapsed time is 0. Timed rows wait for their delay;
     * for example, with a delay of 100 ms, a first call at 1000 only records the time, and a call
     * at 1100 advances and records 1100.
     */
    public final void update() {
        long now = System.currentTimeMillis();
        long minDelay = 0;
        if (this.hasExtendedFrames()) {
            if(!this.timingStarted) {
                this.timingStarted = true;
                this.lastFrameTime = now;
            }

            // The delay is the second short of the current pair, at 4 + 2 × frame + 1.
            short delay = this.isStatic ? 0 : this.frames[this.currentSequence][4 + (this.currentFrame << 1) + 1];
            if(now - this.lastFrameTime >= delay) {
                this.nextFrame();
                this.lastFrameTime = now;
            }
        }
        else {
            if(!this.timingStarted) {
                this.timingStarted = true;
                this.lastFrameTime  = now;
            }

            if(now - this.lastFrameTime >= minDelay) {
                this.nextFrame();
                this.lastFrameTime = now;
            }
        }
    }

    private int currentPartIndex() {
        if (this.isStatic) {
            return 1;
        }

        // Returns the partSequences row for the current entry, read as the first short of a pair
        // when the row is timed, or as a single short when it is not.
        return this.hasExtendedFrames()
               ? this.frames[this.currentSequence][4 + (this.currentFrame << 1)]
               : this.frames[this.currentSequence][4 + this.currentFrame];
    }

    private int getFrameCount() {
        return this.isStatic ? 1 : this.frames[this.currentSequence][1];
    }

    private boolean hasExtendedFrames() {
        return !this.isStatic && this.frames[this.currentSequence][2] == 1;
    }

    /**
     * Edges are inclusive, so a part that only touches the clip border still counts as overlapping
     * and is drawn.
     */
    private static boolean overlaps(int x, int y, int w, int h, int clipX, int clipY, int clipWidth, int clipHeight) {
        return clipY + clipHeight >= y
               && clipY <= y + h
               && clipX + clipWidth >= x
               && clipX <= x + w;
    }

    private static void drawPart(DisplayPainter painter,
                                 Image image,
                                 int srcX,
                                 int srcY,
                                 int srcWidth,
                                 int srcHeight,
                                 int flags,
                                 int x,
                                 int y,
                                 int anchor) {
        // Always draws with TOP | LEFT, so the part position is its top-left corner.
        painter.drawRegion(image, srcX, srcY, srcWidth, srcHeight, flags, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Captures the clip first, because the static branch narrows it and must restore it. In the
     * animated branch each part is skipped unless its box overlaps that clip.
     */
    public final void paint(DisplayPainter painter) {
        int x = this.originX;
        int y = this.originY;
        int transform = 0;
        if (!this.loaded) {
            return;
        }

        int clipX = painter.getClipX();
        int clipY = painter.getClipY();
        int clipWidth = painter.getClipWidth();
        int clipHeight = painter.getClipHeight();
        if (this.isStatic) {
            if (this.image != null) {
                // Clips to the image box implied by the HCENTER | BOTTOM anchor, then restores the
                // caller's clip so later drawing is not confined.
                painter.setClip(x - (this.image.getWidth() >> 1), y - this.image.getHeight(), this.image.getWidth(), this.image.getHeight());
                painter.drawImage(this.image, x, y, Graphics.HCENTER | Graphics.BOTTOM);
                painter.setClip(clipX, clipY, clipWidth, clipHeight);
            }
        }
        else {
            // This branch runs only for non-static sprites, so the value always comes from index 3
            // of the current frames row.
            transform = this.isStatic ? 0 : this.frames[this.currentSequence][3];
            if (transform == 0) {
                int frame = this.currentPartIndex();
                int parts = this.partSequences[frame][1];
                int offset = 8;
                int part = 0;

                while (part < parts) {
                    int rect = this.partSequences[frame][offset];
                    int partX = x + this.partSequences[frame][offset + 1];
                    int partY = y + this.partSequences[frame][offset + 2];
                    int flags = this.partSequences[frame][offset + 3];
                    int srcX = this.partRects[rect][0];
                    int srcY = this.partRects[rect][1];
                    int srcWidth = this.partRects[rect][2];
                    int srcHeight = this.partRects[rect][3];
                    // bit 4 of the flags swaps width and height on screen
                    int drawWidth = (flags & 4) == 0 ? srcWidth : srcHeight;
                    int drawHeight = (flags & 4) == 0 ? srcHeight : srcWidth;

                    if (overlaps(partX, partY, drawWidth, drawHeight, clipX, clipY, clipWidth, clipHeight)) {
                        drawPart(painter, this.image, srcX, srcY, srcWidth, srcHeight, flags, partX, partY, Graphics.TOP | Graphics.LEFT);
                    }

                    offset += 4;
                    ++part;
                }
            }
            else {
                int frame = this.currentPartIndex();
                int parts = this.partSequences[frame][1];
                int offset = 8;
                int part = 0;

                while (part < parts) {
                    int rect = this.partSequences[frame][offset];
                    int partX = x + this.partSequences[frame][offset + 1];
                    int partY = y + this.partSequences[frame][offset + 2];
                    int flags = this.partSequences[frame][offset + 3];
                    int srcX = this.partRects[rect][0];
                    int srcY = this.partRects[rect][1];
                    int srcWidth = this.partRects[rect][2];
                    int srcHeight = this.partRects[rect][3];
                    int drawWidth = (flags & 4) == 0 ? srcWidth : srcHeight;
                    int drawHeight = (flags & 4) == 0 ? srcHeight : srcWidth;

                    // offsetX and offsetY are the negated part offsets, and the cases below
                    // rebuild the part's top-left corner from them and the part's drawn size.
                    int offsetX = x - partX;
                    int offsetY = y - partY;
                    // combine the part's own transform with the frame transform
                    int newFlags = permutations[flags][transform];
                    switch (transform) {
                        case 0:
                            break;
                        case 1: {
                            // This reflects the part vertically about the origin: a part at dy 10
                            // and height 20 spans y+10 to y+30 and moves to y−30 to y−10.
                            partY = y - (drawHeight - offsetY);
                            break;
                        }
                        case 2: {
                            // This reflects the part horizontally about the origin in the same
                            // way: dx 10 and width 20 move from x+10 to x+30 to x−30 to x−10.
                            partX = x - (drawWidth - offsetX);
                            break;
                        }
                        case 3: {
                            partX = x - (drawWidth - offsetX);
                            partY = y - (drawHeight - offsetY);
                            break;
                        }
                        case 4: {
                            // This exchanges the axes: the new x offset is the old dy, and the new
                            // y offset is the old dx.
                            partX = x - offsetY;
                            partY = y - offsetX;
                            break;
                        }
                        case 5: {
                            partX = x - (drawHeight - offsetY);
                            partY = y - offsetX;
                            break;
                        }
                        case 6: {
                            partX = x - offsetY;
                            partY = y - (drawWidth - offsetX);
                            break;
                        }
                        case 7: {
                            partX = x - (drawHeight - offsetY);
                            partY = y - (drawWidth - offsetX);
                        }
                    }

                    // The overlap test uses the size given by the combined flags, while the
                    // position above uses the part's own drawn size.
                    int newWidth = (newFlags & 4) == 0 ? srcWidth : srcHeight;
                    int newHeight = (newFlags & 4) == 0 ? srcHeight : srcWidth;

                    if (overlaps(partX, partY, newWidth, newHeight, clipX, clipY, clipWidth, clipHeight)) {
                        drawPart(painter, this.image, srcX, srcY, srcWidth, srcHeight, newFlags, partX, partY, Graphics.TOP | Graphics.LEFT);
                    }

                    offset += 4;
                    ++part;
                }
            }
        }
    }
}
