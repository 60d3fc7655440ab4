/**
 * Soft-key bar and menu state that DisplayPainter reads as static fields. labels[0] is drawn when
 * nav is false, labels[1] when index is not 0, labels[2] (the quit key) when enabled is false.
 */
final class CommandBar {

    static String[] labels = new String[] { "确定", "返回", "退出" };

    static int index = 0;

    static boolean enabled = false;

    static TextPanel owner;

    static String[] items = MenuText.menuItems;
}
