/*
 * Drives an animated object that falls from y = 100 after launch. One sprite sheet is loaded once
 * and shared by all instances, while each instance copies every animation so it can advance its
 * own frame. State 17 means idle. launch sets state 1, and update then moves the object down 2
 * pixels per call until it passes 50 pixels below the level height. paint skips the object when it
 * is idle or off screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.GameEngine;

public final class ProjectileSprite extends Actor {
    
    private static SpriteSet spriteSheet;
    private Animation[] frames;
    public static ProjectileSprite[] instances;
    static int instanceCount;

    /**
     * Drops the shared sheet so the next constructor reloads it, and empties the instance array's
     * slots.
     */
    public static void clearCache() {
        spriteSheet = null;
        if (instances != null) {
            for (int i = 0; i < instances.length; i++) {
                instances[i] = null;
            }
        }
    }

    public ProjectileSprite() {
        state = 17;
        if (spriteSheet == null) {
            spriteSheet = new SpriteSet();
            spriteSheet.load("/bo.sprite");
        }
        frames = new Animation[spriteSheet.animations.length];

        for (int i = 0; i < frames.length; i++) {
            frames[i] = spriteSheet.animations[i].copy();
        }
    }

    public void launch(int startX, int startY) {
        state = 1;
        x = startX;
        y = 100;
    }

    public void update() {
        if (state == 1) {
            System.out.println("id "+listIndex);
        }
        super.update();
        if (state == 17) {
            return;
        }
        y += 2;
        
        if (y > Stage.levelHeight + 50) {
            state = 17;
        }
        frames[0].advance();
    }

    public void paint(Graphics gfx) {
        super.paint(gfx);
        if (screenX < -100 || screenX > GameEngine.width + 100) {
            return;
        }
        // Objects up to 100 pixels beyond either side or below the bottom are still drawn, but
        // nothing above the top edge is drawn.
        if (screenY < 0 || screenY > GameEngine.height + 100) {
            return;
        }
        if (state != 17) {
            frames[0].draw(screenX, screenY, gfx);
        }
    }
}
