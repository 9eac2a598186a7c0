/*
 * Keeps a fixed pool of 24 spark sprites added to a LayerManager and reuses them in a ring, 12 for
 * each burst.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.game.LayerManager;

public final class ParticleEmitter {

    private AnimatedSprite[] particles;
    private int nextIndex = 0;

    public ParticleEmitter(int color, GameContext context, LayerManager layers) {
        particles = new AnimatedSprite[24];

        for (int i = 0; i < particles.length; i++) {
            particles[i] = new AnimatedSprite(context.spark);
            layers.append(particles[i]);
        }
    }

    public final void emit(int x, int y) {
        Random random = new Random();
        for (int i = 0; i < 12; i++) {
            // The value lies in [-6, 6), and the cast truncates toward zero, so the offsets run
            // from -5 to 5.
            double rx = (100.0 * random.nextDouble() % 12) - 6.0;
            double ry = (100.0 * random.nextDouble() % 12) - 6.0;

            AnimatedSprite particle = particles[nextIndex];
            particle.playAt(x, y, (int) rx, (int) ry);

            // The first three particles keep their frame; the rest get a random frame from 0 to 6.
            if (i > 2) {
                int index = Math.abs(random.nextInt(7));
                particle.setFrame(index);
            }

            nextIndex = (nextIndex + 1) % particles.length;
        }
    }
}
