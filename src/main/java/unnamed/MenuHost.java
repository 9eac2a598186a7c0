package unnamed;

/**
 * Receives the index of the menu item the user activated.
 */
public interface MenuHost {

    void onMenuAction(int index);
}
