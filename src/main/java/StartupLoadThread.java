final class StartupLoadThread extends Thread {
    private GameScreen game;

    StartupLoadThread(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // Matches the menu's selected pair, then reports completion, both on this thread.
        GameScreen.finishLoad(GameScreen.matchPair(this.game, this.game.menu.getPairFirst(), this.game.menu.getPairSecond()));
        GameScreen.onSendFinished(this.game, GameScreen.defaultByte(), GameScreen.isActive());
    }
}
