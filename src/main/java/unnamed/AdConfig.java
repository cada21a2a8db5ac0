package unnamed;

/**
 * The id this game is known by to the ad service, sent as smAppId.
 */
public final class AdConfig {
    public static String appId = "draghome";
}
