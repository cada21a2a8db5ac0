/*
 * Runs the app's front end: a menu canvas with help, about, score and share screens, alongside an
 * ad manager that shows a banner and full-screen ads. Key codes drive the screenState machine.
 * Most menu choices store a target in nextScreen and switch to the full-screen ad state, and once
 * the ad stops painting, onAdvertisementCallBack moves to that target. paint draws the current
 * state, then the banner, then a back button in touch mode. pointerPressed hit-tests the same
 * geometry and turns touches into key codes. Exiting goes through a stored counter that chooses
 * between a rating dialog and stopping the MIDlet.
 */
package com.dortavex.cityFighter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdManager;
import smapps.AdvertisementListener;

import unnamed.AppInfo;
import unnamed.RateAlert;
import unnamed.TiledBackground;

public final class MainCanvas extends Canvas implements CommandListener, AdvertisementListener {

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Static and set outside this class. It picks the drag or arrow help text, and whether paint
     * draws the back button.
     */
    public static boolean touchMode = false;
    /**
     * Replaced by a 4-slot array on is_501 devices, which have no Exit entry. Its length bounds
     * menu drawing, hit-testing and the down key.
     */
    private Image[] menuImages = new Image[5];
    private Image[] shareImages = new Image[5];
    private Image selectedItemImage;
    private Image unselectedItemImage;
    private Image background;
    private Image privacyPolicyImage;
    private Image privacyPolicySelectedImage;
    private Image splashImage;
    private static Image backButtonImage;
    /**
     * Top of the first list row. paint and pointerPressed both start from it, so the drawn rows
     * and the touch areas line up.
     */
    private int menuY = 0;
    private int screenWidth;
    private int screenHeight;
    private int itemSpacing = 2;
    private AdManager adManager;
    private int adHeight;
    private int adPadding;
    private ScrollTextBox scrollBox;
    /**
     * Acts as the highlight of the privacy link on the about screen. Up and down toggle it, paint
     * draws the _sel image while it is true, and key -5 opens the link only while it is true.
     */
    private boolean privacyAccepted = false;
    /**
     * Row index shared by the menu and the share list. It is not reset when the screen changes.
     */
    private int selectedIndex = 0;
    // screen to show once the full-screen ad has finished
    private int nextScreen = -1;
    // 1 menu, 2 help text, 3 share menu, 4 score text, 5 about, 7 full-screen ad
    private int screenState = 1;
    private String[] entryNames = new String[5];
    private String[] entryValues = new String[5];
    private long[] entryTimes = new long[5];
    /**
     * Top of the privacy link as last painted. pointerPressed tests against it, so it only holds a
     * real position after the about screen has been painted.
     */
    private int privacyLinkY = 0;
    private Command backCommand;

    private TiledBackground tiledBackground;

    /**
     * Builds everything once: the ad manager, images scaled to percentages of the canvas, a scroll
     * box fitted below the banner, and the list position. Load errors are swallowed, so any image
     * after a failing load stays null.
     */
    public MainCanvas() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        adManager = AdManager.getInstance(CityFighterMidlet.midlet, screenWidth, screenHeight, this, this, CityFighterMidlet.isRFWP);
        adManager.setBackgroundColor(0xff141808);
        new GameInitializer(CityFighterMidlet.midlet);
        scrollBox = new ScrollTextBox();

        int selectionHeight = GameConfig.getPercentage(screenHeight, 10);
        int menuImageHeight = GameConfig.getPercentage(screenHeight, 9);

        // On is_501 devices a BACK soft command stands in for both the Exit entry and the
        // on-screen back button, and commandAction handles it.
        if (CityFighterMidlet.is_501) {
            backCommand = new Command("BACK", Command.BACK, 1);
            addCommand(backCommand);

            setCommandListener(this);
        }
        try {
            if (CityFighterMidlet.is_501)
                menuImages = new Image[4];

            menuImages[0] = Image.createImage("/res/menu/play.png");
            menuImages[1] = Image.createImage("/res/menu/Help.png");
            menuImages[2] = Image.createImage("/res/menu/About.png");
            menuImages[3] = Image.createImage("/res/menu/Score.png");

            if (!CityFighterMidlet.is_501)
                menuImages[4] = Image.createImage("/res/menu/Exit.png");

            shareImages[0] = Image.createImage("/res/menu/shareFb.png");
            shareImages[1] = Image.createImage("/res/menu/sharetwt.png");
            shareImages[2] = Image.createImage("/res/menu/mail us.png");
            shareImages[3] = Image.createImage("/res/menu/shareSms.png");
            shareImages[4] = Image.createImage("/res/menu/RateRevi.png");
            selectedItemImage = Image.createImage("/res/menu/slct.png");
            selectedItemImage = GameConfig.resizeImage(
                    selectedItemImage,
                    GameConfig.getPercentage(screenWidth, 80),
                    selectionHeight
            );

            background = Image.createImage("/res/game/screen.png");
            background = GameConfig.resizeImage(
                    background,
                    screenWidth,
                    screenHeight
            );

            unselectedItemImage = Image.createImage("/res/menu/unslct.png");
            unselectedItemImage = GameConfig.resizeImage(
                    unselectedItemImage,
                    GameConfig.getPercentage(screenWidth, 80),
                    selectionHeight
            );

            backButtonImage = Image.createImage("/res/game/back.png");
            backButtonImage = GameConfig.resizeImage(
                    backButtonImage,
                    GameConfig.getPercentage(screenWidth, 25),
                    GameConfig.getPercentage(screenHeight, 8)
            );

            selectedItemImage.getWidth();
            splashImage = Image.createImage("/res/splash/main.png");

            privacyPolicyImage = Image.createImage("/res/menu/privacyPolicy.png");
            privacyPolicySelectedImage = Image.createImage("/res/menu/privacyPolicy_sel.png");

            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = GameConfig.resizeImage(
                        menuImages[i],
                        GameConfig.getPercentage(screenWidth, 80),
                        menuImageHeight
                );
            }

            for (int i = 0; i < shareImages.length; i++) {
                shareImages[i] = GameConfig.resizeImage(
                        shareImages[i],
                        GameConfig.getPercentage(screenWidth, 80),
                        menuImageHeight
                );
            }

            // The privacy images are scaled to 62% by 8% only when the canvas size differs from
            // ScreenSize. Otherwise they keep their loaded size.
            if (screenHeight != ScreenSize.height || screenWidth != ScreenSize.width) {
                privacyPolicyImage = GameConfig.resizeImage(
                        privacyPolicyImage,
                        GameConfig.getPercentage(screenWidth, 62),
                        GameConfig.getPercentage(screenHeight, 8)
                );

                privacyPolicySelectedImage = GameConfig.resizeImage(
                        privacyPolicySelectedImage,
                        GameConfig.getPercentage(screenWidth, 62),
                        GameConfig.getPercentage(screenHeight, 8)
                );
            }
        } catch (Exception e) {
        }

        adHeight = adManager.getAdHeight();
        adPadding = adManager.getAdPadding();
        itemSpacing = 0;
        // The whole ad height is reserved, e.g. screen 320, ad 50, padding 4 gives 320 - (50 + 4)
        // = 266.
        int availableHeight = screenHeight - (adHeight + adPadding);
        scrollBox.setSize(
                GameConfig.getPercentage(screenWidth, 96),
                (availableHeight - 10)
        );
        // The box starts 6 pixels below the banner height and is 10 pixels shorter than the
        // available height. For example, a 320 screen with ad 50 and padding 4 gives a box 256
        // high at y 56.
        scrollBox.setOrigin(GameConfig.getPercentage(screenWidth, 2), adHeight + 6);

        // With itemSpacing at 0 this is one selection height per entry. For example, 32-pixel rows
        // times 5 entries is 160.
        int totalMenuHeight = (selectionHeight + itemSpacing) * menuImages.length;
        // When the list fits below the banner, the value that stands is 24% of screen height.
        // Otherwise the list starts right under the banner, at adHeight.
        if (availableHeight > totalMenuHeight) {
            menuY = (availableHeight - totalMenuHeight) / 2;
            menuY = GameConfig.getPercentage(screenHeight, 24);
        } else {
            menuY = adHeight;
        }

        resetEntries();

        tiledBackground = new TiledBackground(5, screenWidth, screenHeight);
    }

    private void resetEntries() {
        for (int i = 0; i < 5; i++) {
            entryNames[i] = "***";
            entryValues[i] = "***";
            entryTimes[i] = 0;
        }
    }

    /**
     * Draws one frame for the current screenState. The menu and share lists use the stretched
     * background and every other state uses the tiled one.
     */
    protected final void paint(Graphics graphics) {
        int height;
        // Marks the menu canvas as visible. onAdvertisementCallBack reads this to send ad events
        // here rather than to the game canvas.
        CityFighterMidlet.visibleCanvas = 1;

        if (this.screenState == 1 || this.screenState == 3) {
            graphics.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            tiledBackground.paint(graphics);
        }

        int index;

        if (this.screenState == 1) {
            height = this.menuY;
            for (index = 0; index < this.menuImages.length; index++) {
                // Each row draws the selected or unselected frame, then the entry image on top at
                // the same point. Rows advance by the selection image height, matching the hit
                // boxes in pointerPressed.
                if (index == this.selectedIndex) {
                    graphics.drawImage(
                            this.selectedItemImage,
                            this.screenWidth / 4,
                            height,
                            Graphics.TOP | Graphics.LEFT
                    );
                } else {
                    graphics.drawImage(
                            this.unselectedItemImage,
                            this.screenWidth / 4,
                            height,
                            Graphics.TOP | Graphics.LEFT
                    );
                }

                graphics.drawImage(
                        this.menuImages[index],
                        this.screenWidth / 4,
                        height,
                        Graphics.TOP | Graphics.LEFT
                );

                height += this.selectedItemImage.getHeight() + this.itemSpacing;
            }
        } else if (this.screenState == 2) {
            // ScrollTextBox leaves its clip at its own box, so the full-screen clip is restored
            // before the banner and back button are drawn.
            scrollBox.draw(graphics);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (this.screenState == 3) {
            height = this.menuY;
            for (index = 0; index < this.shareImages.length; index++) {
                if (index == this.selectedIndex) {
                    graphics.drawImage(
                            this.selectedItemImage,
                            this.screenWidth / 4,
                            height,
                            Graphics.TOP | Graphics.LEFT
                    );
                } else {
                    graphics.drawImage(
                            this.unselectedItemImage,
                            this.screenWidth / 4,
                            height,
                            Graphics.TOP | Graphics.LEFT
                    );
                }

                graphics.drawImage(
                        this.shareImages[index],
                        this.screenWidth / 4,
                        height,
                        Graphics.TOP | Graphics.LEFT
                );

                height += this.selectedItemImage.getHeight() + this.itemSpacing;
            }
        } else if (this.screenState == 4) {
            scrollBox.draw(graphics);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (this.screenState == 5) {
            graphics.drawImage(
                    this.splashImage,
                    this.screenWidth / 2,
                    this.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER
            );

            graphics.setColor(0x00ffffff);

            if (this.privacyPolicyImage != null) {
                // Centres the four text lines plus the link around mid-screen. For example, a 320
                // screen, 14-pixel font and 26-pixel link image give 160 - (28 + 26) = 106; the
                // lines sit at 106, 125, 144 and 163, and the link at 182.
                height = this.screenHeight / 2 - ((this.font.getHeight() << 1) + this.privacyPolicyImage.getHeight());
                graphics.drawString(AppInfo.title, this.screenWidth / 2, height, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(AppInfo.subtitle, this.screenWidth / 2, height + this.font.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("Developed By", this.screenWidth / 2, height + 2 * (this.font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(AppInfo.developer, this.screenWidth / 2, height + 3 * (this.font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
                // Saved for pointerPressed, which tests touches on the privacy link against this
                // row.
                this.privacyLinkY = height + 4 * (this.font.getHeight() + 5);

                // privacyAccepted false draws privacyPolicyImage; true, when activation opens the
                // link, draws the _sel image.
                if (!this.privacyAccepted) {
                    graphics.drawImage(
                            this.privacyPolicyImage,
                            this.screenWidth / 2,
                            height + 4 * (this.font.getHeight() + 5),
                            Graphics.TOP | Graphics.HCENTER
                    );
                } else {
                    graphics.drawImage(
                            this.privacyPolicySelectedImage,
                            this.screenWidth / 2,
                            height + 4 * (this.font.getHeight() + 5),
                            Graphics.TOP | Graphics.HCENTER
                    );
                }
            } else {
                height = this.screenHeight / 2 - (this.font.getHeight() << 1);
                graphics.drawString(AppInfo.title, this.screenWidth / 2, height, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(AppInfo.subtitle, this.screenWidth / 2, height + this.font.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("Developed By", this.screenWidth / 2, height + 2 * (this.font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(AppInfo.developer, this.screenWidth / 2, height + 3 * (this.font.getHeight() + 5), Graphics.TOP | Graphics.HCENTER);
            }

            graphics.setClip(0, 0, screenWidth, screenHeight);
        } else if (this.screenState == 7) {
            // State 7 paints only the full-screen ad. When drawFullScreenAd returns false, the
            // callback switches to nextScreen during this same paint.
            adManager.setFullScreen(true);
            // the full-screen ad is done once it no longer paints
            if (!adManager.drawFullScreenAd(graphics)) {
                onAdvertisementCallBack(AdManager.FULL_SCREEN_AD);
            }
        }

        // The banner is drawn at the top-left, which is why the list and the text box are placed
        // below adHeight.
        if (this.screenState != 7) {
            adManager.setFullScreen(false);
            adManager.drawAds(graphics, 0, 0);
        }
        if (screenState != 1 && screenState != 7 && touchMode && !CityFighterMidlet.is_501) {
            graphics.drawImage(backButtonImage, screenWidth, screenHeight,
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Key -7 returns to the menu, -5 activates, -2 moves down and -1 moves up, each depending on
     * screenState. Every code is then forwarded to the ad manager and a repaint follows, so the ad
     * manager also sees keys this canvas has used.
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
        case -7:
            if (this.screenState != 1) {
                this.screenState = 1;
            }
            break;
        // Menu activation only happens while getSelectedAd returns -1. Otherwise the press reaches
        // only the ad manager below.
        case -5:
            if (this.screenState == 1) {
                if (adManager.getSelectedAd() == -1) {
                    // Entry 0 opens the game directly. Entries 1 to 3 load the scroll text or
                    // clear the link highlight, store the target in nextScreen and show the
                    // full-screen ad first. Entry 4 goes to the exit flow.
                    if (this.selectedIndex == 0) {
                        CityFighterMidlet.midlet.callGameCanvas();
                    } else if (this.selectedIndex == 1) {
                        if (touchMode)
                            scrollBox.setText(TextConstants.dragDescription);
                        else
                            scrollBox.setText(TextConstants.arrowDescription);
                        this.nextScreen = 2;
                        this.screenState = 7;
                    } else if (this.selectedIndex == 2) {
                        this.privacyAccepted = false;
                        this.nextScreen = 5;
                        this.screenState = 7;
                    } else if (this.selectedIndex == 3) {
                        scrollBox.setText(TextConstants.footerText);
                        this.nextScreen = 4;
                        this.screenState = 7;
                    } else if (this.selectedIndex == 4) {
                        showRatingPrompt();
                    }
                }
            } else if (screenState == 5) {
                if (privacyAccepted) {
                    CityFighterMidlet.midlet.openUrl(TextConstants.privacyPolicyUrl);
                }
            }
            break;
        case -2:
            // Past the last entry the selection stays put and setAdFocus(false, true) is called
            // instead. The up key at the first entry does the same with setAdFocus(true, false).
            if ((this.screenState == 1 || this.screenState == 3)) {
                if (this.selectedIndex < this.menuImages.length - 1) {
                    this.selectedIndex++;
                    adManager.setAdFocus(false, false);
                } else {
                    adManager.setAdFocus(false, true);
                }
            } else if (this.screenState == 2 || this.screenState == 3) {
                // Each press scrolls the help text 25 pixels. The score screen (4) does not scroll
                // and only calls setAdFocus.
                this.scrollBox.scrollDown();
                adManager.setAdFocus(false, true);
            } else if (this.screenState == 4) {
                adManager.setAdFocus(false, true);
            } else if (this.screenState == 5) {
                // Up and down both toggle the link highlight. Leaving it calls setAdFocus with the
                // flag for that direction, and entering it clears both flags.
                if (this.privacyAccepted) {
                    this.privacyAccepted = false;
                    adManager.setAdFocus(false, true);
                } else {
                    this.privacyAccepted = true;
                    adManager.setAdFocus(false, false);
                }
            }
            break;
        case -1:
            if ((this.screenState == 1 || this.screenState == 3)) {
                if (this.selectedIndex > 0) {
                    this.selectedIndex--;
                    adManager.setAdFocus(false, false);
                } else {
                    adManager.setAdFocus(true, false);
                }
            } else if (this.screenState == 2 || this.screenState == 3) {
                scrollBox.scrollUp();
                adManager.setAdFocus(true, false);
            } else if (this.screenState == 4) {
                adManager.setAdFocus(true, false);
            } else if (this.screenState == 5) {
                if (this.privacyAccepted) {
                    this.privacyAccepted = false;
                    adManager.setAdFocus(true, false);
                } else {
                    this.privacyAccepted = true;
                    adManager.setAdFocus(false, false);
                }
            }
            break;
        }

        adManager.keyPressed(keyCode);

        repaint();
    }

    /**
     * Once Rated is Yes the MIDlet stops. Otherwise the RatedTime counter decides. An empty
     * counter stores 1 and shows the dialog. A stored i becomes i + 1, and the dialog shows when i
     * is divisible by 3; otherwise the MIDlet stops. For example, stored values 1 and 2 stop, 3
     * shows the dialog and stores 4, and 6 shows it again.
     */
    private void showRatingPrompt() {
        String ratedFlag = PreferenceStore.getValue("Rated");
        if (ratedFlag.equalsIgnoreCase("Yes")) {
            CityFighterMidlet.midlet.midpStop();
        } else {
            String ratedTime = PreferenceStore.getValue("RatedTime");
            if (ratedTime.length() == 0) {
                PreferenceStore.setValue("RatedTime", "1");
                showDialog(true);
            } else {
                try {
                    // A counter that does not parse as an integer leaves the app running, with
                    // nothing shown and nothing stored.
                    int i = Integer.parseInt(ratedTime);
                    // every third exit asks for a rating
                    if (i % 3 == 0) {
                        PreferenceStore.setValue("RatedTime", "" + (i + 1));
                        showDialog(true);
                    } else {
                        PreferenceStore.setValue("RatedTime", "" + (i + 1));
                        CityFighterMidlet.midlet.midpStop();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows a RateAlert for the MIDlet, titled with AppInfo.title.
     */
    private static void showDialog(boolean show) {
        RateAlert dialog = new RateAlert(CityFighterMidlet.midlet, AppInfo.title);
        dialog.show(true);
    }

    /**
     * Turns touches into the same actions as keys. A hit on a list row selects it and sends -5. A
     * hit on the bottom-right back area sends -7. On the about screen, a hit on the privacy link
     * opens it directly. Every touch except a back-area hit then goes to the ad manager.
     */
    protected final void pointerPressed(int x, int y) {
        int itemY;
        if (screenState == 1 || screenState == 3) {
            itemY = menuY;

            for (int index = 0; index < menuImages.length; index++) {
                // Row boxes use the same left edge, row height and step as paint. The comparisons
                // are strict, so a touch exactly on an edge misses.
                if (x > screenWidth / 4
                        && x < screenWidth / 4 + selectedItemImage.getWidth()
                        && y > itemY && y < itemY
                        + selectedItemImage.getHeight()) {
                    selectedIndex = index;
                    keyPressed(-5);
                }
                itemY += itemSpacing + selectedItemImage.getHeight();
            }
            repaint();
        }
        // The back area is the size of the back image, in the bottom-right corner, and is tested
        // in every state except the menu. touchMode is not checked here. Returning early keeps
        // this touch from the ad manager.
        if (screenState != 1 && x > screenWidth - backButtonImage.getWidth()
                && y > screenHeight - backButtonImage.getHeight() && !CityFighterMidlet.is_501) {
            System.out.println(" Touch On Back Button ");
            keyPressed(-7);
            repaint();
            return;
        } else if (screenState == 5) {
            // The link box is centred horizontally and starts at privacyLinkY from the last paint.
            // A hit opens the URL without the highlight step that keys need.
            if (privacyPolicyImage != null
                    && x > screenWidth / 2 - privacyPolicyImage.getWidth() / 2
                    && x < screenWidth / 2 + privacyPolicyImage.getWidth() / 2
                    && y > privacyLinkY
                    && y < privacyLinkY + privacyPolicyImage.getHeight()) {
                CityFighterMidlet.midlet.openUrl(TextConstants.privacyPolicyUrl);
            }
        }

        adManager.pointerPressed(x, y);
    }

    /**
     * Called by the ad manager and by paint in state 7. While the game canvas is visible the event
     * is passed to it. Otherwise the canvas moves to nextScreen, for example 2 for the help text,
     * and resets nextScreen to -1.
     */
    public final void onAdvertisementCallBack(int advertisementType) {
        System.out.println("Call advertisementsCallBack MainCanvas");

        if (CityFighterMidlet.visibleCanvas == 2) {
            CityFighterMidlet.midlet.gameCanvas.onAdvertisementCallBack(advertisementType);
        } else {
            this.screenState = this.nextScreen;
            this.nextScreen = -1;
            repaint();
        }
    }

    public final void refresh() {
        repaint();
    }

    /**
     * Only the BACK command added on is_501 devices is handled, and only while this canvas is
     * visible. On the menu it starts the exit flow; elsewhere it acts like key -7.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand && CityFighterMidlet.visibleCanvas == 1) {
            if (screenState == 1) {
                showRatingPrompt();
            } else {
                keyPressed(-7);
            }
        }

    }
}
