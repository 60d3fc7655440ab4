/**
 * Runs GameScreen.sendSms with the menu's title and subtitle off the calling thread, stores the
 * result through setActive, then reports it through onSendFinished.
 */
final class LoadThread extends Thread {
    private GameScreen game;

    LoadThread(GameScreen game){
        this.game = game;
    }

        public final void run() {
            GameScreen.setActive(GameScreen.sendSms(game, game.menu.getTitle(), game.menu.getSubtitle()));
            GameScreen.onSendFinished(game, GameScreen.getSendState(),
                                         GameScreen.isActive());
    }
}
