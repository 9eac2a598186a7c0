/*
 * Stand-in for the ad network library's display hooks, which are not to be had: it keeps whether
 * the game screen is shown.
 */
package unnamed;

public final class DisplayState {

    private static boolean shown;

    public static void onShow() {
        shown = true;
    }

    public static void onHide() {
        shown = false;
    }
}
