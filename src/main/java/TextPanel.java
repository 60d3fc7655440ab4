/*
 * Lays a text out once into lines and space-separated segments with precomputed positions, then
 * paints a window of those lines over a cleared 240x320 screen. The constructor fills lineMetrics
 * with each line's y offset, a colour flag and each segment's x offset. paint reuses these,
 * splitting each visible line again so its segments match the stored offsets index by index.
 * Inline @@I<n>@@ tags draw images from the array passed in, and scroll arrows show when lines lie
 * above or below the window.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextPanel {

    private int firstLine;

    private int lineHeight;

    private Font font;

    private int viewHeight;

    private int viewWidth;

    private int textX;

    private String[] lines;

    private int[][] lineMetrics;

    private Image[] images;
    private GameCanvas owner;

    /**
     * Lays text out in the default font: one line per '\n'-separated piece, an empty text being one
     * empty line. Segments are as wide as the font measures them, @@I<n>@@ as images[n], @@C@@ and
     * @@T@@ nothing, with one space between.
     */
    TextPanel(GameCanvas owner, String text, Image[] images, int textX, int viewWidth, int viewHeight) {
        this.owner = owner;
        this.font = Font.getDefaultFont();
        this.lineHeight = font.getHeight();
        this.textX = textX;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.images = images;

        Vector pieces = splitLine(text, '\n');
        if (pieces.size() == 0) {
            pieces.addElement("");
        }
        lines = new String[pieces.size()];
        lineMetrics = new int[lines.length][];
        for (int n = 0; n < lines.length; n++) {
            lines[n] = pieces.elementAt(n).toString();
            Vector segments = splitLine(lines[n], ' ');
            lineMetrics[n] = new int[2 + segments.size()];
            lineMetrics[n][0] = n * lineHeight;
            lineMetrics[n][1] = lines[n].indexOf("@@C@@") >= 0 || lines[n].indexOf("@@T@@") >= 0 ? 1 : 0;
            int x = 0;
            // Example: with stringWidth("ab") of 12 and a 4-pixel space, "ab cd" gets offsets 0
            // and 16. An image tag whose index has no image still adds the space.
            for (int s = 0; s < segments.size(); s++) {
                lineMetrics[n][2 + s] = x;
                String part = segments.elementAt(s).toString();
                Image image;
                if (!isTag(part)) {
                    x += font.stringWidth(part);
                } else if (part.startsWith("@@I") && (image = getTagImage(part)) != null) {
                    x += image.getWidth();
                }
                x += font.charWidth(' ');
            }
        }
    }

    public final void paint(Graphics dGraphics, int bgColor, int textColor,
                                  int dividerColor, int viewY) {

        int clipX       = dGraphics.getClipX();
        int clipY       = dGraphics.getClipY();
        int clipWidth   = dGraphics.getClipWidth();
        int clipHeight  = dGraphics.getClipHeight();

        dGraphics.setColor(bgColor);
        dGraphics.fillRect(0, 0, 240, 320);

        dGraphics.setColor(textColor);
        // An up arrow at the top centre shows once the window starts after the first line.
        boolean atFirstLine = firstLine == 0;
        if (!atFirstLine) {
            for (int i = 0; i < owner.screen.padding; i++) {
                dGraphics.drawLine(120 - i, 1 + i, 120 + i, 1 + i);
            }
        }
        // Compares the window's bottom with the last line's top: lineHeight 16, 10 lines (last top
        // at 144), viewHeight 100 and firstLine 3 give 48 + 100 >= 144, so no down arrow is drawn.
        boolean atLastLine  = lineMetrics[firstLine][0] + viewHeight >= lineMetrics[lineMetrics.length - 1][0];
        if (!atLastLine) {
            for (int i = 0; i < owner.screen.padding; i++) {
                dGraphics.drawLine(120 - i, 320 - owner.getLineHeight() - 1 - i, 120 + i, 320 - owner.getLineHeight() - 1 - i);
            }
        }

        // Text is clipped to the viewport; the arrows are drawn before this so they fall outside
        // it.
        dGraphics.setClip(0, viewY, viewWidth, viewHeight);

        dGraphics.setFont(font);

        int lineAnchor  = lineMetrics[firstLine][0];
        for (int n = firstLine; n < lines.length; n++) {
            // Lines are placed at viewY plus their offset from the first shown line, and drawing
            // stops once that offset reaches viewHeight.
            if (lineMetrics[n][0] - lineAnchor >= viewHeight)  break;

            Vector segments = splitLine(lines[n], ' ');
            if (lineMetrics[n][1] == 0) {
                dGraphics.setColor(textColor);
            } else {
                dGraphics.setColor(dividerColor);
            }
            for (int s = 0; s < segments.size(); s++) {
                String currentPart = segments.elementAt(s).toString();
                if (isTag(currentPart)) {
                    Image currentImage;
                    // Images are centred vertically on the line's middle, while text is drawn from
                    // the line's top.
                    if (currentPart.startsWith("@@I") && (currentImage = getTagImage(currentPart)) != null)
                        dGraphics.drawImage(currentImage, textX + lineMetrics[n][2 + s], viewY + lineMetrics[n][0] - lineAnchor + lineHeight / 2, Graphics.LEFT|Graphics.VCENTER);
                }
                else
                    dGraphics.drawString(currentPart, textX + lineMetrics[n][2 + s], viewY + lineMetrics[n][0] - lineAnchor, Graphics.TOP|Graphics.LEFT );
            }
        }

        dGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static boolean isTag(String text) {
        if (!text.startsWith("@@")) {
            return false;
        }
        if (text.startsWith("@@C@@") || text.startsWith("@@T@@")) {
            return true;
        } else {
            if (text.startsWith("@@I")) {
                int flagPos = text.indexOf("@@", 3);
                if (flagPos == -1)
                    return false;
                try {
                    Integer.parseInt(text.substring(3, flagPos));
                    return true;
                } catch (NumberFormatException nfe) {
                }
            }
        }
        return false;
    }

    /**
     * Called only for text that isTag accepted, so the closing @@ is present. Returns null for
     * indexes outside the array or for empty slots.
     */
    private Image getTagImage(String text) {
        int imgIndex = -1;

        int flagPos = text.indexOf("@@", 3);
        try {
            imgIndex = Integer.parseInt(text.substring(3, flagPos));
        } catch (NumberFormatException nfe) {
        }
        if (imgIndex >= 0 && imgIndex < images.length &&
                images[imgIndex] != null) {
            return images[imgIndex];
        }
        return null;
    }

    /**
     * Appends the divider when it is absent so the last piece is kept, and never yields a trailing
     * empty piece: "a b" and "a b " both give ["a", "b"], "a  b" gives ["a", "", "b"], and null or
     * empty text gives no pieces.
     */
    private static Vector splitLine(String text, char divider) {
        Vector results = new Vector();
        if (text == null || text.length() == 0) {
            return results;
        }
        int dividerPos;
        if (text.endsWith(String.valueOf(divider))) {
            dividerPos = text.indexOf(divider, 0);
        } else {
            text += divider;
            dividerPos = text.indexOf(divider, 0);
        }

        int startPos = 0;
        while (dividerPos >= 0) {
            results.addElement(text.substring(startPos, dividerPos));
            startPos = dividerPos + 1;
            dividerPos = text.indexOf(divider, startPos);
        }
        return results;
    }
}
