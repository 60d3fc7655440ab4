/*
 * Holds the one bold small system font shared by drawing code.
 */
import javax.microedition.lcdui.Font;

/**
 * Shared fonts.
 */
final class Fonts {

    static final Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
}
