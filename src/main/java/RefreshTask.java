/*
 * Timer task that calls MainMenu.refresh with its menu on each run.
 */
import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    private final MainMenu menu;

    private RefreshTask(MainMenu menu) {
	this.menu=menu;
    }

    public final void run() {
	MainMenu.refresh(this.menu);
    }

    RefreshTask(MainMenu menu, Marker marker) {
	this(menu);
    }
}
