/*
 * Holds the static strings MainCanvas shows: the privacy link opened from the about screen, the
 * score screen text, and two help texts chosen by touchMode.
 */
package com.dortavex.cityFighter;

public final class TextConstants {
    public static String privacyPolicyUrl = "http://brightleaf.example/privacypolicy.html";
    public static String footerText = "This game is developed purely for fun by Brightleaf Games.";
    /**
     * The " ! " after "finish line" makes ScrollTextBox.setText end the line there, so "Try it"
     * starts a new line.
     */
    public static String dragDescription = "In Drag Home you have a star,you have to move the star to the finish line.many obstacles are placed on the way,you have to dodge them and reach the finish line.click on star to start the game and then drag the star to finish line ! Try it but be warned: it is very addictive!";
    public static String arrowDescription = "In Drag Home you have a star,you have to move the star to the finish line.many obstacles are placed on the way,you have to dodge them and reach the finish line by using arrow keys ! Try it but be warned: it is very addictive!";
}
