/*
 * Draws a string as outlined, horizontally centred lines, breaking it at newlines or where the
 * summed character widths exceed a given width, and moving down by a fixed interval per line.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    public static void drawWrapped(DisplayPainter painter, String text,
                                    int lineWidth, int textX,
                                    int lineY, int stringInterval, int Imagecount) {
        while (true) {
            Font font = Fonts.boldSmallFont;
            int measured = 0;
            int n = 0;
            // n becomes one past a newline or the index of the first overflowing character, and 0
            // means the rest fits. Example: with 7-pixel characters and lineWidth 100, the
            // overflow comes at index 14, so 14 characters are drawn. A first character that alone
            // overflows also gives 0, so the remainder goes on one line.
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\n') {
                    n = i + 1;
                    break;
                }
                measured += font.charWidth(c);
                if (measured > lineWidth) {
                    n = i;
                    break;
                }
            }
            if (n != 0) {
                String line;
                if (text.charAt(n - 1) == '\n') {
                    line = text.substring(0, n - 1);
                } else {
                    line = text.substring(0, n);
                }
                // Each line is centred on x 120, the middle of the 240-pixel screen.
                drawOutlined(painter, line, 120, lineY, Graphics.HCENTER | Graphics.TOP);
                text = text.substring(n);
                lineY += stringInterval;
            } else {
                drawOutlined(painter, text, 120, lineY, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
    }

    /**
     * Four white copies shifted one pixel left, right, up and down form an outline under the black
     * text; the colour is left set to black afterwards.
     */
    public static void drawOutlined(DisplayPainter painter, String text, int textX, int textY, int align) {
        DisplayPainter.setColor(0xffffff);

        DisplayPainter.drawText(text, textX + 1, textY, align);
        DisplayPainter.drawText(text, textX - 1, textY, align);
        DisplayPainter.drawText(text, textX, textY + 1, align);
        DisplayPainter.drawText(text, textX, textY - 1, align);

        DisplayPainter.setColor(0x000000);
        DisplayPainter.drawText(text, textX, textY, align);
    }


}
