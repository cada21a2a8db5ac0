package com.dortavex.cityFighter;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Clears both player fields when a player reports end of media. The midlet argument is not kept,
 * and other events are ignored.
 */
public final class MediaPlayerListener implements PlayerListener{

    // ── member fields ───────────────────────────────────
    private Player player, secondPlayer;

    public MediaPlayerListener(CityFighterMidlet m) {
	}

    /* ------------------------------------------------------------------
       playerUpdate(Player, String, Object)
       ------------------------------------------------------------------
       @param source – player that sent the event
       @param event  – event string (e.g. "endOfMedia")
       @param data   – optional event data (duration, error, …)
       ------------------------------------------------------------------ */
    public final void playerUpdate(Player source, String event, Object data) {
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            this.secondPlayer = null;      // secondary player reference cleared
            this.player = null;            // primary player reference cleared
        }
    }
}
