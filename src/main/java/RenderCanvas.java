/*
 * Draws frames into a fixed 128x128 off-screen image, copies it to the screen, and passes key
 * input to the game. Flag bit 4096, fixed at construction, picks one of two modes. When the bit is
 * set, run loops on its own thread: it ticks and repaints about every 100 ms while running, and
 * keys go to handleKey. When the bit is clear, run waits once for a key release or for the
 * timeout, then calls handleEvent. startLoop must set running and needsUpdate before it starts
 * that thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RenderCanvas extends Canvas implements Runnable {

    public boolean running;
    public boolean needsUpdate;
    private int waitMillis;
    private int flags;
    private Townsmen2 game;
    public Image buffer;
    public Graphics bufferGraphics;
    private long lastFrameTime;
    private boolean released;

    public RenderCanvas(Townsmen2 game, int waitMillis, int flags) {
        this.game = game;
        this.waitMillis = waitMillis;
        this.flags = flags;
        // The buffer stays 128x128 whatever the canvas size; paint always copies it at the origin.
        buffer = Image.createImage(128, 128);
        bufferGraphics = buffer.getGraphics();
    }

    public final void startLoop(boolean running, boolean needsUpdate) {
        this.running = running;
        this.needsUpdate = needsUpdate;
        new Thread(this).start();
    }

    public final void paint(Graphics graphics) {
        game.paintFrame(bufferGraphics);
        // Anchor 0 is treated as TOP|LEFT, so the buffer's corner lands at 0,0.
        graphics.drawImage(buffer, 0, 0, 0);
    }

    public final void keyPressed(int keyCode) {
        if ((flags & 4096) != 0) {
            game.handleKey(keyCode);
        }
        // Codes -10 and -8 become game codes 120 and 125 only while the main screen is shown, in
        // both modes.
        if (game.mainScreen == Display.getDisplay(game).getCurrent()) {
            if (keyCode == -10) {
                game.handleKey(120);
            }
            if (keyCode == -8) {
                game.handleKey(125);
            }
        }
    }

    public final void keyRepeated(int keyCode) {
        if ((flags & 4096) != 0) {
            game.handleKey(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        if ((flags & 4096) == 0) {
            // A release replaces the constructor flags, so run later passes 4|1024 = 1028 to
            // handleEvent.
            flags = 4;
            // This locks the same monitor as run's wait, so a release is either seen through
            // released or wakes the wait.
            synchronized (this) {
                released = true;
                notifyAll();
            }
        }
    }

    public final void hideNotify() {
        game.pauseApp();
    }

    public final void showNotify() {
    }

    public final void run() {
        if ((flags & 4096) != 0) {
            do {
                if (needsUpdate) {
                    game.tick();
                    repaint();
                    serviceRepaints();
                }
                // lastFrameTime starts at 0, so the first pass does not sleep. If a tick takes 30
                // ms, the loop sleeps 70 ms.
                long elapsed = System.currentTimeMillis() - lastFrameTime;
                if (elapsed < 100L) {
                    try {
                        Thread.sleep(100L - elapsed);
                    } catch (Exception e) {
                    }
                }
                // running is checked only here, so the loop body runs at least once even if
                // startLoop passed false.
                lastFrameTime = System.currentTimeMillis();
            } while (running);

        } else {
            // wait until a key is released or the timeout expires
            synchronized (this) {
                try {
                    // A release that came before this point has already ended the wait. If
                    // waitMillis is 0, only a key release ends it.
                    if (!released) {
                        wait(waitMillis);
                    }
                } catch (Exception e) {
                }
            }
            // This runs whether the wait ended by release, timeout or interruption.
            game.handleEvent(flags | 1024, false);
        }
    }

}
