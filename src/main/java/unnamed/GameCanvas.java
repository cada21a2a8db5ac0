/*
 * Runs the in-level screens of the game. The byte currentState picks what paint draws and how keys
 * and taps act, moving between level select, instructions, play, pause, level-up, game over, a
 * closing welcome screen and a full-screen ad. A timer repaints every 100 ms, and each paint
 * during play while the world reports touching adds one hundredth to the shown clock. Best times
 * are stored in the preference store under "type1" onward and reloaded into bestTimes after each
 * save. Leaving through key -7 first shows a full-screen ad, and its callback then saves a beaten
 * time and returns to the main canvas.
 */
package unnamed;

import com.dortavex.cityFighter.CityFighterMidlet;
import com.dortavex.cityFighter.GameConfig;
import com.dortavex.cityFighter.LevelSelector;
import com.dortavex.cityFighter.MainCanvas;
import com.dortavex.cityFighter.PreferenceStore;
import com.dortavex.cityFighter.ScrollTextBox;
import com.dortavex.cityFighter.TextConstants;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdvertisementListener;
import smapps.AdManager;

public final class GameCanvas extends Canvas implements CommandListener, AdvertisementListener {
	/**
	 * Set by the constructor; Shot reads these to scale its image.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * State codes are instance fields, not constants; RepaintTask compares currentState with
	 * STATE_PLAYING through its canvas reference, so both stay public.
	 */
	public byte STATE_PLAYING = 0;
	public byte STATE_LEVEL_UP = 1;
	public byte STATE_GAME_OVER = 2;
	private byte STATE_FULL_SCREEN_AD = 3;
	private byte STATE_INSTRUCTIONS = 4;
	private byte STATE_PAUSED = 5;
	private byte STATE_LEVEL_SELECT = 6;
	private byte STATE_WELCOME = 7;
	private byte STATE_NONE = 8;
	public byte currentState = STATE_LEVEL_SELECT;
	/**
	 * One-based: startLevel stores its argument plus one. It indexes bestTimes, timeStrings and
	 * the "typeN" keys.
	 */
	private byte levelIndex;
	/**
	 * Set to STATE_INSTRUCTIONS when a soft key starts or resumes play, so that tap's pointer
	 * release does not reset the controls; cleared on every release.
	 */
	private byte pendingState = 0;
	private LevelScreen gameWorld;
	public AdManager adBanner;
	private Timer repaintTimer;
	public static GameCanvas instance;
	private Image gameOverImage;
	private Image welcomeImage;
	private Image levelUpImage;
	private Image okImage;
	private Image pauseButtonImage;
	private Image resumeImage;
	private Image backImage;
	private Image tryAgainImage;
	private Image pauseScreenImage;
	private Image scoreImage;
	private Image screenImage;
	private Image submitScoreImage;
	private Image nextLevelImage;
	// -11 means: return to the main canvas once the ad screen is done
	private int pendingStateChange = -1;
	// The state that key -7 left for the ad screen.
	private byte stateBeforeAd;
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private LevelSelector levelSelector;
	private Command backCommand;
	private ScrollTextBox instructions;
	/**
	 * Slot 0 takes the plain "type" value; slots 1 to 21 hold each level's best time, with 0
	 * meaning none yet.
	 */
	public float[] bestTimes = new float[22];
	private TiledBackground background;
	/**
	 * Defaults written once by initStorage as "type0" to "type21"; the leading spaces still parse
	 * with Float.parseFloat.
	 */
	private String[] timeStrings = { "0", "0", "0", " 0", "0", "0", "0", " 0",
			" 0", "0", " 0", " 0", " 0", " 0", " 0", "0", " 0", " 0", "0",
			"0", " 0", "0" };
	/**
	 * The play clock, shown as seconds, a dot and two digits: seconds 3 and hundredths 7 give
	 * "3.07".
	 */
	private int hundredths;
	private int seconds;

	public GameCanvas() {
		try {
			setFullScreenMode(true);
			instance = this;
			screenWidth = getWidth();
			screenHeight = getHeight();
			instructions = new ScrollTextBox();
			if (CityFighterMidlet.is_501) {
				backCommand = new Command("BACK", Command.BACK, 1);
				addCommand(backCommand);
				setCommandListener(this);
			}
			adBanner = AdManager.getInstance(CityFighterMidlet.midlet, screenWidth, screenHeight, this, this, CityFighterMidlet.isRFWP);
			adBanner.setBackgroundColor(0xff141808);
			gameOverImage = Image.createImage("/res/game/gameOver.png");
			welcomeImage = Image.createImage("/res/game/gameCome.png");
			levelUpImage = Image.createImage("/res/game/levelUp.png");
			okImage = Image.createImage("/res/game/ok.png");
			pauseButtonImage = Image.createImage("/res/game/pause.png");
			resumeImage = Image.createImage("/res/game/resum.png");
			backImage = Image.createImage("/res/game/back.png");
			tryAgainImage = Image.createImage("/res/game/tryAgain.png");
			pauseScreenImage = Image.createImage("/res/game/pauseImg.png");
			scoreImage = Image.createImage("/res/game/score.png");
			screenImage = Image.createImage("/res/game/screen.png");
			submitScoreImage = Image.createImage("/res/game/submit-score.png");
			nextLevelImage = Image.createImage("/res/game/nextLevel.png");
			// Scaling runs only when the width is not 240 and the height is not 400. Title images
			// take the full width and a fifth of the height, buttons 31% by 8%, and the background
			// the whole screen.
			if (screenWidth != 240 && screenHeight != 400) {
				gameOverImage = GameConfig.resizeImage(gameOverImage, screenWidth,
						GameConfig.percentOf(screenHeight, 20));
				welcomeImage = GameConfig.resizeImage(welcomeImage, screenWidth,
						GameConfig.percentOf(screenHeight, 20));
				levelUpImage = GameConfig.resizeImage(levelUpImage, screenWidth,
						GameConfig.percentOf(screenHeight, 20));
				okImage = GameConfig.resizeImage(okImage,
						GameConfig.percentOf(screenWidth, 31),
						GameConfig.percentOf(screenHeight, 8));
				pauseButtonImage = GameConfig.resizeImage(
						pauseButtonImage, GameConfig.percentOf(screenWidth, 31),
						GameConfig.percentOf(screenHeight, 8));
				nextLevelImage = GameConfig
						.resizeImage(nextLevelImage,
								GameConfig.percentOf(screenWidth, 31),
								GameConfig.percentOf(screenHeight, 8));
				resumeImage = GameConfig.resizeImage(resumeImage,
						GameConfig.percentOf(screenWidth, 31),
						GameConfig.percentOf(screenHeight, 8));
				backImage = GameConfig.resizeImage(backImage,
						GameConfig.percentOf(screenWidth, 31),
						GameConfig.percentOf(screenHeight, 8));
				tryAgainImage = GameConfig.resizeImage(
						tryAgainImage, GameConfig.percentOf(screenWidth, 31),
						GameConfig.percentOf(screenHeight, 8));
				submitScoreImage = GameConfig.resizeImage(submitScoreImage,
						GameConfig.percentOf(screenWidth, 31), GameConfig.percentOf(screenHeight, 8));
				pauseScreenImage = GameConfig.resizeImage(pauseScreenImage,
						screenWidth, GameConfig.percentOf(screenHeight, 20));
				scoreImage = GameConfig
						.resizeImage(scoreImage, screenWidth, GameConfig.percentOf(screenHeight, 8));
				screenImage = GameConfig.resizeImage(screenImage, screenWidth,
						screenHeight);
			}
			levelSelector = new LevelSelector(screenWidth, screenHeight, 21);
			// Height is what remains after the banner, the OK button and one font line. For
			// example, a 320-high screen with a 50 banner, a 26 button and a 14 font leaves 230.
			// The origin sits one font line below the banner, so the box ends at the top of the OK
			// button.
			instructions.setSize(GameConfig.percentOf(screenWidth, 96), (screenHeight - adBanner.getAdHeight())
					- okImage.getHeight() - font.getHeight());
			instructions.setOrigin(GameConfig.percentOf(screenWidth, 5), (adBanner.getAdHeight() + font.getHeight()));
			instructions.textColor = 0;
			// Empty means first run, so every level's key is seeded; otherwise the value lands in
			// slot 0 and every level's best time is loaded. Any exception here is only printed and
			// skips the remaining setup.
			String loadedTime = PreferenceStore.getValue("type");
			if (loadedTime.length() > 0) {
				bestTimes[levelIndex] = Integer.parseInt(loadedTime);
				for (byte i = 1; i < bestTimes.length; i++) {
					bestTimes[i] = loadBestTime(i);
				}
			} else {
				initStorage();
			}
			background = new TiledBackground(5, screenWidth, screenHeight);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Outside the try, so the repaint timer starts even when setup threw.
		if (repaintTimer == null) {
			repaintTimer = new Timer();
			repaintTimer.schedule(new RepaintTask(this), 0L, 100L);
		}
	}

	/**
	 * The text follows the main canvas's touch mode at call time and is not updated if that mode
	 * changes later.
	 */
	public final void refreshInstructions() {
		String content;
		if (MainCanvas.touchMode) {
			content = TextConstants.dragDescription;
		} else {
			content = TextConstants.arrowDescription;
		}
		instructions.setText(content);
	}

	/**
	 * Exceptions are caught and dropped, so a frame that fails is left partly drawn and nothing is
	 * reported.
	 */
	protected final void paint(Graphics g) {
		try {
			// onAdvertisementCallBack forwards ad results to the main canvas only while this is 1.
			CityFighterMidlet.visibleCanvas = 2;
			g.setFont(font);
			// Every screen except play and the full-screen ad gets the tiled background and banner
			// first, so the branches below draw on top of them.
			if ((currentState != STATE_PLAYING) && (currentState != STATE_FULL_SCREEN_AD)) {
				background.paint(g);
				adBanner.setFullScreen(false);
				adBanner.drawAds(g, 0, 0);
			}
			if (currentState == STATE_PLAYING) {
				gameWorld.paint(g);
				adBanner.setFullScreen(false);
				adBanner.drawAds(g, 0, 0);
				g.setColor(0);
				g.drawImage(scoreImage, screenWidth / 2, adBanner.getAdHeight(), Graphics.TOP | Graphics.HCENTER);
				// Same form as recordTime: 5 seconds and 4 hundredths show as "5.04s".
				g.drawString(new StringBuffer().append(seconds).append(hundredths < 10 ? ".0" : ".").append(hundredths).append("s").toString(), GameConfig.percentOf(screenWidth, 26),
						adBanner.getAdHeight() + font.getHeight() / 8, Graphics.TOP
								| Graphics.HCENTER);
				g.drawString(String.valueOf(levelIndex), GameConfig.percentOf(screenWidth, 56),
						adBanner.getAdHeight() + font.getHeight() / 8, Graphics.TOP
								| Graphics.HCENTER);
				g.drawString(String.valueOf(bestTimes[levelIndex]), GameConfig.percentOf(screenWidth, 92),
						adBanner.getAdHeight() + font.getHeight() / 8, Graphics.TOP
								| Graphics.HCENTER);
				g.drawImage(pauseButtonImage, 0, screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
				if (!CityFighterMidlet.is_501) {
					g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT
							| Graphics.BOTTOM);
				}
				// The returns here only skip timing; this frame is already fully drawn.
				if (!gameWorld.touching) {
					return;
				}
				hundredths++;
				// Shown values run 0 to 99; the tick that reaches 100 resets them and adds a second.
				if (hundredths < 100) {
					return;
				}
				hundredths = 0;
				seconds++;
			} else if (currentState == STATE_LEVEL_UP) {
				g.drawImage(levelUpImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(nextLevelImage, 0, screenHeight,
						Graphics.LEFT | Graphics.BOTTOM);
				// The right-hand button is drawn only when the BACK command is absent, matching
				// pointerPressed, which ignores that corner then.
				if (CityFighterMidlet.is_501)
					return;
				g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);
			} else if (currentState == STATE_GAME_OVER) {
				g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(tryAgainImage, 0, screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
				if (CityFighterMidlet.is_501)
					return;
				g.drawImage(submitScoreImage, screenWidth, screenHeight,
						Graphics.RIGHT | Graphics.BOTTOM);
			} else if (currentState == STATE_WELCOME) {
				g.drawImage(welcomeImage, screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.VCENTER);
				if (CityFighterMidlet.is_501)
					return;
				g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);
			} else if (currentState == STATE_LEVEL_SELECT) {
				levelSelector.paint(g);
				adBanner.setFullScreen(false);
				adBanner.drawAds(g, 0, 0);
				if (CityFighterMidlet.is_501)
					return;
				g.drawImage(backImage, screenWidth, screenHeight, Graphics.RIGHT
						| Graphics.BOTTOM);
			} else if (currentState == STATE_INSTRUCTIONS) {
				g.setColor(0xffffff);
				instructions.draw(g);
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(okImage, 0, screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
			} else {
				if (currentState == STATE_PAUSED) {
					g.drawImage(pauseScreenImage, screenWidth / 2, screenHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(resumeImage, 0, screenHeight, Graphics.LEFT
							| Graphics.BOTTOM);
					return;
				}
				if (currentState == STATE_NONE) {
					return;
				}
				if (currentState == STATE_FULL_SCREEN_AD) {
					adBanner.setFullScreen(true);
					// When no full-screen ad can be drawn, the ad manager's status goes straight
					// to the callback, which ends the ad state.
					if (!adBanner.drawFullScreenAd(g)) {
						onAdvertisementCallBack(AdManager.adStatus);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Without a pending -11, the pending value is cast to a state and applied, and it is then
	 * cleared to -1 in every non-forwarded case. With -11, a run that had just finished its level
	 * is saved if no best exists or it beats the best. For example, a best of 12.5 and a clock of
	 * 11.07 saves "11.07". The world then resets and the main canvas returns.
	 */
	public final void onAdvertisementCallBack(int adResult) {
		if (CityFighterMidlet.visibleCanvas == 1) {
			CityFighterMidlet.midlet.mainCanvas.onAdvertisementCallBack(adResult);
			return;
		} else if (pendingStateChange == -11) {
			if (stateBeforeAd == STATE_LEVEL_UP && (bestTimes[levelIndex] == 0.0F || bestTimes[levelIndex] > Float.parseFloat(new StringBuffer().append(seconds).append(hundredths < 10 ? ".0" : ".").append(hundredths).toString()))) {
				recordTime();
				saveTime();
				bestTimes[levelIndex] = loadBestTime(levelIndex);
			}
			currentState = STATE_LEVEL_SELECT;
			resetGameWorld();
			CityFighterMidlet.midlet.callMainCanvas();
		} else {
			currentState = (byte) pendingStateChange;
		}
		pendingStateChange = -1;
	}

	/**
	 * pointerPressed sends -6 for the bottom-left button and -7 for the bottom-right. Codes -1 to
	 * -4 move ad focus, and -1 and -2 also scroll the instructions. After the switch, the key goes
	 * to the selector or world by state, then always to the banner.
	 */
	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		case -6:
			if ((currentState == STATE_GAME_OVER)
					|| (currentState == STATE_INSTRUCTIONS)) {
				if (currentState == STATE_GAME_OVER) {
					resetGameWorld();
				}
				currentState = STATE_PLAYING;
				pendingState = STATE_INSTRUCTIONS;
			} else {
				if (currentState == STATE_LEVEL_UP) {
					// The clock is parsed in its shown form: 9 seconds and 5 hundredths give 9.05.
					float timeTaken = Float.parseFloat(new StringBuffer().append(seconds).append(hundredths < 10 ? ".0" : ".").append(hundredths).toString());
					if (bestTimes[levelIndex] == 0.0F
							|| bestTimes[levelIndex] > timeTaken) {
						recordTime();
						saveTime();
					}
					// Reloaded even when the run is not saved, so the slot matches what is stored.
					bestTimes[levelIndex] = loadBestTime(levelIndex);
					levelIndex += 1;
					resetGameWorld();
					// Levels run 1 to 21; finishing level 21 makes levelIndex 22, which shows the
					// welcome screen instead of play.
					if (levelIndex <= 21) {
						// Unlocks only a level beyond the highest already unlocked.
						if (levelIndex > LevelSelector.getMaxUnlockedLevel()) {
							levelSelector.unlockLevel(levelIndex);
						}
						currentState = STATE_PLAYING;
					} else {
						currentState = STATE_WELCOME;
					}
				} else if (currentState == STATE_PLAYING) {
					currentState = STATE_PAUSED;
				} else if (currentState == STATE_PAUSED) {
					pendingState = STATE_INSTRUCTIONS;
					currentState = STATE_PLAYING;
				}
			}
			break;
		case -7:
			// From these screens, remembers where it came from and shows a full-screen ad; the
			// callback then leaves for the main canvas.
			if ((currentState == STATE_LEVEL_SELECT)
					|| (currentState == STATE_PLAYING)
					|| (currentState == STATE_LEVEL_UP)
					|| (currentState == STATE_GAME_OVER)
					|| (currentState == STATE_WELCOME)) {
				stateBeforeAd = currentState;
				currentState = STATE_FULL_SCREEN_AD;
				pendingStateChange = -11;
			}
			break;
		case -1:
			if (currentState == STATE_INSTRUCTIONS) {
				instructions.scrollUp();
			}
			adBanner.setAdFocus(true, false);
			break;
		case -2:
			if (currentState == STATE_INSTRUCTIONS) {
				instructions.scrollDown();
			}
			adBanner.setAdFocus(false, false);
			break;
		case -3:
			adBanner.setAdFocus(false, false);
			break;
		case -4:
			adBanner.setAdFocus(false, false);
		}
		
		// Runs after the switch, so a key that just changed the state also reaches the new screen:
		// resuming from pause with -6 also passes -6 to the world.
		if (currentState == STATE_LEVEL_SELECT) {
			levelSelector.keyPressed(keyCode);
		} else if (currentState == STATE_PLAYING) {
			gameWorld.onKey(keyCode);
		}
		
		adBanner.keyPressed(keyCode);
		repaint();
	}

	/**
	 * Any key release during play clears the world's controls; pointerReleased reuses this with a
	 * placeholder code.
	 */
	protected final void keyReleased(int keyCode) {
		if (currentState == STATE_PLAYING) {
			gameWorld.resetControls();
		}
	}

	/**
	 * Reloads levelIndex into the existing world and zeroes the clock. It does nothing until
	 * startLevel has built a world.
	 */
	private void resetGameWorld() {
		if (gameWorld != null) {
			gameWorld.loadLevel(levelIndex);
			hundredths = 0;
			seconds = 0;
			gameWorld.resetControls();
		}
	}

	protected final void pointerReleased(int x, int y) {
		if ((currentState == STATE_PLAYING)
				&& (pendingState != STATE_INSTRUCTIONS)) {
			keyReleased(1);
		}
		pendingState = 0;
	}

	protected final void pointerDragged(int x, int y) {
		if (currentState == STATE_PLAYING) {
			gameWorld.pointerDragged(x, y);
			return;
		} 
		if (currentState == STATE_LEVEL_SELECT) {
			levelSelector.pointerDragged(y);
		}
	}

	/**
	 * The tap goes to the world or the selector first, by state; then the bottom corners act as
	 * the soft keys, both sized by backImage. With a 60 by 30 back image on a 240 by 320 screen, a
	 * tap at (10, 300) sends -6. The right corner sends -7 only without the BACK command, and
	 * other taps reach the banner.
	 */
	protected final void pointerPressed(int posX, int posY) {
		System.out.println("i m here");
		if (currentState == STATE_PLAYING) {
			gameWorld.pointerPressed(posX, posY);
		} else if (currentState == STATE_LEVEL_SELECT) {
			// Checked before the selector sees the tap, so a tap on the back corner does not also
			// pick a level.
			if ((posX > screenWidth - backImage.getWidth())
					&& (posY > screenHeight - backImage.getHeight())
					&& !CityFighterMidlet.is_501) {
				keyPressed(-7);
				repaint();
				return;
			}
			levelSelector.pointerPressed(posX, posY);
		}
		if ((posX < backImage.getWidth())
				&& (posY > screenHeight - backImage.getHeight())) {
			keyPressed(-6);
			repaint();
		} else if ((posX > screenWidth - backImage.getWidth())
				&& (posY > screenHeight - backImage.getHeight())
				&& !CityFighterMidlet.is_501) {
			keyPressed(-7);
		} else {
			adBanner.pointerPressed(posX, posY);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		// Only devices with the BACK command get here; saves a finished run that beats the best
		// time and returns to the main canvas with no ad.
		if (c == backCommand) {
			if (currentState == STATE_LEVEL_UP && (bestTimes[levelIndex] == 0.0F || bestTimes[levelIndex] > Float.parseFloat(new StringBuffer().append(seconds).append(hundredths < 10 ? ".0" : ".").append(hundredths).toString()))) {
				recordTime();
				saveTime();
				bestTimes[levelIndex] = loadBestTime(levelIndex);
			}
			resetGameWorld();
			currentState = STATE_LEVEL_SELECT;
			CityFighterMidlet.midlet.callMainCanvas();
		}
	}

	/**
	 * Stores the argument plus one: argument 0 gives levelIndex 1, whose best time is bestTimes[1]
	 * under "type1". The world is built new and the instructions screen shows first.
	 */
	public final void startLevel(int levelIndex) {
		gameWorld = new LevelScreen(screenWidth, screenHeight, levelIndex);
		this.levelIndex = ((byte) (levelIndex + 1));
		currentState = STATE_INSTRUCTIONS;
	}

	public final void refresh() {
		repaint();
	}

	/**
	 * Reads "type" plus the index, such as "type3", as a float; a non-numeric stored value throws
	 * NumberFormatException.
	 */
	private static float loadBestTime(int levelIndex) {
		return Float.parseFloat(PreferenceStore.getValue(new StringBuffer().append("type").append(levelIndex).toString()));
	}

	/**
	 * Keeps the clock in the same "s.hh" form the display uses; saveTime then writes this slot to
	 * storage.
	 */
	private void recordTime() {
		timeStrings[levelIndex] = new StringBuffer().append(seconds).append(hundredths < 10 ? ".0" : ".")
				.append(hundredths).toString();
	}

	/**
	 * Seeds every "typeN" key from the defaults, then sets "type" to "0" so the next construction
	 * takes the load path.
	 */
	private void initStorage() {
		for (byte i = 0; i < timeStrings.length; i++) {
			PreferenceStore.setValue(new StringBuffer().append("type").append(i).toString(), timeStrings[i]);
		}
		PreferenceStore.setValue("type", "0");
	}

	private void saveTime() {
		PreferenceStore.setValue(new StringBuffer().append("type").append(levelIndex).toString(), timeStrings[levelIndex]);
	}
}
