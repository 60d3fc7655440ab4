final class StartupLoadThread extends Thread {
    private GameScreen game;

    StartupLoadThread(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void run() {
        // Sends the menu's SMS, then reports completion, both on this thread.
        GameScreen.setActive(GameScreen.sendSms(this.game, this.game.menu.getTitle(), this.game.menu.getSubtitle()));
        GameScreen.onSendFinished(this.game, GameScreen.getSendState(), GameScreen.isActive());
    }
}
