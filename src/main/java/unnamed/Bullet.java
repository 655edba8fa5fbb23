/*
 * Pooled projectile that lives for a countdown of updates and draws one of six shared sprites,
 * picked by its stateTimer (1, 2, 4 or 8) and flipped flag. update ends its life and paint skips
 * it once it is dead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bullet extends Actor {

    /**
     * Counts down one per update, and alive is cleared only after it passes below zero, so life 3
     * stays alive through four updates and dies on the fifth.
     */
    int life;
    public boolean alive;
    static Animation[] bulletSprites;
    boolean flipped;

    public final void update() {
        super.update();
        if (!this.alive) {
            return;
        }

        if (this.life-- < 0) {
            this.alive = false;
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (!this.alive) {
            return;
        }

        byte offset = 0;
        // Any stateTimer other than 1, 2, 4 or 8 draws nothing.
        if (this.stateTimer == 1) {
            if (!this.flipped) {
                bulletSprites[1].drawTransformed(this.screenX, this.screenY - 15, g);
                return;
            }

            bulletSprites[0].drawTransformed(this.screenX, this.screenY, g);
        } else if (this.stateTimer == 2) {
            if (!this.flipped) {
                bulletSprites[3].drawTransformed(this.screenX, this.screenY - 15, g);
                return;
            }

            bulletSprites[2].drawTransformed(this.screenX, this.screenY, g);
        } else if (this.stateTimer == 4) {
            if (this.flipped) {
                offset = -15;
            }

            bulletSprites[5].drawTransformed(this.screenX + offset, this.screenY, g);
        } else if (this.stateTimer == 8) {
            if (this.flipped) {
                offset = -15;
            }

            bulletSprites[4].drawTransformed(this.screenX + offset, this.screenY, g);
        }

    }
}
