/*
 * Repaints the game canvas on every timer run and, during play, counts ticks and flips a two-value
 * frame counter.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
	private int tickCount;
	private byte frame;
	private GameCanvas canvas;

	public RepaintTask(GameCanvas gc) {
		canvas = gc;
	}

	public final void run() {
		canvas.repaint();
		if (canvas.currentState == canvas.STATE_PLAYING) {
			frame += 1;
			tickCount += 1;
			if (frame == 2) {
				frame = 0;
			}
		}
	}
}
