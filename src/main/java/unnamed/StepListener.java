package unnamed;

/**
 * Board events: onScreenChange asks for a screen change, onGameEvent reports an event that plays
 * a sound.
 */
public interface StepListener {

    void onScreenChange(int screen);

    void onGameEvent(int event);
}
