package unnamed;

/**
 * Puts a text into the credits panel's ScrollableText, which the panel paints in states 1 and 2.
 */
public final class Narrator {

    public static final Narrator instance = new Narrator();

    public final void speak(String text) {
        CreditsPanel.text.setText(text);
    }
}
