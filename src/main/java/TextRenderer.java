import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    /**
     * Lines are measured with boldSmallFont and drawn outlined, centred on x = 120, each
     * stringInterval below the previous one.
     */
    public static void drawWrapped(DisplayPainter dpainter, String NString,
                                    int lineWidth, int textX,
                                    int lineY, int stringInterval, int Imagecount) {
        while (true) {
            Font font = Fonts.boldSmallFont;
            int textrealwidth = 0;
            int width = lineWidth;
            String text = NString;
            int n = 0;
            // n is the cut point: just after a newline, or at the first character that overflows.
            // If n stays 0, the rest fits and is drawn as the final line.
            for (int textCount = 0; textCount < text.length(); textCount++) {
                char textc = text.charAt(textCount);
                if (textc == '\n') {
                    n = textCount + 1;
                    break;
                }
                textrealwidth += font.charWidth(textc);
                if (textrealwidth > width) {
                    // The overflowing character moves to the next line. If the very first
                    // character overflows, n is 0 and the remaining text is drawn as one line,
                    // which ends the loop.
                    n = textCount;
                    break;
                }
            }
            int txtCount = n;
            if (txtCount != 0) {
                String newtxt = "";
                // The newline is not drawn but is still consumed by the substring below.
                if (NString.charAt(txtCount - 1) == '\n') {
                    newtxt = NString.substring(0, txtCount - 1);
                } else {
                    newtxt = NString.substring(0, txtCount);
                }
                drawOutlined(dpainter, newtxt, 120, lineY, Graphics.HCENTER | Graphics.TOP);
                NString = NString.substring(txtCount, NString.length());
                lineY += stringInterval;
            } else {
                drawOutlined(dpainter, NString, 120, lineY, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
    }

    /**
     * Four white copies offset by one pixel form the outline, then black is drawn on top. The
     * colour is left set to black afterwards.
     */
    public static void drawOutlined(DisplayPainter dpainter, String txt, int textX, int textY, int align) {
        DisplayPainter.setColor(0xffffff);

        DisplayPainter.drawText(txt, textX + 1, textY, align);
        DisplayPainter.drawText(txt, textX - 1, textY, align);
        DisplayPainter.drawText(txt, textX, textY + 1, align);
        DisplayPainter.drawText(txt, textX, textY - 1, align);

        DisplayPainter.setColor(0x000000);
        DisplayPainter.drawText(txt, textX, textY, align);
    }


}
