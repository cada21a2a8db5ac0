/*
 * Shows a modal alert asking the user to rate the app, with a Rate command and either Exit or
 * Back. Rate opens a store page through the platform and records under "Rated" whether the request
 * went through. Exit stops the midlet, and Back returns to the main canvas.
 */
package unnamed;

import com.dortavex.cityFighter.CityFighterMidlet;
import com.dortavex.cityFighter.PreferenceStore;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class RateAlert implements CommandListener {
	private String message = "";
	private Command rateCommand;
	private Command exitCommand;
	private Command backCommand;
	private CityFighterMidlet midlet;
	private boolean showExit = true;

	public RateAlert(CityFighterMidlet midlet, String prompt) {
		message = prompt;
		this.midlet = midlet;
	}

	/**
	 * The commands are created here, so commandAction matches nothing before the first call. Only
	 * one of exitCommand and backCommand is made per call.
	 */
	public final void show(boolean showExit) {
		this.showExit = showExit;
		Alert a = new Alert(message);
		a.setString("Why not send love to us by rating.");
		a.setTimeout(Alert.FOREVER);
		rateCommand = new Command("Rate", Command.OK, 1);
		if (showExit) {
			exitCommand = new Command("Exit", Command.EXIT, 2);
		} else {
			backCommand = new Command("Back", Command.EXIT, 2);
		}
		a.addCommand(rateCommand);
		if (showExit)
			a.addCommand(exitCommand);
		else
			a.addCommand(backCommand);
		a.setCommandListener(this);
		Display.getDisplay(midlet).setCurrent(a);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == rateCommand) {
			try {
				// True means the midlet must exit before the request is handled. With the Exit
				// variant it is then destroyed; otherwise it is only paused.
				boolean exit = midlet
						.platformRequest("http://store.ovi.mobi/content/390121/comments/add");
				if (showExit) {
					if (exit)
						midlet.notifyDestroyed();
					else {
						midlet.notifyPaused();
					}
				}
				PreferenceStore.setValue("Rated", "Yes");
			} catch (ConnectionNotFoundException ce) {
				PreferenceStore.setValue("Rated", "No");
			} catch (Exception ex) {
				PreferenceStore.setValue("Rated", "No");
			}
		} else if (c == exitCommand) {
			midlet.midpStop();
		} else if (c == backCommand)
			CityFighterMidlet.midlet.callMainCanvas();
	}
}
