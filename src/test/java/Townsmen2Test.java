/*
 * Runs the MIDlet in a headless emulator with an in-memory record store and drives its canvases
 * and fields directly. start waits for a fresh MIDlet with a current screen, load releases a key
 * on the title and waits for the main screen, and framesIn measures frame progress over a sleep.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class Townsmen2Test {

    private Townsmen2 game;
    private Display display;

    /**
     * Static so that start can tell the new MIDlet apart from the one left by the previous test.
     */
    private static Object previous;

    @Before
    public void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Townsmen2"});
        // The emulator starts the MIDlet and shows its title on threads of its own.
        for (int i = 0; i < 100 && (MIDletBridge.getCurrentMIDlet() == previous
                || Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null); i++) {
            // Up to 100 polls of 10 ms give the emulator about one second.
            Thread.sleep(10);
        }
        game = (Townsmen2) MIDletBridge.getCurrentMIDlet();
        previous = game;
        display = Display.getDisplay(game);
    }

    @After
    public void stop() {
        // Clears the main screen's running flag so its loop does not keep counting.
        game.destroyApp(true);
    }

    private void load() throws Exception {
        RenderCanvas title = (RenderCanvas) display.getCurrent();
        // Per startApp's comment, a release on the title ends its wait and leads to handleEvent.
        title.keyReleased(-5);
        for (int i = 0; i < 100 && display.getCurrent() != game.mainScreen; i++) {
            Thread.sleep(10);
        }
        assertSame(game.mainScreen, display.getCurrent());
    }

    /**
     * Counts how much tick advanced frameCount during the sleep.
     */
    private int framesIn(long millis) throws Exception {
        int frames = game.frameCount;
        Thread.sleep(millis);
        return game.frameCount - frames;
    }

    @Test
    public void titleWaitsForAKeyThenLoadsTheMainScreen() throws Exception {
        assertNull(game.mainScreen);
        RenderCanvas title = (RenderCanvas) display.getCurrent();
        // A press, unlike a release, leaves lastKey at 0 and does not start the load.
        title.keyPressed(-10);
        assertEquals(0, game.lastKey);
        long released = System.currentTimeMillis();
        load();
        // Under 1000 ms shows that the release cut short the title's 2000 ms wait.
        assertTrue(System.currentTimeMillis() - released < 1000);
        assertEquals(-1, game.pendingAction);
        assertFalse(game.workerRunning);
        assertEquals(1, game.workerState);
        assertTrue(framesIn(500) > 0);
    }

    @Test
    public void frameLoopRunsAtMostOneFramePerTenthOfASecond() throws Exception {
        load();
        // At one frame per 100 ms, one second gives 10 frames, and the bound of 12 leaves slack
        // for timing.
        assertTrue(framesIn(1000) <= 12);
    }

    @Test
    public void mainScreenForwardsKeysAndSoftKeyCodes() throws Exception {
        load();
        game.mainScreen.keyPressed(-10);
        // On the main screen, -10 arrives as 120 and -8 as 125, while KEY_NUM5 passes through
        // unchanged.
        assertEquals(120, game.lastKey);
        game.mainScreen.keyPressed(-8);
        assertEquals(125, game.lastKey);
        game.mainScreen.keyRepeated(Canvas.KEY_NUM5);
        assertEquals(Canvas.KEY_NUM5, game.lastKey);
    }

    @Test
    public void coveringScreenPausesUntilAKey() throws Exception {
        load();
        display.setCurrent(new Form("menu"));
        // Gives the emulator time to hide the canvas so that pauseApp runs.
        Thread.sleep(200);
        assertFalse(game.mainScreen.needsUpdate);
        display.setCurrent(game.mainScreen);
        // Showing the canvas again does not resume frames. Only a key does.
        assertEquals(0, framesIn(300));
        game.mainScreen.keyPressed(Canvas.KEY_NUM2);
        assertTrue(framesIn(300) > 0);
    }

    @Test
    public void workerSkipsTheTaskForOtherActions() throws Exception {
        load();
        RenderCanvas screen = game.mainScreen;
        game.pendingAction = 3;
        game.workerState = 0;
        game.workerRunning = true;
        // Calls run on the test thread so the results can be checked at once, with the fields set
        // as handleEvent would set them except for the action.
        new Townsmen2Worker(game).run();
        assertSame(screen, game.mainScreen);
        assertEquals(-1, game.pendingAction);
        assertFalse(game.workerRunning);
        assertEquals(1, game.workerState);
    }
}
