import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen menu canvas. visibleStart holds the first visible row of each menu and visibleEnd one
 * past its last, indexed by CommandBar.index; drawMenu writes visibleEnd.
 */
final class GameCanvas extends Canvas {

    static int[] visibleStart = new int[1];

    static int[] visibleEnd = new int[1];

    DisplayPainter screen;

    private GameScreen game;

    GameCanvas(GameScreen game) {
        this.game = game;
        setFullScreenMode(true);
        screen = new DisplayPainter(this, null);
        CommandBar.owner = new TextPanel(this, "", new Image[0], 0, 240, 320 - getLineHeight());
    }

    /**
     * Height of the soft-key bar's line.
     */
    int getLineHeight() {
        return Font.getDefaultFont().getHeight();
    }

    protected void paint(Graphics g) {
        DisplayPainter.setGraphics(g);
        screen.drawBackground();
        screen.drawMenu();
        screen.drawStatusBar(true);
        if (GameScreen.sendState != 0) {
            DisplayPainter.setFont(Fonts.boldSmallFont);
            TextRenderer.drawWrapped(screen, MenuText.sendStatusTexts[GameScreen.sendState], 200, 20,
                    40, Fonts.boldSmallFont.getHeight(), 0);
        }
    }

    /**
     * Up/Down move the highlight to the previous/next item with text and scroll it into view;
     * Fire on item 0 sends the activation SMS while the game is not active; the right soft key
     * quits.
     */
    protected void keyPressed(int keyCode) {
        if (keyCode == -7) {
            game.notifyDestroyed();
            return;
        }
        int action = getGameAction(keyCode);
        int selected = screen.selectedIndex;
        if (action == UP || action == DOWN) {
            int step = action == UP ? -1 : 1;
            for (int i = selected + step; i >= 0 && i < CommandBar.items.length; i += step) {
                if (CommandBar.items[i].trim().length() != 0) {
                    selected = i;
                    break;
                }
            }
            screen.selectedIndex = selected;
            int shift = 0;
            if (selected < visibleStart[CommandBar.index]) {
                shift = selected - visibleStart[CommandBar.index];
            } else if (selected >= visibleEnd[CommandBar.index]) {
                shift = selected - visibleEnd[CommandBar.index] + 1;
            }
            visibleStart[CommandBar.index] += shift;
            visibleEnd[CommandBar.index] += shift;
        } else if (action == FIRE && selected == 0 && !GameScreen.isActive()) {
            GameScreen.sendState = 1;
            new LoadThread(game).start();
        }
        repaint();
    }
}
