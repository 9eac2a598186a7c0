package unnamed;

/**
 * One point of a zigzag line drawn by Config.
 */
final class Point {

    final int x;
    final int y;

    Point(Config owner, int x, int y) {
        this.x = x;
        this.y = y;
    }
}
