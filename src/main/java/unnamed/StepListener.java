package unnamed;

/**
 * Board events: onScrollX asks for a screen change, onScrollY reports an event that plays a sound.
 */
public interface StepListener {

    void onScrollX(int screen);

    void onScrollY(int event);
}
