/**
 * Plain holder for one list item's title, subtitle, icon path, footer, hint, level and count.
 * Getters are public, while setters are package-private, so only code in the same package fills
 * it; no value is checked.
 */
public final class ListEntry {

    private String title;

    private String subtitle;

    private String iconPath;

    private String footer;

    private String hint;

    private int level;

    private int count;

    public final int getLevel() { return level; }

    public final String getFooter() { return footer; }

    public final String getIconPath() { return iconPath; }

    public final int getCount() { return count; }

    public final String getSubtitle() { return subtitle; }

    public final String getTitle() { return title; }

    public final String getHint() { return hint; }

    final void setTitle(String value) {
        title = value;
    }

    final void setSubtitle(String value) {
        subtitle = value;
    }

    final void setCount(int value) {
        count = value;
    }

    final void setIconPath(String value) {
        iconPath = value;
    }

    final void setFooter(String value) {
        footer = value;
    }

    final void setLevel(int value) {
        level = value;
    }

    final void setHint(String value) {
        hint = value;
    }

}
