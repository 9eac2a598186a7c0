/*
 * Draws a random jagged line on a Graphics context. A single random direction, with each axis -1,
 * 0 or 1, is chosen once per call. Every new point moves lineLength along it plus a random offset
 * of up to lineLength either way, and consecutive points are joined with drawLine.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Config {
    public final void drawZigzag(Graphics g, int x, int y, int lineLength, int pointDeviation) {
        final Vector points = new Vector();
        points.addElement(new Point(this, x, y));
        final Random rand = new Random();
        // Between pointDeviation/2 and pointDeviation-1 points; for 10 that is 5 to 9.
        // Random.nextInt throws for a bound of 0, so pointDeviation must be at least 2 and
        // lineLength at least 1.
        final int numPoints = pointDeviation / 2 + rand.nextInt(pointDeviation / 2);
        final int dx = rand.nextInt(3) - 1;
        final int dy = rand.nextInt(3) - 1;
        for (int i = 1; i < numPoints; i++) {
            final int randX = rand.nextInt(2) == 0 ? -1 : 1;
            final int randY = rand.nextInt(2) == 0 ? -1 : 1;
            points.addElement(new Point(this, ((Point) points.elementAt(i - 1)).x + dx * lineLength + randX * rand.nextInt(lineLength), ((Point) points.elementAt(i - 1)).y + dy * lineLength + randY * rand.nextInt(lineLength)));
        }
        Point p1 = (Point) points.elementAt(0);
        for (int i = 1; i < points.size(); i++) {
            final Point p2 = (Point) points.elementAt(i);
            g.drawLine(p1.x, p1.y, p2.x, p2.y);
            p1 = p2;
        }
    }
}
