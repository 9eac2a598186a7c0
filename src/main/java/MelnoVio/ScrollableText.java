/*
 * Word-wrapped text box with a scroll-bar thumb. setSize must come before setText, because
 * wrapping reads textWidth and the thumb height reads textAreaHeight. setOrigin places the box,
 * and paint draws the stored lines clipped to the text area, followed by the thumb. The box draws
 * only from the top, because nothing shown changes scrollOffset.
 */
package MelnoVio;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/* UI COMPONENT - word-wrapped text box with a scroll bar */
public final class ScrollableText {

	private int scrollBarWidth;
	private int thumbHeight;
	private int scrollOffset;
	private int thumbColor;
	private int padding;
	private Font font;
	private int textColor;
	private int innerMargin;
	private int lineSpacing;
	private int width;
	private int height;
	private int textWidth;
	private int textAreaHeight;
	private int scrollStep;
	private int totalHeight;
	private int originX;
	private int originY;
	private String[] lines;

	public ScrollableText() {
		this.scrollBarWidth = 4;
		this.thumbHeight = 0;
		this.scrollOffset = 0;
		this.thumbColor = 0xFF;
		this.padding = 1;
		this.font = Font.getDefaultFont();
		this.textColor = 0xFFFFFF;
		this.innerMargin = 1;
		this.lineSpacing = 2;
		this.width = 0;
		this.height = 0;
		this.textWidth = 0;
		this.textAreaHeight = 0;
		this.scrollStep = 0;
		this.totalHeight = 0;
		this.lines = null;
	}

	public final void setSize(int w, int h) {
		this.width = w;
		this.height = h;
		// Text width leaves room for padding and margin on both sides plus the bar; for example, w
		// 100 gives 100 - 2 - 2 - 4 = 92.
		this.textWidth = (w - 2 * this.padding - 2 * this.innerMargin - this.scrollBarWidth);
		this.textAreaHeight = (h - 2 * this.padding - 2 * this.innerMargin);
	}

	public final void setOrigin(int x, int y) {
		this.originX = x;
		this.originY = y;
	}

	public final void paint(Graphics g) {
		// Each translate here is undone at the end, so the caller's origin is restored; the clip
		// is left at the box size.
		g.translate(this.originX, this.originY);
		g.setColor(this.textColor);
		g.setFont(this.font);
		g.translate(this.padding + this.innerMargin, this.padding
				+ this.innerMargin);
		g.setClip(0, 0, this.textWidth, this.textAreaHeight);
		if (this.lines != null) {
			for (int i = 0; i < this.lines.length; i++) {
				g.drawString(this.lines[i], 0,
						i * (this.font.getHeight() + this.lineSpacing),
						Graphics.TOP | Graphics.LEFT);
			}
		}
		g.setClip(0, 0, this.width, this.height);
		// The thumb is drawn only when it is more than 15 pixels shorter than the box, so short
		// text shows no bar.
		if (this.thumbHeight < this.height - 15) {
			g.setColor(this.thumbColor);
			g.fillRect(this.textWidth, 0, this.scrollBarWidth, this.thumbHeight);
		}
		g.translate(-(this.padding + this.innerMargin), -(this.padding + this.innerMargin));
		g.translate(-this.originX, -this.originY);
	}

	/**
	 * Splits on single spaces and wraps when adding the next word and a space would exceed
	 * textWidth. A "!" right after a space forces a break. For example, "Hi !Next" emits "Hi" as a
	 * line, then skips the space and the "!" so the next word starts at "Next".
	 */
	public final void setText(String text) {
		String lookAhead = "";
		String breakMark = "!";

		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int wordStart = 0;
		int wordEnd;
		if ((wordEnd = text.indexOf(' ')) == -1) {
			wordEnd = text.length();
		}
		int lineWidth = 0;
		int spaceWidth = font.stringWidth(" ");

		while (wordEnd != -1) {
			String word = text.substring(wordStart, wordEnd);
			// The look-ahead runs only when more than three characters remain, otherwise lookAhead
			// is empty.
			lookAhead = "";
			if (wordEnd < text.length() - 3) {
				lookAhead = text.substring(wordEnd + 1, wordEnd + 2);
			}
			int wordWidth = font.stringWidth(word);
			lineWidth += wordWidth;
			if (line.length() > 0) {
				lineWidth += spaceWidth;
			}
			if ((line.length() > 0) && (lineWidth > textWidth)
					|| breakMark.equalsIgnoreCase(lookAhead)) {

				// On a forced break the current word ends the line it closes; on a width break it
				// starts the new line instead.
				if (breakMark.equalsIgnoreCase(lookAhead)) {
					line.append(word);
				}
				lines.addElement(line.toString());
				line.setLength(0);
				if (!breakMark.equalsIgnoreCase(lookAhead)) {
					line.append(word);
				}
				lineWidth = wordWidth;
			} else {
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);

			}
			// The last word is the one ending at the text's end, so the loop leaves after handling
			// it.
			if (wordEnd == text.length()) {
				break;
			}
			if (breakMark.equalsIgnoreCase(lookAhead)) {
				wordStart = wordEnd + 2;
			} else {
				wordStart = wordEnd + 1;
			}
			if ((wordEnd = text.indexOf(' ', wordStart)) == -1) {
				wordEnd = text.length();
			}
		}
		// Flushes the last partial line, which the loop never emits itself.
		if (line.length() > 0) {
			lines.addElement(line.toString());

		}

		String[] linesArray = new String[lines.size()];
		lines.copyInto(linesArray);

		this.lines = linesArray;
		this.totalHeight = (this.lines.length * (this.lineSpacing + this.font
				.getHeight()));
		// Thumb height is area times area over total content height, capped at the area, for
		// example 50*50/100 gives 25; text with no lines gives the whole area.
		this.thumbHeight = (this.totalHeight == 0) ? this.textAreaHeight
				: Math.min(this.textAreaHeight, this.textAreaHeight
				* this.textAreaHeight / this.totalHeight);
		this.scrollOffset = 0;
		this.scrollStep = 0;
	}
}
