package unnamed;

/**
 * The MIDlet's attributes, filled by startApp from the JAD or manifest.
 */
public final class AppInfo {

    public static String name;
    public static String version;
    public static String vendor;
    public static String smid;
    public static String stats;
    public static String iof;
    public static int appId;
}
