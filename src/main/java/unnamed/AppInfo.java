package unnamed;

/**
 * What the About screen shows; the title also heads the rating prompt.
 */
public final class AppInfo {
    public static String title = "Drag Home";
    public static String subtitle = "Move the star to the finish line";
    public static String developer = "Brightleaf Games";
}
