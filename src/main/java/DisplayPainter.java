/*
 * Wraps one shared MIDP Graphics and canvas in static state so any code can draw through static
 * forwarding methods, and paints the 240x320 screen's bottom command bar, a full-screen background
 * and a centred, scrollable menu. The constructor stores the canvas and Graphics for all instances
 * and derives layout spacing from the default font; setGraphics can later swap the Graphics. Menu
 * drawing reads the item list and current menu index from CommandBar, and reads and writes the
 * visible-window bounds kept per menu in GameCanvas.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DisplayPainter {

    /**
     * Shared by every instance and every static method; each forwarding call needs it set by the
     * constructor or setGraphics first, or it fails on null.
     */
    private static Graphics graphics =
            null;
    private static GameCanvas screen;

    private static int clipLeft =
            0;
    private static int clipTop =
            0;
    private static int clipRight =
            0;
    private static int clipBottom =
            0;

    /**
     * White is used for normal text and the selection bar, black for the selected item's text, so
     * the selected row reads as black on white.
     */
    private static int foregroundColor = 0xffffff;
    private static int highlightColor = 0;

    boolean dirty = false;

    int itemCount = 0;

    int selectedIndex = 0;

    private String title = null;

    private Image icon = null;

    Image leftIcon = null;

    Image background = null;

    int titleGap = 0;

    int itemGap = 0;

    private int marginY = 0;

    private int marginX = 0;

    int padding = 0;

    private Font font = Font.getDefaultFont();

    int lineHeight = 0;

    /**
     * Overwrites the shared canvas and Graphics, so the most recently built painter decides what
     * every static call draws on. With a 16-pixel font, titleGap is 2 + 8 + 4 = 14.
     */
    public DisplayPainter(GameCanvas canvas, Graphics graphics) {
                    screen = canvas;
            DisplayPainter.graphics = graphics;

            this.lineHeight = this.font.getHeight();
            this.padding = 8;
            this.titleGap = 2 + padding + this.lineHeight / 4;
            this.itemGap = 14;
            this.marginY = 22;
            this.marginX = 14;

    }

    /**
     * A null argument is ignored so the previous Graphics stays in use; an equal one is not
     * reassigned.
     */
    public static void setGraphics(Graphics g) {
        if (g == null) {
            return;
        }
        if (!g.equals(graphics)) {
            graphics = g;
        }
    }

    public static void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
        return;
    }

    public static void drawImage(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, anchor);
        return;
    }

    public static void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
        return;
    }

    public static void drawText(String text, int x, int y,
                                  int anchor) {
        graphics.drawString(text, x, y, anchor);
        return;
    }

    public static void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
        return;
    }

    public static int getClipHeight() {
        return graphics.getClipHeight();
    }

    public static int getClipWidth() {
        return graphics.getClipWidth();
    }

    public static int getClipX() {
        return graphics.getClipX();
    }

    public static int getClipY() {
        return graphics.getClipY();
    }

    public static Font getFont() {
        return graphics.getFont();
    }

    public static int getTranslateX() {
        return graphics.getTranslateX();
    }

    public static int getTranslateY() {
        return graphics.getTranslateY();
    }

    public static void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
        return;
    }

    public static void setColor(int rgb) {
        graphics.setColor(rgb);
        return;
    }

    public static void setRgbColor(int r, int g, int b) {
        graphics.setColor(r, g, b);
        return;
    }

    public static void setFont(Font font) {
        graphics.setFont(font);
        return;
    }

    public static void translate(int x, int y) {
        graphics.translate(x, y);
        return;
    }

    /**
     * Paints a black strip across the bottom of the 240x320 screen, one font height plus two
     * pixels tall, and draws command labels at its bottom edge in the default font, restoring the
     * caller's font afterwards.
     */
    protected final void drawStatusBar(boolean nav) {
        Font barFont = Font.getDefaultFont();
        Font oldFont = graphics.getFont();
        graphics.setFont(barFont);

        int barWidth = 240;
        int barHeight = barFont.getHeight() + 2;
        int barY = 320 - barHeight;

        graphics.setColor(0);
        graphics.fillRect(0, barY, barWidth, barHeight);

        graphics.setColor(foregroundColor);
        // In navigation mode the left label appears only when the current menu index is not zero,
        // and the right label only while CommandBar.enabled is false; otherwise only the first
        // label is shown, at the left.
        if (nav) {
            int tx = 1, ty = 319;

            int index =
                    CommandBar.index;

                if (index != 0) {
                    graphics.drawString(CommandBar.labels[1], tx, ty,
                                        Graphics.LEFT | Graphics.BOTTOM);
                }
                if (!CommandBar.enabled) {
                    graphics.drawString(CommandBar.labels[2], barWidth -
                                        1, ty,
                                        Graphics.RIGHT | Graphics.BOTTOM);
                }
        } else 
            graphics.drawString(CommandBar.labels[0], 1, 319,
                                    Graphics.LEFT |
                                    Graphics.BOTTOM);
        
        graphics.setFont(oldFont);
    }

    /**
     * Undoing the current translation and clipping to the whole screen lets the background be
     * drawn at absolute coordinates, whatever earlier code left in the Graphics state.
     */
    protected final void drawBackground() {
        int ox = graphics.getTranslateX();
        int oy = graphics.getTranslateY();

        graphics.translate(-ox, -oy);
        graphics.setClip(0, 0, 240, 320);
        CommandBar.owner.paint(graphics, 0, 0, 0, this.titleGap);
    }

    /**
     * Draws a black rounded box holding as many items as fit between the vertical margins, the
     * status line height and the box's inner gaps, with each row one and a half lines tall.
     */
    protected final void drawMenu() {
        graphics.setFont(this.font);
        int ox = graphics.getTranslateX();
        int oy = graphics.getTranslateY();
        graphics.translate(-ox, -oy);
        graphics.setClip(0, 0, 240, 320);

        int boxWidth = 240;

        // This local gap (padding plus 2) sizes the box, while the text start below uses the wider
        // titleGap field.
        int titleGap = 2 + padding;
        int clientHeight = 320 - 2 * marginY -
                screen.getLineHeight() - 2 *
                (titleGap);
        // Example: lineHeight 16 and a status line of 16 give clientHeight 320 - 44 - 16 - 20 =
        // 240, and 240 / 24 = 10 rows.
        int lines = clientHeight /
                (this.lineHeight + this.lineHeight / 2); // half a line as item spacing
        int boxHeight = 0, visibleRows = lines;
        // When the items fill or exceed the available rows, the box is capped at that many rows;
        // otherwise it shrinks to the item count. With 10 rows and 4 items, boxHeight is 20 + 4 *
        // 24 = 116.
        if ((lines) <= CommandBar.items.length) {
            boxHeight =
                    2 * (titleGap) +
                    (visibleRows) *
                    (this.lineHeight +
                     this.lineHeight /
                     2);
        } else {
            boxHeight =
                    2 *
                    (titleGap) +
                    CommandBar.items.length *
                    (this.lineHeight +
                     this.lineHeight /
                     2);
            visibleRows =
                    CommandBar.items.length;
        }
        int boxX = marginX;
        // Centred vertically in the space above the status line: with boxHeight 116 and a status
        // line of 16, boxY is (320 - 116 - 16) / 2 = 94.
        int boxY =
                (320 -
                 boxHeight -
                 screen.getLineHeight()) / 2;

        graphics.setColor(0);
        graphics.fillRoundRect(boxX, boxY,
                               boxWidth - 2 * boxX,
                               boxHeight,
                               5, 5);
        int strLeft, strRight, startLine;
        int textY = boxY + this.titleGap;

        // visibleStart holds the first visible item for this menu. visibleEnd is then set to one
        // past the last visible item, and the arrows depend on both.
        startLine = GameCanvas.visibleStart[CommandBar.index];
        // Reads items[startLine] through items[startLine + visibleRows - 1], so visibleStart for
        // this menu must keep that range inside the item array.
        for (int i = startLine; i < startLine + visibleRows; i++) {
            // The selected row gets a white rounded bar inset 5 pixels from the box, starting a
            // quarter line above the text and one and a half lines tall.
            if (i == this.selectedIndex) {
                graphics.setColor(foregroundColor);
                graphics.
                        fillRoundRect(boxX + 5,
                                      textY -
                                      this.lineHeight / 4,
                                      boxWidth -
                                      2 *
                                      (boxX +
                                       5),
                                      this.lineHeight +
                                      this.lineHeight / 2,
                                      5, 5);
            }

            graphics.setColor(i == this.selectedIndex ? highlightColor : foregroundColor);

            // Each item is centred on the 240-pixel width, with its bottom edge one line below
            // textY.
            graphics.drawString(CommandBar.items[i],
                (boxWidth - this.font.stringWidth(CommandBar.items[i])) / 2,
                textY + this.lineHeight,
                Graphics.LEFT | Graphics.BOTTOM);
            textY += this.lineHeight + this.lineHeight / 2;

        }
        // Stored so that code elsewhere can compare the selection against this visible window.
        GameCanvas.visibleEnd[CommandBar.index] =
                GameCanvas.visibleStart[CommandBar.index] + visibleRows;

        if (visibleRows <
            CommandBar.items.length) {
            graphics.setColor(foregroundColor);
            // arrow above, if scrolled down
            if (GameCanvas.visibleStart[CommandBar.index] > 0) {
                int drawY = boxY + 1;
                // Each arrow is padding rows of horizontal lines, one pixel wider on each side per
                // row; starting at the box edge, the top arrow widens downward into a point facing
                // up, and the bottom one widens upward into a point facing down.
                for (int i = 0; i < this.padding; i++) {
                    strLeft = boxWidth / 2 - i;
                    strRight = boxWidth / 2 + i;
                    graphics.drawLine(strLeft, drawY + i,
                                          strRight, drawY + i);
                }
            }
            // arrow below, if more items follow
            if (GameCanvas.visibleEnd[CommandBar.index] <
                CommandBar.items.length) {
                int drawY = boxY + boxHeight - 1;
                for (int i = 0; i < this.padding; i++) {
                    strLeft = (boxWidth / 2) - i;
                    strRight = (boxWidth / 2) + i;
                    graphics.drawLine(strLeft, drawY - i,
                                          strRight, drawY - i);
                }

            }
        }
    }

    /**
     * The first vertex is placed at the right screen edge, half-way down (240, 160); the other two
     * come from the arguments.
     */
    public static void fillTriangle(int x1, int y1, int x2, int y2, int
            x3, int y3) {
        int screenWidth = 240;
        int screenHeight = 320;
        int x0 = screenWidth, y0 = screenHeight / 2;

        graphics.fillTriangle(x0, y0, x2, y2, x3, y3);
        return;
    }


    public static void drawRegion(Image image, int xSrc, int ySrc, int widthSrc, int heightSrc, int transform, int xDest, int yDest, int anchor) {
        graphics.drawRegion(image, xSrc, ySrc, widthSrc, heightSrc, transform, xDest, yDest, anchor);
        return;
    }

}
