package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.GameEngine;

/**
 * The level's ordinary enemies: a static pool filled by LevelResources.load(), set up per level by
 * prepareLevel(level) and fed by the per-frame spawner tick(). Each enemy walks until it shares a
 * row or column with the player, then shoots its own Projectile (kind 2) along it.
 * States: 0 idle, 1 walk, 2 attack, 15 hurt (knock-back), 16 dying, 17 dead or unused, 28 rising.
 * Animations in LevelResources.enemySprites, directions in the order down, left, right, up:
 * 0-3 walk, 4-7 attack, 8 hurt, 9 dying, 10-13 shot (read by Projectile), 14 rising.
 */
public final class Enemy extends Actor {

    public static Enemy[] enemies;
    /**
     * Only entries below enemyCount are in play (updated, drawn, hit-tested).
     */
    public static int enemyCount;
    /**
     * Enemies this level still has to send in; the level is not clear while any are left.
     */
    private static int pending;
    private static int spawnTimer;

    /**
     * Per kind 0-4: health (plus 8 per level), speed, shot damage (plus level / 2), frames between
     * shots, and the score for a kill (a fifth of it is also paid as money).
     */
    private static final int[] hpByKind = {60, 80, 100, 130, 170};
    private static final int[] speedByKind = {2, 2, 3, 2, 3};
    private static final int[] damageByKind = {8, 10, 12, 15, 18};
    private static final int[] shotDelayByKind = {70, 60, 55, 50, 45};
    private static final int[] scoreByKind = {50, 60, 80, 100, 130};

    /**
     * The enemy's own shot; it joins the render list right after the enemy.
     */
    public Projectile shot;
    /**
     * Set by the player's melee skill after a hit so it does not hit every frame; counts down here.
     */
    public int hitCooldown;
    private int kind;
    private int hp;
    private int speed;
    private int damage;
    private int attackTimer;
    private int hurtTimer;
    private Animation[] anims;

    public Enemy() {
        state = 17;
        // stateTimer holds the facing; 8 faces down.
        stateTimer = 8;
        shot = new Projectile();
        Animation[] source = LevelResources.enemySprites.animations;
        anims = new Animation[15];
        for (int i = 0; i < anims.length; i++) {
            // Each enemy has its own copies so their frames advance independently; LevelResources
            // must be loaded with at least 15 animations before any enemy is made.
            anims[i] = source[i].copy();
        }
    }

    /**
     * Per-level setup: every entry goes back to 17, then the level's size is set. On level 20 no
     * enemy is sent in; the boss raises all eleven from the ground (Boss skill 27).
     */
    public static void prepareLevel(int level) {
        if (enemies == null) {
            return;
        }
        for (int i = 0; i < enemies.length; i++) {
            // Every entry is reset, not just those below the old count, so no earlier shot stays
            // active.
            enemies[i].state = 17;
            enemies[i].shot.active = false;
        }
        if (level == 20) {
            // Every entry counts but none is in play until the boss raises it.
            enemyCount = enemies.length;
            pending = 0;
        } else {
            // Level 1 gives 3 slots, level 9 gives 6, and from level 21 the cap of 10 holds.
            enemyCount = 3 + level / 3;
            if (enemyCount > 10) {
                enemyCount = 10;
            }
            // Boss levels send fewer: 5 gives 4, 21 gives 12; level 1 gives 6, level 19 gives 42.
            if (level % 5 == 0 || level == 21) {
                pending = 2 + level / 2;
            } else {
                pending = 4 + level * 2;
            }
        }
        // With the post-decrement check below, the first enemy arrives on the 21st tick.
        spawnTimer = 20;
    }

    /**
     * Per-frame spawner (Stage.update, every level but 20): while playing, brings one dead entry
     * back every 40 frames, in a normal level until pending runs out, in the level-15 bonus while
     * its timer (LevelScreen.bonusTimer) lasts.
     */
    public static void tick() {
        if (enemies == null || LevelScreen.screenState != 0) {
            return;
        }
        // In a bonus stage pending is not used; only the level-15 bonus spawns, while its timer
        // lasts.
        if (LevelScreen.inBonusStage ? LevelScreen.level != 15 || LevelScreen.bonusTimer <= 0 : pending <= 0) {
            return;
        }
        if (spawnTimer-- > 0) {
            return;
        }
        // Only the first dead slot is used; with every slot busy the timer keeps falling below
        // zero, so a freed slot is refilled on the next tick.
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].state == 17) {
                // Tougher kinds join every 4 levels: level 1-3 only kind 0, level 16 on all five.
                int kinds = 1 + LevelScreen.level / 4;
                if (kinds > 5) {
                    kinds = 5;
                }
                // Mode 1 or 2 at random: walks in at a side or rises from the ground.
                enemies[i].activate(Config.random.nextInt(kinds), 1 + Config.random.nextInt(2));
                if (!LevelScreen.inBonusStage) {
                    pending--;
                }
                // With the post-decrement check, the next enemy comes 41 ticks later.
                spawnTimer = 40;
                return;
            }
        }
    }

    /**
     * Enemies still to beat this level: those in play plus those not sent in yet.
     */
    public static int countActive() {
        int count = pending;
        if (enemies != null) {
            for (int i = 0; i < enemyCount; i++) {
                // Dying enemies (state 16) still count until their animation ends.
                if (enemies[i].state != 17) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Brings this entry into play as kind 0-4. Mode 0 appears in place (the caller sets x and y,
     * as a treasure chest does), mode 1 walks in at a side of the level, mode 2 rises from the
     * ground (state 28) somewhere away from the player, as the boss's summons do.
     */
    public final void activate(int kind, int mode) {
        // Any non-negative kind is folded into 0-4.
        this.kind = kind % 5;
        // Kind 2 at level 10: 100 + 80 = 180 health and 12 + 5 = 17 damage a shot.
        hp = hpByKind[this.kind] + LevelScreen.level * 8;
        speed = speedByKind[this.kind];
        damage = damageByKind[this.kind] + LevelScreen.level / 2;
        fireDelay = shotDelayByKind[this.kind];
        // The first shot comes after half the usual delay.
        attackTimer = fireDelay / 2;
        hitCooldown = 0;
        prevX = 0;
        prevY = 0;
        stateTimer = 8;
        state = 1;
        if (mode == 1) {
            // Needs levelHeight above 122; y falls between 90 and levelHeight - 33, inside the
            // clamp in update.
            x = Config.random.nextInt(2) == 0 ? 40 : Stage.levelWidth - 40;
            y = 90 + Config.random.nextInt(Stage.levelHeight - 122);
        } else if (mode == 2) {
            // Needs levelWidth above 80.
            x = 40 + Config.random.nextInt(Stage.levelWidth - 80);
            y = 90 + Config.random.nextInt(Stage.levelHeight - 122);
            // Too close to the player: use the mirror spot across the level instead.
            if (Math.abs(x - PlayerData.instance.x) < 100 && Math.abs(y - PlayerData.instance.y) < 100) {
                // Only x is mirrored; y stays.
                x = Stage.levelWidth - x;
            }
            state = 28;
            anims[14].reset();
        }
    }

    /**
     * Hits are ignored while dying or dead. A kill pays score and money at once and may drop a
     * pickup; otherwise the enemy is knocked back for 8 frames along prevX/prevY, which the
     * caller may set after this call (Bullet3 does).
     */
    public final void takeDamage(int amount) {
        if (state == 16 || state == 17) {
            return;
        }
        hp -= amount;
        // The knock-back is zeroed here so a caller's values set after this call take effect.
        prevX = 0;
        prevY = 0;
        if (hp <= 0) {
            hp = 0;
            state = 16;
            anims[9].reset();
            LevelScreen.score += scoreByKind[kind];
            // Kind 4 pays 130 score and 26 money.
            PlayerData.money += scoreByKind[kind] / 5;
            Pickup.spawnRandom(x, y);
        } else {
            state = 15;
            hurtTimer = 8;
            anims[8].reset();
        }
    }

    /**
     * stateTimer is the facing: 1 left, 2 right, 4 up, 8 down, mapped to the animation order down,
     * left, right, up; any other value counts as down.
     */
    private int direction() {
        if (stateTimer == 1) {
            return 1;
        } else if (stateTimer == 2) {
            return 2;
        } else if (stateTimer == 4) {
            return 3;
        }
        return 0;
    }

    /**
     * Shoots along the facing when the shot is free, the delay has run out and the player can be
     * hit; the attack animation then plays once.
     */
    private boolean shoot() {
        int playerState = PlayerData.instance.state;
        // No shot while the player is in state 16, 17 or 19.
        if (attackTimer > 0 || shot.active || playerState == 16 || playerState == 17 || playerState == 19) {
            return false;
        }
        // stateTimer passes the facing, so the shot flies the way the enemy looks.
        shot.launch(x, y, stateTimer, damage, 2);
        attackTimer = fireDelay;
        state = 2;
        anims[4 + direction()].reset();
        return true;
    }

    /**
     * Lined up (within 8 px) and within 220 px: face the player, shoot, and close in to 60 px.
     * Otherwise walk along the axis with the smaller gap to line up.
     */
    private void chase() {
        int dx = PlayerData.instance.x - x;
        int dy = PlayerData.instance.y - y;
        int step = 0;
        if (Math.abs(dy) <= 8 && Math.abs(dx) <= 220) {
            // Facing is set before shooting so the shot goes toward the player.
            stateTimer = dx < 0 ? 1 : 2;
            if (shoot()) {
                return;
            }
            if (Math.abs(dx) > 60) {
                step = dx < 0 ? -speed : speed;
                x += step;
            }
        } else if (Math.abs(dx) <= 8 && Math.abs(dy) <= 220) {
            stateTimer = dy < 0 ? 4 : 8;
            if (shoot()) {
                return;
            }
            if (Math.abs(dy) > 60) {
                step = dy < 0 ? -speed : speed;
                y += step;
            }
        } else if (Math.abs(dx) < Math.abs(dy)) {
            // The step is limited to the gap so the enemy lines up exactly instead of
            // overshooting.
            step = Math.min(speed, Math.abs(dx));
            stateTimer = dx < 0 ? 1 : 2;
            x += dx < 0 ? -step : step;
        } else {
            step = Math.min(speed, Math.abs(dy));
            stateTimer = dy < 0 ? 4 : 8;
            y += dy < 0 ? -step : step;
        }
        // Lined up within 60 px, or with nothing left to close, the enemy stands idle.
        state = step != 0 ? 1 : 0;
        if (state == 1) {
            anims[direction()].advance();
        }
    }

    public final void update() {
        super.update();
        if (state == 17) {
            return;
        }
        if (hitCooldown > 0) {
            hitCooldown--;
        }
        if (attackTimer > 0) {
            attackTimer--;
        }
        if (state == 28) {
            // Rises until the animation reports its end, then walks.
            if (anims[14].advance()) {
                state = 1;
            }
        } else if (state == 16) {
            // A dying enemy keeps drifting by its knock-back.
            x += prevX;
            y += prevY;
            if (anims[9].advance()) {
                state = 17;
            }
        } else if (state == 15) {
            x += prevX;
            y += prevY;
            anims[8].advance();
            // Post-decrement: hurtTimer 8 gives 9 frames of knock-back.
            if (hurtTimer-- <= 0) {
                prevX = 0;
                prevY = 0;
                state = 1;
            }
        } else if (state == 2) {
            if (anims[4 + direction()].advance()) {
                state = 1;
            }
        } else {
            chase();
        }
        // Same walkable area as the player.
        if (x < 40) {
            x = 40;
        } else if (x > Stage.levelWidth - 40) {
            x = Stage.levelWidth - 40;
        }
        if (y < 90) {
            y = 90;
        } else if (y > Stage.levelHeight - 32) {
            y = Stage.levelHeight - 32;
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (state == 17) {
            return;
        }
        // Not drawn when more than 100 px off screen.
        if (screenX < -100 || screenX > GameEngine.width + 100 || screenY < -100 || screenY > GameEngine.height + 100) {
            return;
        }
        if (GameImages.logoImage != null) {
            // Anchor 3 is HCENTER | VCENTER, centred on the enemy, 3 px up.
            g.drawImage(GameImages.logoImage, screenX, screenY - 3, 3);
        }
        Animation anim;
        if (state == 28) {
            anim = anims[14];
        } else if (state == 16) {
            anim = anims[9];
        } else if (state == 15) {
            anim = anims[8];
        } else if (state == 2) {
            anim = anims[4 + direction()];
        } else {
            anim = anims[direction()];
        }
        anim.drawTransformed(screenX, screenY, g);
    }
}
