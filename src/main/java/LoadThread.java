final class LoadThread extends Thread {
    private GameScreen onwer;

    LoadThread(GameScreen owner_){
        onwer = owner_;
    }

        /**
         * setActive must run before onSendFinished, which reads isActive().
         */
        public final void run() {
            GameScreen.setActive(GameScreen.matchPair(onwer, onwer.menu.getTitle(), onwer.menu.getSubtitle()));
            GameScreen.onSendFinished(onwer, GameScreen.defaultByte(),
                                         GameScreen.isActive());
    }
}
