final class StartupLoadThread extends Thread {
    private GameScreen game;

    StartupLoadThread(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // Matches the menu's selected pair, then reports completion, both on this thread.
        GameScreen.setActive(GameScreen.matchPair(this.game, this.game.menu.getTitle(), this.game.menu.getSubtitle()));
        GameScreen.onSendFinished(this.game, GameScreen.defaultByte(), GameScreen.isActive());
    }
}
