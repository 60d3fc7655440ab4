/*
 * Wraps a text into lines that fit a width once, splits them into pages at character-8 markers and
 * draws one page at a time, clipped to a rectangle and shifted by a scroll offset. All state is
 * static, so there is one pager at a time. drawPage builds the line list on its first call, and
 * handleKey moves the scroll offset and page index between draws. Key code 500 clears the lines so
 * the next drawPage wraps afresh, which is how a new text must be loaded.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class TextPager2 {

    private static int lineHeight = 0;

    private static int pageCount = 0;

    /**
     * Public page counter changed by keys 300 and 400; drawPage draws whatever page it is passed.
     */
    public static int pageIndex = 0;

    private static boolean lastLineShown = false;

    /**
     * Zero or negative: each step shifts the page up by one lineHeight, and key 100 never moves it
     * above zero.
     */
    private static int scrollOffset;

    private static Vector lines = new Vector();

    private static int areaX = 0;

    private static int areaY = 0;

    /**
     * Holds the cumulative line count at the end of each section, or -1 where a slot is unused; as
     * bytes these hold values up to 127, for at most 20 sections.
     */
    private static byte[] lineEnds = new byte[20];

    private static int savedLine = 0;

    private static int savedOffset = 0;

    public TextPager2() {
    }

    /**
     * Wrapping uses text, width and the current font only on the first call. Later calls reuse
     * the stored lines and only choose a page and draw it.
     */
    public static void drawPage(DisplayPainter painter, String text, int page, int x, int y, int width, int height, boolean clear, int style, int lineHeightPx) {
        areaX = x;
        areaY = y;
        lineHeight = lineHeightPx;
        // Wrapping runs only while the line list is empty.
        if (lines.size() == 0) {
            String separators = " ";
            int textLength = text.length();
            // Character 8 separates page sections inside text.
            String pageBreak = "" + (char) 8;
            String subText = text;
            // Resetting every slot to -1 lets the page lookup below tell a real section from an
            // unused slot.
            for (int i = 0; i < lineEnds.length; i++) {
                lineEnds[i] = -1;
            }
            int lineCount = 0;
            int sectionEnd = 0;
            int sectionStart = 0;
            try {
                while (sectionEnd != textLength - 1) {
                    // Each marker found ends a section and counts one page; the text between the
                    // previous marker and this one becomes the section to wrap.
                    if ((sectionEnd = text.indexOf(pageBreak, sectionEnd + 1)) > 0) {
                        pageCount++;
                        subText = text.substring(sectionStart, sectionEnd);
                        sectionStart = sectionEnd + 1;
                    } else {
                        // With no further separator, setting sectionEnd to the last index ends the
                        // outer loop after this pass.
                        sectionEnd = text.length() - 1;
                    }

                    int widthBreak = 0;
                    int i = 0;
                    int start = 1;
                    int step = 0;
                    while (!subText.equals("")) {
                        // A newline at an index above 0 is used as the break when the text before
                        // it fits the width; otherwise i becomes -1 and a width search runs. A
                        // newline at index 0 yields an empty line.
                        if ((i = subText.indexOf("\n")) > 0)
                            if (DisplayPainter.getFont().stringWidth(subText.substring(0, i
                                    )) > width)
                                i = -1;
                        // The search starts from the previous line's length and steps down (step =
                        // -1) or up (step = +1) until i characters fit and i+1 do not, or the end
                        // is reached.
                        if (i == -1) {
                            // If the previous line's length already exceeds the remaining text,
                            // all of that text becomes one line.
                            if (start > subText.length())
                                i = subText.length();
                            else {
                                i = start;
                                if (DisplayPainter.getFont().stringWidth(subText.substring(0, i)) > width)
                                    step = -1;
                                else
                                    step = 1;
                                if (i < subText.length())
                                    while (true) {
                                        if (DisplayPainter.getFont().stringWidth(subText.substring(0, i)) <= width &&
                                                DisplayPainter.getFont().stringWidth(subText.substring(0, i + 1)) > width ||
                                                (i += step) == subText.length())
                                            break;
                                    }
                            }
                            // Back up to the last space so words stay whole. If there is no space,
                            // the break found by the width search (widthBreak) is kept.
                            if (!separators.equals("")) {
                                // Example: with the width search stopping at i = 12 inside a word,
                                // i backs up to just after the nearest space, say 8, so the line
                                // ends with that space and the word moves down.
                                widthBreak = i;
                                if (i < subText.length()) {
                                    do {
                                        if (separators.indexOf(subText
                                                .substring(i - 1, i)) != -1) {
                                            break;
                                        }
                                    } while ((--i) != 0);
                                }
                                if (i == 0)
                                    i = widthBreak;
                            }
                        }
                        // Seeds the next width search with this length, so that search usually
                        // needs few steps.
                        start = i;
                        lines.addElement(subText.substring(0, i
                        ));
                        if (i == subText.length())
                            subText = "";
                        else {
                            subText = subText.substring(i);
                            // A newline that caused the break is dropped so it does not start the
                            // next line.
                            if (subText.substring(0, 1).equals("\n"))
                                subText = subText.substring(1);
                        }
                    } // end of while
                    // Records the running line total after this section; sections of 5 and 7 lines
                    // store 5 and 12.
                    lineEnds[lineCount] = (byte) lines.size();
                    lineCount++;
                } // end of while
            } catch (Exception exception) {
                System.out.println("getSubsection:" + exception);
            }


        }

        int lineCount = 0;
        byte startLine = 0;
        if (page < 0) {
            page = 0;
        } else if (lineEnds[page] == -1) {
            page--;
        }
        if (lineEnds[page] != -1) {
            if (page == 0) {
                lineCount = lineEnds[page];
                startLine = 0;
            } else if (page > 0) {
                lineCount = lineEnds[page] -
                        lineEnds[page - 1];
                startLine = lineEnds[page - 1];
            }
        }

        // The caller's clip is saved here and restored at the end, so only this area is limited.
        int clipX = DisplayPainter.getClipX();
        int clipY = DisplayPainter.getClipY();
        int clipWidth = DisplayPainter.getClipWidth();
        int clipHeight = DisplayPainter.getClipHeight();
        //clip
        DisplayPainter.setClip(areaX, areaY, width, height);

        //text
        for (int i = 0; i < lineCount; i++) {
            if (areaY + scrollOffset +
                    (i) * lineHeight >= areaY &&
                    areaY +
                            scrollOffset +
                            (i + 1) *
                            lineHeight <=
                            areaY + height) {
                // Style 0 draws left-aligned at areaX and style 1 centred on the area; any other
                // style draws nothing.
                if (style == 0) {
                    DisplayPainter.drawText(
                            lines.elementAt(startLine + i).
                            toString(), areaX,
                            areaY + scrollOffset +
                            (i) * lineHeight,
                            Graphics.LEFT |
                            Graphics.TOP);
                } else if (style == 1) {
                    DisplayPainter.drawText(
                            lines.elementAt(startLine + i).
                            toString(),
                            areaX + width / 2,
                            areaY + scrollOffset +
                            (i) * lineHeight,
                            Graphics.HCENTER |
                            Graphics.TOP);
                }
            }
        }

        // lastLineShown is true when the last line already fits, so there is nothing further below.
        // Key 200 scrolls only while it is false.
        if (areaY + scrollOffset +
                lineCount *
                lineHeight <=
                areaY + height) {
            lastLineShown = true;
        } else {
            lastLineShown = false;
        }

        DisplayPainter.setClip(clipX, clipY, clipWidth, clipHeight);

    }

    /**
     * Codes 100 and 200 scroll one line up or down, 300 and 400 move one page back or forward and
     * reset the scroll, and 500 clears all state; other codes do nothing.
     */
    public static void handleKey(int keyCode, boolean checkHasNool) {
        switch (keyCode) {

            case 100:
                if (scrollOffset < 0) {
                    scrollOffset += lineHeight;
                }
                break;
            case 200:
                if (!lastLineShown) {
                    scrollOffset -= lineHeight;
                }
                break;
            case 300:
                if (pageIndex > 0) {
                    pageIndex--;
                    scrollOffset = 0;
                }
                break;
            case 400:
                // pageCount is the number of markers found, so the last reachable pageIndex is one
                // less than that.
                if (pageIndex <
                        pageCount - 1) {
                    pageIndex++;
                    scrollOffset = 0;
                }
                break;

            case 500:
                scrollOffset = 0;
                pageIndex = 0;
                pageCount = 0;

                lastLineShown = false;
                areaX = 0;
                areaY = 0;
                savedLine = 0;
                savedOffset = 0;

                // Emptying the list makes the next drawPage wrap again; lineEnds is reset at that
                // point.
                lines.removeAllElements();
                System.gc();
                break;
        }
    }

}
