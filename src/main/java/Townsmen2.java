/*
 * Shows a title canvas, then builds the main canvas in the background and draws a frame counter
 * and the last key code on it. handleEvent queues action 11 and starts a Townsmen2Worker thread,
 * and finishAction with 11 makes mainScreen current and starts its loop. The public fields are
 * shared with the canvases, the worker and the tests, and needsUpdate on mainScreen is how
 * pauseApp and handleKey stop and resume frames.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class Townsmen2 extends MIDlet {

    public RenderCanvas mainScreen;
    /**
     * -1 means no action is queued.
     */
    public int pendingAction = -1;
    public int workerState;
    public boolean workerRunning;
    public int frameCount;
    public int lastKey;

    public final void startApp() {
        if (mainScreen == null) {
            // The title waits 2 s, or until a key is released, then handleEvent starts the loading.
            RenderCanvas title = new RenderCanvas(this, 2000, 0);
            Display.getDisplay(this).setCurrent(title);
            title.startLoop(false, false);
        }
    }

    public final void pauseApp() {
        // Every hidden canvas calls this, the title too; only a screen covering the game pauses it.
        if (mainScreen != null && !mainScreen.isShown()) {
            mainScreen.needsUpdate = false;
        }
    }

    public final void destroyApp(boolean unconditional) {
        if (mainScreen != null) {
            mainScreen.running = false;
        }
    }

    public final void handleEvent(int event, boolean flag) {
        pendingAction = 11;
        workerRunning = true;
        new Townsmen2Worker(this).start();
    }

    public final void runBackgroundTask() {
        mainScreen = new RenderCanvas(this, 0, 4096);
    }

    public final void finishAction(int action) {
        if (action == 11) {
            Display.getDisplay(this).setCurrent(mainScreen);
            mainScreen.startLoop(true, true);
        }
    }

    public final void tick() {
        frameCount++;
    }

    public final void handleKey(int keyCode) {
        lastKey = keyCode;
        // A key resumes the frames that pauseApp stopped.
        mainScreen.needsUpdate = true;
    }

    public final void paintFrame(Graphics g) {
        g.setColor(0);
        // Clears a 128 by 128 area. The text rows at y 2 and 20 are drawn only once mainScreen
        // exists, so the title shows black.
        g.fillRect(0, 0, 128, 128);
        if (mainScreen != null) {
            g.setColor(0xFFFFFF);
            g.drawString("Frame " + frameCount, 2, 2, Graphics.TOP | Graphics.LEFT);
            g.drawString("Key " + lastKey, 2, 20, Graphics.TOP | Graphics.LEFT);
        }
    }
}
