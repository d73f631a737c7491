package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator (one per test JVM) and drives its frames by hand: keys go in
 * as the canvas receives them, and each frame updates and paints as the frame loop does.
 */
public final class Emulator {

    /**
     * These are the key codes the canvas's keyPressed receives for these keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static Image screen;

    public static Process server;

    /** Starts the community stand-in on a free port; returns its address. */
    public static String startServer() throws IOException {
        // Port 0 lets the server pick a free port, which it reports on its first output line.
        server = new ProcessBuilder("java", "stubs/CommunityServer.java", "0").redirectErrorStream(true).start();
        // Holding this process apart from the static field keeps the hook on it even if the field
        // is later replaced.
        final Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                started.destroy();
            }
        });
        InputStream in = server.getInputStream();
        String line = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
        // The port is whatever follows the last space of that first line.
        return "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1) + "/";
    }

    public static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Starts the stand-in and the game, and signs in at the network prompt on the way to the menu. */
    public static void startOnline() throws Exception {
        start(startServer());
        toMenu(true);
    }

    /** Starts the game with the given community server address and stops its own frame loop. */
    public static void start(String community) throws Exception {
        File jad = File.createTempFile("bao", ".jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Bao,,com.valroto.bao.GameMidlet\nMIDlet-Name: Bao\nMIDlet-Vendor: valroto\nMIDlet-Version: 1.0\n"
                + "Community-Server: " + community + "\n");
        out.close();
        // The in-memory store starts every JVM with no records, and 240×320 matches the image
        // frames are painted into.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
                "--propertiesjad", jad.getPath(), "com.valroto.bao.GameMidlet" });
        // This waits at most 200 × 50 ms = 10 s for the canvas to exist.
        for (int i = 0; i < 200 && CanvasHolder.canvas == null; i++) {
            Thread.sleep(50);
        }
        // With the canvas's own loop stopped, frames advance only through frames().
        CanvasHolder.canvas.stop();
        Thread.sleep(200);
    }

    public static void frames(int count) {
        if (screen == null) {
            screen = Image.createImage(240, 320);
        }
        Graphics g = screen.getGraphics();
        for (int i = 0; i < count; i++) {
            // One frame is one update followed by one paint.
            CanvasHolder.canvas.step();
            CanvasHolder.canvas.paint(g);
        }
    }

    public static void press(int keyCode) {
        CanvasHolder.canvas.keyPressed(keyCode);
        frames(1);
    }

    /** Waits for the loader threads to end the loading overlay. */
    public static void waitLoaded() throws InterruptedException {
        // This waits at most 100 × 50 ms = 5 s, then paints one frame with the loaded result.
        for (int i = 0; i < 100 && GameContext.screens[1] instanceof TitleScreen; i++) {
            Thread.sleep(50);
        }
        frames(1);
    }

    /** From the start to the main menu (state 3), signing in at the network prompt when asked. */
    public static void toMenu(boolean signIn) throws InterruptedException {
        frames(1);
        press(FIRE);
        // At the network prompt, the left soft key signs in and the right one declines.
        press(signIn ? SOFT_LEFT : SOFT_RIGHT);
        press(FIRE);
    }

    /** Opens a community section afresh, by way of the home. */
    public static BaseScreen openSection(int state) {
        // Going through state 0 for a frame makes the section open afresh even when it is already
        // the current state.
        GameContext.game.state = 0;
        frames(1);
        GameContext.game.state = state;
        frames(1);
        return GameContext.screens[0];
    }

    public static byte state() {
        return GameContext.gameScreen.state;
    }
}
