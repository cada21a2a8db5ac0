/*
 * A TimerTask that calls tick on the ScreenSize given to its constructor each time the timer runs
 * it.
 */
package com.dortavex.cityFighter;

import java.util.TimerTask;

final class ScheduledTask extends TimerTask
{
    private ScreenSize target;

    public ScheduledTask(ScreenSize screen) {
        target = screen;
    }

    public final void run() {
        target.tick();
    }
}
