final class BackupLoadThread extends Thread {
    private GameScreen game;

    BackupLoadThread(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // Same steps as StartupLoadThread: send first, then report completion.
        GameScreen.setActive(GameScreen.sendSms(this.game, this.game.menu.getTitle(), this.game.menu.getSubtitle()));
        GameScreen.onSendFinished(this.game, GameScreen.getSendState(), GameScreen.isActive());
    }
}
