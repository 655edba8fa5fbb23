/*
 * A projectile actor for boss and enemy attacks, whose behaviour is chosen by a kind code. Launch
 * sets position, a per-frame velocity from a direction code, range, altitude and kind-specific
 * animations taken from Boss.instance or LevelResources. Each update moves it, totals the distance
 * travelled, runs a small per-kind phase machine and hit-tests PlayerData.instance. Paint draws it
 * raised by its altitude. A launch call must come before update and paint, because the sprites
 * used there are only assigned in launch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.GameEngine;

public final class Projectile extends Actor
{

    /**
     * Per-axis step in pixels per frame for direction launches, and the base of the kind 10 fall
     * rate.
     */
    private int speed = 0xA;
    /**
     * Height above the actor's position; paint subtracts it from the screen y, and kind 10 counts
     * it down to zero as it falls.
     */
    private int altitude = 0x1e;
    private int kind;
    boolean active;
    /**
     * Lifetime countdown for kind 9 only.
     */
    private int timer;
    private int damage;
    /**
     * Distance and maxDistance end the flight once the total travelled passes the range.
     */
    private int distance;
    private int maxDistance;
    /**
     * Phase 0 is flight and the only phase that can hit, except for kind 11. Phase 1 is after
     * impact, or kind 11's moving stage. Phase 2 lets kind 6 keep flying after a hit without
     * hitting again.
     */
    private int phase;
    private Animation mainSprite;
    private Animation secondSprite;
    private Animation thirdSprite;
    private Animation[] directionSprites;

    public Projectile()
    {
        final String[] flameLabels = new String[] { "Set", "Doc", "Lua", "Vung doc", "Gai", "Bang" };
        this.hitPoints = 0xF;
    }

    public final void launch(final int x, final int y, final int direction, final int damage, final int kind) {
        // A projectile in flight ignores new launches; launchAtTarget has no such guard.
        if (this.active) {
            return;
        }
        System.out.println("Chuong>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // Kinds 6, 8, 9, 10 and 11 read Boss.instance.sprites below without a null check, so
        // Boss.instance must be set before those kinds are launched.
        if (Boss.instance != null) {
            Boss.instance.aggro = false;
        }
        this.active = true;
        this.x = x;
        this.y = y;
        this.kind = kind;
        // The direction code is kept in stateTimer, and update and paint use it to pick
        // per-direction sprites and trail offsets.
        this.stateTimer = direction;
        this.damage = damage;
        // prevX and prevY act as the per-frame velocity, not a previous position. Direction 1
        // gives prevX = -10, so x falls by 10 each frame. A direction code other than 1, 2, 4 or 8
        // leaves the projectile still.
        this.prevX = 0;
        this.prevY = 0;
        switch (direction) {
            case 4: {
                this.prevY = -this.speed;
                break;
            }
            case 1: {
                this.prevX = -this.speed;
                break;
            }
            case 2: {
                this.prevX = this.speed;
                break;
            }
            case 8: {
                this.prevY = this.speed;
                break;
            }
        }
        final int width = GameEngine.width;
        final int height = GameEngine.height;
        // The range is the longer screen side; kind 3 uses the level width instead. On a 240x320
        // screen that is 320, or 32 frames at speed 10.
        if (kind != 3) {
            this.maxDistance = ((width > height) ? width : height);
        }
        else {
            this.maxDistance = Stage.levelWidth;
        }
        this.distance = 0;
        // Kinds without an altitude of their own below fly at the default 30.
        this.altitude = 0x1e;
        // Kind 9 never moves, since its update branch ignores the velocity. It lies at ground
        // level for its 100-frame timer, then plays its animation back out.
        if (kind == 9) {
            this.altitude = 0;
            this.timer = 0x64;
            (this.mainSprite = (Boss.instance.sprites[14]).copy()).reset();
        }
        // Kind 8 has a per-direction flight sprite and a copied impact animation for phase 1. It
        // starts 15 pixels higher.
        if (kind == 8) {
            this.altitude = 40;
            if (direction == 8) {
                this.mainSprite = Boss.instance.sprites[15];
            }
            else if (direction == 1) {
                this.mainSprite = Boss.instance.sprites[16];
            }
            else if (direction == 2) {
                this.mainSprite = Boss.instance.sprites[17];
            }
            else if (direction == 4) {
                this.mainSprite = Boss.instance.sprites[18];
            }
            this.secondSprite = Boss.instance.sprites[19].copy();
            this.phase = 0;
            this.y -= 15;
        }
        // Kind 6's two trail sprites copy the same animation; the third starts at frame 2, so the
        // two run out of step.
        if (kind == 6) {
            this.altitude = 40;
            if (direction == 8) {
                this.mainSprite = Boss.instance.sprites[21];
            }
            else if (direction == 1) {
                this.mainSprite = Boss.instance.sprites[22];
            }
            else if (direction == 2) {
                this.mainSprite = Boss.instance.sprites[23];
            }
            else if (direction == 4) {
                this.mainSprite = Boss.instance.sprites[24];
            }
            this.secondSprite = Boss.instance.sprites[25].copy();
            this.thirdSprite = Boss.instance.sprites[25].copy();
            this.secondSprite.reset();
            this.thirdSprite.frameIndex = 2;
            this.phase = 0;
            this.y -= 15;
        }
        // Kind 10 falls in place from an altitude of the launch y plus 50. With y = 100 it starts
        // at 150 and, dropping 15 per frame, lands after 10 frames.
        if (kind == 0xA) {
            this.altitude = y + 50;
            this.prevX = 0;
            this.prevY = 0;
            this.mainSprite = Boss.instance.sprites[8].copy();
            this.secondSprite = Boss.instance.sprites[9].copy();
            this.mainSprite.reset();
            this.secondSprite.reset();
        }
        // Kind 11 takes a wind-up animation (secondSprite), shown in phase 0, and a travel
        // animation (mainSprite), shown in phase 1, both chosen by direction.
        if (kind == 0xB) {
            if (direction == 8) {
                this.mainSprite = Boss.instance.sprites[10].copy();
                this.secondSprite = Boss.instance.sprites[14].copy();
            }
            else if (direction == 1) {
                this.mainSprite = Boss.instance.sprites[11].copy();
                this.secondSprite = Boss.instance.sprites[15].copy();
            }
            else if (direction == 2) {
                this.mainSprite = Boss.instance.sprites[12].copy();
                this.secondSprite = Boss.instance.sprites[16].copy();
            }
            else if (direction == 4) {
                this.mainSprite = Boss.instance.sprites[13].copy();
                this.secondSprite = Boss.instance.sprites[17].copy();
            }
            this.altitude = 40;
        }
        // Animations for kind 2 come from the enemy set rather than the boss, one per direction in the
        // order down, left, right, up.
        if (kind == 2) {
            this.directionSprites = new Animation[4];
            for (int i = 0; i < 4; ++i) {
                this.directionSprites[i] = LevelResources.enemySprites.animations[i + 10].copy();
            }
            this.altitude = 30;
            // Left and right kind 2 shots start 30 pixels out to the side of the launch point.
            if (this.stateTimer != 8) {
                if (this.stateTimer == 1) {
                    this.x -= 30;
                }
                else if (this.stateTimer == 2) {
                    this.x += 30;
                }
            }
        }
        // Resets the phase for every kind, including 6 and 8, which already set it.
        this.phase = 0;
    }

    /**
     * Kind 1 shot with a caller-given velocity; it ignores the active guard, so it can retarget a
     * projectile already in flight, and deals the boss's damage.
     */
    public final void launchAtTarget(final int x, final int y, final int prevX, final int prevY) {
        this.x = x;
        this.y = y;
        this.prevX = prevX;
        this.prevY = prevY;
        this.kind = 1;
        this.altitude = 20;
        this.phase = 0;
        this.distance = 0;
        this.maxDistance = Stage.levelWidth;
        this.active = true;
        this.damage = Boss.instance.damage;
    }

    public final void update() {
        // The base update runs first, whether or not the projectile is active.
        super.update();
        if (this.active) {
            // Only the sprite for the current direction is advanced; an unknown code falls back to
            // index 0.
            if (this.kind == 2) {
                int spriteIndex = 0;
                if (this.stateTimer == 8) {
                    spriteIndex = 0;
                }
                else if (this.stateTimer == 1) {
                    spriteIndex = 1;
                }
                else if (this.stateTimer == 2) {
                    spriteIndex = 2;
                }
                else if (this.stateTimer == 4) {
                    spriteIndex = 3;
                }
                this.directionSprites[spriteIndex].advance();
            }
            if (this.kind == 0xB) {
                this.mainSprite.advance();
            }
            if (this.kind == 6) {
                this.mainSprite.advance();
                this.secondSprite.advance();
                this.thirdSprite.advance();
            }
            if (this.kind == 9) {
                // Kind 9 plays forward to frame 2 and holds there until its timer runs out.
                if (this.mainSprite.frameIndex < 2) {
                    this.mainSprite.advance();
                }
                // once the timer runs out, step the animation backwards and deactivate at the first frame
                if (this.timer-- < 0) {
                    int finished;
                    // The frame steps back only when the current frame's tick reports it is done,
                    // so each frame keeps its own duration in reverse too.
                    if (this.mainSprite.currentFrame.tick()) {
                        if (--this.mainSprite.frameIndex < 0) {
                            this.mainSprite.frameIndex = 0;
                            finished = 1;
                        }
                        else {
                            this.mainSprite.currentFrame = this.mainSprite.frames[this.mainSprite.frameIndex];
                            finished = 0;
                        }
                    }
                    else {
                        finished = 0;
                    }
                    if (finished != 0) {
                        this.active = false;
                    }
                }
            }
            else if (this.phase == 0 || this.phase == 2) {
                if (this.kind != 0xB) {
                    this.x += this.prevX;
                    this.y += this.prevY;
                }
                // Each frame adds the larger axis step: a launchAtTarget velocity of (6, -8) adds
                // 8.
                this.distance += Math.abs((Math.abs(this.prevX) > Math.abs(this.prevY)) ? Math.abs(this.prevX) : Math.abs(this.prevY));
                if (this.distance > this.maxDistance) {
                    this.active = false;
                }
                if (this.kind == 0xA) {
                    if (this.altitude > 0) {
                        // The fall rate is speed * 3 / 2 = 15 per frame. An altitude that is not a
                        // multiple of 15 dips below zero for one frame, e.g. 140 reaches -10, and
                        // is clamped on the next frame. The landing animation then plays once and
                        // ends the projectile.
                        this.altitude -= this.speed * 3 / 2;
                    }
                    else {
                        this.altitude = 0;
                        if (this.secondSprite.advance()) {
                            this.active = false;
                        }
                    }
                }
                // When the wind-up animation finishes, kind 11 switches to phase 1 and starts
                // moving.
                if (this.kind == 0xB && this.secondSprite.advance()) {
                    this.phase = 1;
                }
            }
            else if (this.phase == 1) {
                if (this.kind == 8) {
                    if (this.secondSprite.advance()) {
                        this.active = false;
                    }
                }
                else if (this.kind == 0xB) {
                    this.x += this.prevX;
                    this.y += this.prevY;
                    this.mainSprite.advance();
                }
                else {
                    this.active = false;
                }
            }
            // hit test against the player
            // Kind 11 keeps hitting in any phase; the others only hit while in phase 0.
            if (PlayerData.instance.state != 17 && this.active && (this.phase == 0 || this.kind == 0xB)) {
                int playerImmune = 0;
                // Only player states 0 and 1 can be hit; state 17 skips the test entirely.
                if (PlayerData.instance.state != 0 && PlayerData.instance.state != 1) {
                    playerImmune = 1;
                }
                if (playerImmune == 0) {
                    if (this.kind == 0xA) {
                        // Kind 10 only hurts after landing, within 40 of the player, and then
                        // gives the player 50 frames of invulnerability.
                        if (SpriteFrame.isWithinRange(this.x, this.y, PlayerData.instance.x, PlayerData.instance.y, 40) && this.altitude <= 0 && PlayerData.instance.invulnerableTimer <= 0) {
                            PlayerData.instance.takeDamage(this.damage);
                            System.out.println("trung cau lua");
                            PlayerData.instance.invulnerableTimer = 0x32;
                        }
                    }
                    else if (Math.abs(this.x - PlayerData.instance.x) < Stage.marginY && Math.abs(this.y - PlayerData.instance.y) < Stage.marginX && PlayerData.instance.invulnerableTimer <= 0) {
                        PlayerData.instance.takeDamage(this.damage);
                        // On a hit, most kinds vanish. Kind 8 moves to phase 1 for its impact
                        // animation. Kind 6 moves to phase 2 and keeps flying. Kind 11 stays
                        // active and sets 30 frames of invulnerability, so it can hit again every
                        // 30 frames.
                        if (this.kind != 8 && this.kind != 6) {
                            this.active = false;
                        }
                        else {
                            this.phase = 1;
                        }
                        if (this.kind == 5) {
                            PlayerData.instance.activateShield();
                        }
                        if (this.kind == 8) {
                            PlayerData.instance.activateShield();
                        }
                        if (this.kind == 6) {
                            this.phase = 2;
                        }
                        if (this.kind == 0xB) {
                            PlayerData.instance.invulnerableTimer = 0x1e;
                            this.active = true;
                        }
                    }
                }
            }
        }
        // Leaving the level bounds ends the projectile in any phase.
        if (this.x < 0 || this.x > Stage.levelWidth || this.y < 0 || this.y > Stage.levelHeight) {
            this.active = false;
        }
    }

    public final void paint(final Graphics graphics) {
        super.paint(graphics);
        // Culling allows 100 pixels beyond the left, right and bottom edges, but none above the
        // top.
        if (this.screenX < -100 || this.screenX > GameEngine.width + 100 || this.screenY < 0 || this.screenY > GameEngine.height + 100) {
            return;
        }
        if (!this.active) {
            return;
        }
        // Raising screenY by the altitude places every later draw in this call relative to the
        // lifted point.
        this.screenY -= this.altitude;
        if (this.kind == 2) {
            int spriteIndex = 0;
            if (this.stateTimer == 8) {
                spriteIndex = 0;
            }
            else if (this.stateTimer == 1) {
                spriteIndex = 1;
            }
            else if (this.stateTimer == 2) {
                spriteIndex = 2;
            }
            else if (this.stateTimer == 4) {
                spriteIndex = 3;
            }
            this.directionSprites[spriteIndex].drawTransformed(this.screenX, this.screenY, graphics);
            return;
        }
        // Heading 0 is +x, and the headings step by a twelfth of a turn clockwise on screen: 3 is
        // +y, 6 is -x, 9 is -y. For example, (6, -8) gives heading 10, sprite 22. Diagonals with
        // equal magnitudes meet none of the strict tests and fall through to 11.
        if (this.kind == 1) {
            // pick one of twelve heading sprites from the velocity
            int heading;
            if (this.prevY == 0 && this.prevX > 0) {
                heading = 0;
            }
            else if (this.prevY == 0 && this.prevX < 0) {
                heading = 6;
            }
            else if (this.prevX == 0 && this.prevY < 0) {
                heading = 9;
            }
            else if (this.prevX == 0 && this.prevY > 0) {
                heading = 3;
            }
            else if (this.prevX > 0 && this.prevY > 0 && this.prevX > this.prevY) {
                heading = 1;
            }
            else if (this.prevX > 0 && this.prevY > 0 && this.prevX < this.prevY) {
                heading = 2;
            }
            else if (this.prevX < 0 && this.prevY > 0 && -this.prevX < this.prevY) {
                heading = 4;
            }
            else if (this.prevX < 0 && this.prevY > 0 && -this.prevX > this.prevY) {
                heading = 5;
            }
            else if (this.prevX < 0 && this.prevY < 0 && -this.prevX > -this.prevY) {
                heading = 7;
            }
            else if (this.prevX < 0 && this.prevY < 0 && -this.prevX < -this.prevY) {
                heading = 8;
            }
            else if (this.prevX > 0 && this.prevY < 0 && this.prevX < -this.prevY) {
                heading = 10;
            }
            else {
                heading = 11;
            }
            // Kind 1 subtracts the altitude a second time, so it is drawn twice its altitude (40
            // pixels) above its position.
            Boss.instance.sprites[heading + 12].drawTransformed(this.screenX, this.screenY - this.altitude, graphics);
            return;
        }
        if (this.kind == 9) {
            this.mainSprite.drawTransformed(this.screenX, this.screenY, graphics);
            return;
        }
        if (this.kind == 8) {
            if (this.phase == 0) {
                this.mainSprite.drawTransformed(this.screenX, this.screenY, graphics);
                return;
            }
            if (this.phase == 1) {
                this.secondSprite.drawTransformed(this.screenX, this.screenY, graphics);
                return;
            }
        }
        else if (this.kind == 6) {
            // For a downward shot (8), the main sprite is drawn after the trail so it sits on top;
            // for the other directions it is drawn first.
            if (this.stateTimer != 8) {
                this.mainSprite.drawTransformed(this.screenX, this.screenY, graphics);
            }
            if (this.stateTimer == 8) {
                this.secondSprite.drawTransformed(this.screenX, this.screenY - 30, graphics);
                this.thirdSprite.drawTransformed(this.screenX, this.screenY - 50, graphics);
            }
            else if (this.stateTimer == 1) {
                // Horizontal trails add the altitude back so they sit at ground level, 60 and 80
                // pixels behind the direction of travel.
                this.secondSprite.drawTransformed(this.screenX + 60, this.screenY + this.altitude, graphics);
                this.thirdSprite.drawTransformed(this.screenX + 80, this.screenY + this.altitude, graphics);
            }
            else if (this.stateTimer == 2) {
                this.secondSprite.drawTransformed(this.screenX - 60, this.screenY + this.altitude, graphics);
                this.thirdSprite.drawTransformed(this.screenX - 80, this.screenY + this.altitude, graphics);
            }
            else if (this.stateTimer == 4) {
                this.secondSprite.drawTransformed(this.screenX, this.screenY + 60, graphics);
                this.thirdSprite.drawTransformed(this.screenX, this.screenY + 80, graphics);
            }
            if (this.stateTimer == 8) {
                this.mainSprite.drawTransformed(this.screenX, this.screenY, graphics);
                return;
            }
        }
        else if (this.kind == 0xA) {
            // Kind 10 draws its falling sprite while airborne and its landing sprite after.
            if (this.altitude > 0) {
                this.mainSprite.drawTransformed(this.screenX, this.screenY, graphics);
            }
            else {
                this.secondSprite.drawTransformed(this.screenX, this.screenY, graphics);
            }
            graphics.setColor(0xEE0000);
            if (this.altitude > 0) {
                // The icon is drawn at ground level beneath the falling sprite, since adding the
                // altitude back undoes the lift. Anchor 3 is Graphics.HCENTER | Graphics.VCENTER.
                graphics.drawImage(GameImages.iconImage, this.screenX, this.screenY + this.altitude, 3);
                return;
            }
        }
        else if (this.kind == 0xB) {
            // Kind 11 shows its wind-up in phase 0 and its travel animation in phase 1.
            if (this.phase == 0) {
                this.secondSprite.drawTransformed(this.screenX, this.screenY, graphics);
                return;
            }
            if (this.phase == 1) {
                this.mainSprite.drawTransformed(this.screenX, this.screenY, graphics);
            }
        }
    }
}
