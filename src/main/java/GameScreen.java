import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The MIDlet. menu holds the activation SMS: title is its address, subtitle its text, both read
 * from the application properties SMS-Address and SMS-Text.
 */
public final class GameScreen extends MIDlet {

    /**
     * Images come from the pack "/img_h" (index) and "/img.<kind>" (packs).
     */
    private static final String IMAGE_PACK = "img";

    private static ImagePack imagePack;

    private static boolean active = false;

    /**
     * Send state, an index into MenuText.sendStatusTexts.
     */
    static byte sendState = 0;

    ListEntry menu;

    GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            menu = new ListEntry();
            menu.setTitle(getAppProperty("SMS-Address"));
            menu.setSubtitle(getAppProperty("SMS-Text"));
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * The pack is made on the first call, so a start that asks for no image reads no pack.
     */
    static Image loadImage(String name) {
        if (imagePack == null) {
            imagePack = new ImagePack(IMAGE_PACK);
        }
        return imagePack.getImage(name);
    }

    /**
     * Sends text to address as an SMS; false when the send fails.
     */
    static boolean sendSms(GameScreen game, String address, String text) {
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            return true;
        } catch (Exception e) {
            System.out.println("send err:" + e);
            return false;
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    static void setActive(boolean value) {
        active = value;
    }

    static boolean isActive() {
        return active;
    }

    static byte getSendState() {
        return sendState;
    }

    /**
     * Moves the send state on from state to 2 (sent) or 3 (failed) and repaints the menu.
     */
    static void onSendFinished(GameScreen game, byte state, boolean sent) {
        sendState = (byte) (sent ? 2 : 3);
        game.canvas.repaint();
    }
}
