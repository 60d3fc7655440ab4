import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameScreen once per test JVM in MicroEmulator's headless host, as the README's start
 * does, so that lcdui works. No test presses the quit key: the host would end the JVM.
 */
final class Emulator {

    static GameScreen start() throws Exception {
        synchronized (Emulator.class) {
            if (!(MIDletBridge.getCurrentMIDlet() instanceof GameScreen)) {
                Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
                        "--appclassloader", "system", "--propertiesjad", "src/main/resources/GameScreen.jad",
                        "GameScreen" });
            }
        }
        for (int i = 0; i < 100; i++) {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet instanceof GameScreen && ((GameScreen) midlet).canvas != null
                    && ((GameScreen) midlet).canvas.isShown()) {
                // DisplayPainter's graphics are static: let the canvas finish painting before a test draws.
                ((GameScreen) midlet).canvas.serviceRepaints();
                return (GameScreen) midlet;
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("GameScreen did not start");
    }

    /** Writes a resource where the game's classes find it. */
    static void resource(String name, byte[] data) throws Exception {
        FileOutputStream out = new FileOutputStream(new File("target/test-classes", name));
        out.write(data);
        out.close();
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }
}
