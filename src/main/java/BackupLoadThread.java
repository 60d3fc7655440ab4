final class BackupLoadThread extends Thread {
    private GameScreen game;

    BackupLoadThread(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // Same steps as StartupLoadThread: match first, then report completion.
        GameScreen.setActive(GameScreen.matchPair(this.game, this.game.menu.getTitle(), this.game.menu.getSubtitle()));
        GameScreen.onSendFinished(this.game, GameScreen.defaultByte(), GameScreen.isActive());
    }
}
