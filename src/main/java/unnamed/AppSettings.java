package unnamed;

/**
 * The app's ad settings.
 */
public final class AppSettings {

    public static String appId = "1";
    public static int adsKey = 1;
    public static String adsZone = "game";
}
