/**
 * Runs the game's pending action on its own thread; only action 11 does work here. It then marks
 * the worker idle, calls finishAction and sets pendingAction to -1.
 */
public final class Townsmen2Worker extends Thread {

    private final Townsmen2 game;

    public Townsmen2Worker(Townsmen2 game) {
        this.game = game;
    }

    public final void run() {
        switch (game.pendingAction) {
            case 11:
                game.runBackgroundTask();
            default:
                break;
        }
        game.workerState = 1;
        game.workerRunning = false;
        game.finishAction(game.pendingAction);
        game.pendingAction = -1;
    }
}
