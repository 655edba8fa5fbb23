/*
 * Models the player character. Static tables hold stats per character and level. The instance's
 * update runs each tick and does several jobs: it reads key states from Core.KeyInput, drives a
 * state machine (idle 0, walk 1, fire 2, skill 11, hurt 15, death 16, gone 17, respawn 19), counts
 * down power-up timers, clamps the position and rebuilds the facing. paint then draws the
 * animation chosen by state, facing and weapon. stateTimer serves as the facing bitmask: 1 left, 2
 * right, 4 up, 8 down. create builds the static instance, and destroy drops it together with the
 * shared WeaponSystem and grenade.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayerData extends Actor {

    /**
     * Current level per character, from 1 to 5; 0 or less makes setCharacter return with nothing
     * changed. Level n reads column n - 1 of each stat table, so character 0 starts with the
     * values in column 0.
     */
    public static int[] levels = {1,0,0};

    /**
     * One row per character, one column per level; level 3 of character 1 gives attack power 30.
     */
    public static final int[][] attackPowers = {{20,25,30,35,45},{18,24,30,37,50},{25,32,39,47,60}
    };

    /**
     * Maximum health per character and level, indexed like attackPowers; the health power-up,
     * respawn and restore all read it, and character 2 at level 2 gets 170.
     */
    public static final int[][] maxHealths = {{100,120,150,190,250},{80,110,140,190,260},{130,170,220,270,320}
    };

    /**
     * Damage per character and level, copied into damage by setCharacter and passed to grenade
     * shots and to character 1's skill hits.
     */
    private static int[][] damages = {{50,65,80,95,110},{47,62,81,98,122},{56,72,86,102,130}
    };

    public static final int[][] prices = {{0,1590,2200,2900,3500},{3000,1750,2500,3200,4000},{5500,2000,2800,3500,4700} 
    };

    public static int money = 0;

    /**
     * Row of the stat tables in use, set only by setCharacter and also deciding which skill
     * behaviour update and paint run.
     */
    public int characterType;

    /**
     * Lowered by takeDamage and set to 0 on a fatal hit; setCharacter, respawn and restore refill
     * it to the maxHealths entry.
     */
    public int health;

    /**
     * Copied from attackPowers; added to damage when character 1's skill hits the boss.
     */
    public int attackPower;

    public int damage;

    /**
     * Pixels moved per walking tick; update sets it to 0 while shielded and back to 5 otherwise.
     */
    public int moveSpeed = 5;

    /**
     * Shared by all instances; each respawn takes one, and a finished death animation with lives
     * at 0 leads to state 17.
     */
    public static int lives;

    /**
     * Skill uses left; each accepted entry into state 11 costs one, and respawn or prepareLevel
     * refill it to 3.
     */
    public int skillCharges;

    /**
     * Shared countdown for the firing state 2 (set to 4) and for the skills of characters 1 and 2
     * (set to 25 or 50).
     */
    private int skillTimer;

    private boolean shielded;

    private int shieldTimer;

    boolean flashing;

    /**
     * Set to 100 by respawn and startHurtFlash; while flashing, takeDamage ignores hits and paint
     * skips drawing on even counts.
     */
    private int flashTimer;

    /**
     * Set by power-up 1, which halves weapons.fireInterval; update restores the interval when its
     * timer runs out.
     */
    boolean fireRateBoost;

    private int fireRateBoostTimer;

    /**
     * Set by power-up 2; while it holds, takeDamage halves incoming damage.
     */
    private boolean damageReduced;

    private int damageReducedTimer;

    /**
     * Set by power-up 3 for 300 counts and cleared by update when the timer runs out.
     */
    boolean luckyDrops;

    private int luckyDropsTimer;

    /**
     * Blink counter set to 5 by a damaging hit when it is not already running, and counted down by
     * update.
     */
    int invulnerableTimer;

    /**
     * While true in state 2, update advances effect frames 8 to 11 of weapons.sprite and paint
     * draws them for weapon 2; cleared when that animation ends.
     */
    boolean shotEffectActive;

    /**
     * While true in state 2, update advances the firing animation; cleared when it finishes or by
     * restore.
     */
    public boolean shotAnimating;

    /**
     * Animations for the chosen character, rebuilt by every setCharacter call that passes the
     * level check.
     */
    SpriteSet spriteSet;

    /**
     * Set by create and cleared by destroy; prepareLevel acts on it only when it is not null.
     */
    public static PlayerData instance;

    /**
     * Shared weapon state; the constructor creates it only when it is null, so it carries over to
     * new instances until destroy.
     */
    public static WeaponSystem weapons;

    /**
     * Projectile fired by character 0's skill; setCharacter creates it only when it is null.
     */
    public static Bullet2 grenade;

    public PlayerData()
    {
        // Keeps character 0 unlocked, so setCharacter(0) never returns early.
        if (levels[0] <= 0) {
            levels[0] = 1;
        }
        if (weapons == null) {
            weapons = new WeaponSystem();
        }
        state = 0;
        // If SaveData.lastCharacter has level 0, no stats, sprites or position are set here.
        setCharacter(SaveData.lastCharacter);
    }

    public final void setCharacter(int index)
    {
        // A level of 0 or below leaves the current character, stats, sprites and position
        // untouched.
        if (levels[index] <= 0) {
            return;
        }
        characterType = index;
        // Level n reads column n - 1: character 1 at level 2 gets health 110, attack 24 and damage
        // 62.
        health = maxHealths[index][levels[index] - 1];
        attackPower = attackPowers[index][levels[index] - 1];
        damage = damages[index][levels[index] - 1];
        if (grenade == null) {
            grenade = new Bullet2();
        }
        skillCharges = 3;
        // hitPoints and fireDelay are both set to 50 for every character.
        hitPoints = 50;
        fireDelay = hitPoints;
        // Only a zero coordinate is replaced, so a player already placed keeps its position when
        // the character changes.
        if (x == 0) {
            x = 100;
        }
        if (y == 0) {
            y = 100;
        }
        // Every character change leaves the player facing down (bit 8).
        stateTimer = 8;
        spriteSet = new SpriteSet();
        // Characters 0 and 1 have their own sprite files; index 2 loads the soldier set.
        if (index == 0) {
            spriteSet.load("/jack.sprite");
        } else if (index == 1) {
            spriteSet.load("/sharon.sprite");
        } else {
            spriteSet.load("/Soldier.sprite");
        }
    }

    public final void usePowerUp(int index)
    {
        // Indexes outside 0 to 4 do nothing, and 4 falls into the empty default case.
        if (index > 4 || index < 0) {
            return;
        }
        switch (index) {
            default:
                return;
            case 0:
                // Heals 30% of the maximum with integer division, then caps at the maximum: with a
                // maximum of 140, health 120 gains 42 to reach 162 and is capped to 140.
                health = health + maxHealths[characterType][levels[characterType] - 1] * 30 / 100;
                if (health > maxHealths[characterType][levels[characterType] - 1]) {
                    health = maxHealths[characterType][levels[characterType] - 1];
                }
                System.out.println("Tang mau");
                return;
            case 1:
                // Each timed effect starts at 300. update checks timer-- < 0, so the effect stays
                // on for 301 updates and is cleared during the 302nd.
                fireRateBoost = true;
                fireRateBoostTimer = 300;
                // Halves the interval derived from the current weapon. update restores the
                // full value when the effect ends.
                weapons.fireInterval = WeaponSystem.fireIntervals[weapons.weapon][WeaponSystem.levels[weapons.weapon] - 1] / 2;
                return;
            case 2:
                damageReduced = true;
                damageReducedTimer = 300;
                return;
            case 3:
                luckyDrops = true;
                luckyDropsTimer = 300;
                return;
        }
    }

    /**
     * Applies a requested state, and several targets take effect only from certain current states;
     * 12 to 14 and unknown values are ignored.
     */
    private void changeState(int newState)
    {
        switch (newState) {
            case 0:
                state = newState;
                return;
            case 1:
                // A walk request clears a held key 18. Walking starts only from state 0; from
                // state 2, the cleared key lets update return to 0 once skillTimer runs out.
                if (Core.KeyInput.isKeyDown((short) 18)) {
                    Core.KeyInput.keyStates[18] = 0;
                }
                if (state == 0) {
                    state = newState;
                }
                return;
            case 2:
                // Firing starts only from idle, but every call resets skillTimer to 4. update
                // calls this each tick while key 18 is down, and state 2 decrements the timer only
                // once per tick, so it never reaches 0 while the key is held.
                if (state == 0) {
                    state = 2;
                }
                skillTimer = 4;
                return;
            case 11:
                System.out.println("skill................");
                // A skill needs state 0 or 1 and at least one charge; otherwise the call changes
                // nothing.
                if ((state == 0 || state == 1) && skillCharges > 0) {
                    System.out.println("skill 1");
                    // Character 0 restarts its four facing skill animations, while characters 1
                    // and 2 get a timed skill of 25 or 50 ticks.
                    if (characterType == 0) {
                        spriteSet.animations[24].reset();
                        spriteSet.animations[25].reset();
                        spriteSet.animations[26].reset();
                        spriteSet.animations[27].reset();
                    }
                    if (characterType == 1) {
                        skillTimer = 25;
                    }
                    if (characterType == 2) {
                        skillTimer = 50;
                    }
                    skillCharges--;
                    state = newState;
                }
                return;
            case 19:
                // Respawn costs a life, refills charges and health, and starts a 100-count flash
                // during which takeDamage ignores hits.
                skillCharges = 3;
                lives--;
                flashTimer = 100;
                flashing = true;
                health = maxHealths[characterType][levels[characterType] - 1];
                state = newState;
                return;
            case 16:
                // Restarts the four death animations before entering state 16.
                spriteSet.animations[20].reset();
                spriteSet.animations[21].reset();
                spriteSet.animations[22].reset();
                spriteSet.animations[23].reset();
                state = newState;
                return;
            case 17:
                state = newState;
                return;
            case 15:
                // A request for 15 sets state 0 rather than 15.
                state = 0;
                return;
            case 12:
            case 13:
            case 14:
            default:
                return;
        }
    }

    public final void startHurtFlash()
    {
        // Uses the same 100-count flash as respawn, so hits are ignored until it ends.
        flashTimer = 100;
        flashing = true;
    }

    /**
     * Called once per passed level: back to idle with effects cleared and health refilled.
     */
    public final void restore()
    {
        state = 0;
        shotAnimating = false;
        shotEffectActive = false;
        shielded = false;
        health = maxHealths[characterType][levels[characterType] - 1];
    }

    public final void takeDamage(int incomingDamage)
    {
        // The halving happens before the flash check, and odd damage rounds down, so 15 becomes 7.
        if (damageReduced) {
            incomingDamage /= 2;
        }
        if (flashing) {
            return;
        }
        System.out.println((new StringBuffer()).append("TT ").append(state).toString());
        // Only states 0, 1 and 2 lose health; in any other state the hit only plays the sound.
        if (state == 0 || state == 1 || state == 2) {
            health -= incomingDamage;
            if (health > 0) {
                // A surviving hit goes through changeState(15), which sets state 0. Health at 0 or
                // below is clamped to 0 and starts death state 16.
                changeState(15);
            } else {
                changeState(16);
                health = 0;
            }
            // invulnerableTimer only drives blinking in paint; it does not block damage
            // here.
            if (invulnerableTimer <= 0) {
                invulnerableTimer = 5;
            }
        }
        // The sound plays when sound is enabled, except on platform 7.
        if (Core.SoundManager.instance.isEnabled() && Core.GameEngine.platform != 7) {
            Core.SoundManager.instance.play(4);
        }
    }

    public final void activateShield()
    {
        shielded = true;
        shieldTimer = 100;
    }

    public final void update()
    {
        // Actor's update runs first; while LevelScreen.screenState is 2, nothing else advances,
        // timers included.
        super.update();
        if (LevelScreen.screenState == 2) {
            return;
        }
        // Weapon keys are released after one switch, so a held key changes the weapon only once.
        if (Core.KeyInput.isKeyDown((short) 1)) {
            weapons.selectWeapon(weapons.weapon - 1);
            Core.KeyInput.releaseKey((short) 1);
        }
        if (Core.KeyInput.isKeyDown((short) 3)) {
            weapons.selectWeapon(weapons.weapon + 1);
            Core.KeyInput.releaseKey((short) 3);
        }
        // The skill key is also released after use, so holding it requests one skill.
        if (Core.KeyInput.isKeyDown((short) 0)) {
            changeState(11);
            Core.KeyInput.releaseKey((short) 0);
        }
        if (Core.KeyInput.isKeyDown((short) 18)) {
            changeState(2);
        }
        if (invulnerableTimer > 0) {
            invulnerableTimer--;
        }
        weapons.update();
        // With shieldTimer at 100, the shield ends during the 102nd update, and moveSpeed stays 0
        // on that tick as well.
        if (shielded) {
            if (shieldTimer-- < 0) {
                shielded = false;
            }
            moveSpeed = 0;
        } else {
            moveSpeed = 5;
        }
        // The restored interval is read for the weapon and level current at that moment.
        if (fireRateBoost && fireRateBoostTimer-- < 0) {
            fireRateBoost = false;
            weapons.fireInterval = WeaponSystem.fireIntervals[weapons.weapon][WeaponSystem.levels[weapons.weapon] - 1];
        }
        if (damageReduced && damageReducedTimer-- < 0) {
            damageReduced = false;
        }
        if (luckyDrops && luckyDropsTimer-- < 0) {
            luckyDrops = false;
        }
        // Any movement key requests walking, but changeState(1) switches only from idle.
        if (Core.KeyInput.isKeyDown((short) 12) || Core.KeyInput.isKeyDown((short) 13) || Core.KeyInput.isKeyDown((short) 14) || Core.KeyInput.isKeyDown((short) 15)) {
            changeState(1);
        }
        switch (state) {
            case 1:
                {
                    // The walk animation index is facing row * 3 + weapon, with row 0 down, 1
                    // left, 2 right and 3 for anything else such as up; facing left with weapon 2
                    // plays animation 5.
                    int frame = 0;
                    if (stateTimer == 8) {
                        frame = 0;
                    } else if (stateTimer == 1) {
                        frame = 1;
                    } else if (stateTimer == 2) {
                        frame = 2;
                    } else {
                        frame = 3;
                    }
                    frame = frame * 3 + weapons.weapon;
                    spriteSet.animations[frame].advance();
                    prevX = 0;
                    prevY = 0;
                    // On level 15, while inBonusStage and screenState is 0, up and down are
                    // cleared so only horizontal walking is possible.
                    if (LevelScreen.inBonusStage && LevelScreen.level == 15 && LevelScreen.screenState == 0) {
                        Core.KeyInput.releaseKey((short) 12);
                        Core.KeyInput.releaseKey((short) 13);
                    }
                    // Only one axis moves per tick, checked in the order up, down, left, right;
                    // with no movement key the player returns to idle.
                    if (Core.KeyInput.isKeyDown((short) 12)) {
                        prevY = -moveSpeed;
                    } else if (Core.KeyInput.isKeyDown((short) 13)) {
                        prevY = moveSpeed;
                    } else if (Core.KeyInput.isKeyDown((short) 14)) {
                        prevX = -moveSpeed;
                    } else if (Core.KeyInput.isKeyDown((short) 15)) {
                        prevX = moveSpeed;
                    } else {
                        changeState(0);
                    }
                    x += prevX;
                    y += prevY;
                }
                break;

            case 2:
                // Moving while firing clears key 18 through changeState(1), but with weapon 2 only
                // after skillTimer reaches 0. State 2 then ends at the next check once key 18 is
                // up and skillTimer is 0.
                if (skillTimer > 0) {
                    skillTimer--;
                }
                if ((Core.KeyInput.isKeyDown((short) 12) || Core.KeyInput.isKeyDown((short) 13) || Core.KeyInput.isKeyDown((short) 14) || Core.KeyInput.isKeyDown((short) 15)) && (weapons.weapon == 2 && skillTimer <= 0 || weapons.weapon != 2)) {
                    changeState(1);
                }
                if (!Core.KeyInput.isKeyDown((short) 18) && skillTimer <= 0) {
                    changeState(0);
                }
                if (shotAnimating) {
                    int frame = 0;
                    if (stateTimer == 8) {
                        frame = 0;
                    } else if (stateTimer == 1) {
                        frame = 1;
                    } else if (stateTimer == 2) {
                        frame = 2;
                    } else {
                        frame = 3;
                    }
                    // Firing animations come after the walking ones at 12 + row * 3 + weapon, so
                    // facing up with weapon 0 is animation 21.
                    frame = 12 + frame * 3 + weapons.weapon;
                    if (spriteSet.animations[frame].advance()) {
                        shotAnimating = false;
                    }
                }
                // Effect frames 8 to 11 of weapons.sprite stand for facing down, left, right and
                // other; when that animation ends, shotEffectActive is cleared.
                if (weapons.weapon == 2) {
                    if (shotEffectActive) {
                        int frame = 0;
                        if (stateTimer == 8) {
                            frame = 8;
                        } else if (stateTimer == 1) {
                            frame = 9;
                        } else if (stateTimer == 2) {
                            frame = 10;
                        } else {
                            frame = 11;
                        }
                        if (weapons.sprite.animations[frame].advance()) {
                            shotEffectActive = false;
                        }
                    }
                } else if (shotEffectActive) {
                    int frame = 0;
                    if (stateTimer == 8) {
                        frame = 8;
                    } else if (stateTimer == 1) {
                        frame = 9;
                    } else if (stateTimer == 2) {
                        frame = 10;
                    } else {
                        frame = 11;
                    }
                    if (weapons.sprite.animations[frame].advance()) {
                        shotEffectActive = false;
                    }
                }
                break;

            case 11:
                // Character 0 fires while the facing frame's frameIndex is 2. Left and right shots
                // start 10 px to that side.
                if (characterType == 0) {
                    switch (stateTimer) {
                    case 4:
                        if (spriteSet.animations[27].advance()) {
                            changeState(0);
                        }
                        if (spriteSet.animations[27].frameIndex == 2) {
                            grenade.fire(stateTimer, x, y, damage);
                        }
                        break;

                    case 1:
                        if (spriteSet.animations[25].advance()) {
                            changeState(0);
                        }
                        if (spriteSet.animations[25].frameIndex == 2) {
                            grenade.fire(stateTimer, x - 10, y, damage);
                        }
                        break;

                    case 2:
                        if (spriteSet.animations[26].advance()) {
                            changeState(0);
                        }
                        if (spriteSet.animations[26].frameIndex == 2) {
                            grenade.fire(stateTimer, x + 10, y, damage);
                        }
                        break;

                    case 8:
                        if (spriteSet.animations[24].advance()) {
                            changeState(0);
                        }
                        if (spriteSet.animations[24].frameIndex == 2) {
                            grenade.fire(stateTimer, x, y, damage);
                        }
                        break;
                    }
                }
                if (characterType == 1) {
                    if (skillTimer-- < 0) {
                        changeState(0);
                    }
                    spriteSet.animations[24].advance();
                    spriteSet.animations[25].advance();
                    spriteSet.animations[26].advance();
                    spriteSet.animations[27].advance();
                    // The check reads state after the countdown, so the tick that ends the skill
                    // deals no hits. With skillTimer at 25, there are 26 hitting ticks before the
                    // 27th ends the skill.
                    if (state == 11 && characterType == 1) {
                        for (int i = 0; i < Enemy.enemyCount; i++) {
                            if (Enemy.enemies[i].state != 16 && Enemy.enemies[i].state != 17 && Enemy.enemies[i].hitCooldown <= 0) {
                                int enemyX = Enemy.enemies[i].x;
                                int enemyY = Enemy.enemies[i].y;
                                // Hits enemies less than 50 px away on both axes and on the facing
                                // side. Facing left (1), an enemy 30 px left and 20 px below is
                                // hit and then skipped while its hitCooldown stays above 0.
                                if (Math.abs(enemyX - x) < 50 && Math.abs(enemyY - y) < 50 && (enemyX < x && stateTimer == 1 || enemyX > x && stateTimer == 2 || enemyY < y && stateTimer == 4 || enemyY > y && stateTimer == 8)) {
                                    Enemy.enemies[i].takeDamage(damage);
                                    Enemy.enemies[i].hitCooldown = 10;
                                }
                            }
                        }

                        // The boss is hit under the same range and facing rule, but only while it
                        // is alive and its stunTimer is 0 or below.
                        if (Boss.instance.alive && Boss.instance.stunTimer <= 0) {
                            int bossX = Boss.instance.x;
                            int bossY = Boss.instance.y;
                            if (Math.abs(bossX - x) < 50 && Math.abs(bossY - y) < 50 && (bossX < x && stateTimer == 1 || bossX > x && stateTimer == 2 || bossY < y && stateTimer == 4 || bossY > y && stateTimer == 8)) {
                                // The boss takes damage plus attackPower, and stunTimer 10 limits
                                // how often it is hit.
                                Boss.instance.takeDamage(damage + attackPower);
                                Boss.instance.stunTimer = 10;
                            }
                        }
                    }
                }
                if (characterType == 2) {
                    // Zeroing prevX and prevY stops the player and keeps the facing rebuild at the
                    // end of update from overriding the spin. The facing cycles down, left, up,
                    // right, and weapons.fire runs every tick, the ending one included: 52 shots
                    // with skillTimer at 50.
                    prevX = 0;
                    prevY = 0;
                    spriteSet.animations[24].advance();
                    if (skillTimer-- < 0) {
                        changeState(0);
                    }
                    // spin to the next direction every tick
                    switch (stateTimer) {
                    case 0:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    default:
                        break;

                    case 4:
                        stateTimer = 2;
                        break;

                    case 1:
                        stateTimer = 4;
                        break;

                    case 2:
                        stateTimer = 8;
                        break;

                    case 8:
                        stateTimer = 1;
                        break;
                    }
                    weapons.fire();
                }
                break;

            case 15:
                {
                    // The hurt animation index is 23 facing up, 25 facing down and 24 otherwise;
                    // when it ends, the player returns to idle.
                    int frame = 0;
                    if (stateTimer == 4) {
                        frame = 0;
                    } else if (stateTimer == 8) {
                        frame = 2;
                    } else {
                        frame = 1;
                    }
                    if (spriteSet.animations[frame + 23].advance()) {
                        changeState(0);
                    }
                    break;
                }

            case 16:
                {
                    // The death animation is 20 facing down, 21 up and 22 otherwise. When it ends,
                    // a remaining life respawns through state 19, and none leads to state 17.
                    int frame = 0;
                    if (stateTimer == 8) {
                        frame = 0;
                    } else if (stateTimer == 4) {
                        frame = 1;
                    } else {
                        frame = 2;
                    }
                    if (spriteSet.animations[frame + 20].advance()) {
                        if (lives > 0) {
                            changeState(19);
                        } else {
                            changeState(17);
                        }
                    }
                }
                break;

            // Respawn lasts one tick before idle.
            case 19:
                changeState(0);
                break;
            }
        // The flash ends during the update after flashTimer drops below 0, so a start of 100 gives
        // 102 flashing updates.
        if (flashing && flashTimer-- < 0) {
            flashing = false;
        }
        // Outside a visible exit gate, the position is clamped to 40 px from each side, 90 px from
        // the top and 32 px from the bottom. Inside the gate rectangle no clamping happens, so the
        // player can walk beyond those limits through it.
        if (!Stage.exitGate.visible || Stage.exitGate.visible && !contains(x, y, Stage.exitGate.x, Stage.exitGate.y, Stage.exitGate.width, Stage.exitGate.height)) {
            if (x < 40) {
                x = 40;
            }
            if (x > Stage.levelWidth - 40) {
                x = Stage.levelWidth - 40;
            }
            if (y < 90) {
                y = 90;
            }
            if (y > Stage.levelHeight - 32) {
                y = Stage.levelHeight - 32;
            }
        }
        // Facing is rebuilt from this tick's movement as a bitmask. Walking moves one axis, so one
        // bit is set, and a tick without movement keeps the old facing.
        if (prevX != 0 || prevY != 0) {
            stateTimer = 0;
            if (prevX > 0) {
                stateTimer |= 2;
            }
            if (prevX < 0) {
                stateTimer |= 1;
            }
            if (prevY > 0) {
                stateTimer |= 8;
            }
            if (prevY < 0) {
                stateTimer |= 4;
            }
        }
    }

    public static boolean contains(int px, int py, int rectX, int rectY, int width, int height)
    {
        // Edges count as inside: a point at rectX + width is contained.
        if (px < rectX || px > rectX + width || py < rectY || py > rectY + height) {
            return false;
        } else {
            return true;
        }
    }

    public final void paint(Graphics g)
    {
        // Actor's paint runs before any early return. State 17 draws nothing more, and both the
        // flash and the invulnerable blink hide the player on even counts.
        super.paint(g);
        if (state == 17) {
            return;
        }
        if (flashing && flashTimer % 2 == 0) {
            return;
        }
        if (invulnerableTimer > 0 && invulnerableTimer % 2 == 0) {
            return;
        }
        int frame = 0;
        // The marker is drawn centred (anchor 3 is horizontal plus vertical centre) 4 px above the
        // position, before the character sprite.
        g.drawImage(GameImages.logoImage, screenX, screenY - 4, 3);
        if (state == 0) {
            if (stateTimer == 8) {
                frame = 0;
            } else if (stateTimer == 1) {
                frame = 1;
            } else if (stateTimer == 2) {
                frame = 2;
            } else {
                frame = 3;
            }
            frame = frame * 3 + weapons.weapon;
            spriteSet.animations[frame].drawTransformed(screenX, screenY, g);
        } else if (state == 1) {
            if (stateTimer == 8) {
                frame = 0;
            } else if (stateTimer == 1) {
                frame = 1;
            } else if (stateTimer == 2) {
                frame = 2;
            } else {
                frame = 3;
            }
            frame = frame * 3 + weapons.weapon;
            spriteSet.animations[frame].drawTransformed(screenX, screenY, g);
        } else if (state == 2) {
            if (stateTimer == 8) {
                frame = 0;
            } else if (stateTimer == 1) {
                frame = 1;
            } else if (stateTimer == 2) {
                frame = 2;
            } else {
                frame = 3;
            }
            frame = 12 + frame * 3 + weapons.weapon;
            spriteSet.animations[frame].drawTransformed(screenX, screenY, g);
            // Only weapon 2 draws the effect here, although update advances it for every weapon.
            if (shotEffectActive && weapons.weapon == 2) {
                int dx;
                int dy;
                if (stateTimer == 8) {
                    frame = 8;
                    dx = -7;
                    dy = -7;
                } else if (stateTimer == 1) {
                    frame = 9;
                    dx = -27;
                    dy = -27;
                } else if (stateTimer == 2) {
                    frame = 10;
                    dx = 27;
                    dy = -27;
                } else {
                    frame = 11;
                    dx = 7;
                    dy = -50;
                }
                weapons.sprite.animations[frame].drawTransformed(screenX + dx, screenY + dy, g);
            }
        } else if (state == 11) {
            // Skill frames 24 to 27 follow down, left, right and up; character 2 always draws
            // animation 24 while spinning.
            if (characterType == 0) {
                if (stateTimer == 8) {
                    frame = 24;
                } else if (stateTimer == 1) {
                    frame = 25;
                } else if (stateTimer == 2) {
                    frame = 26;
                } else if (stateTimer == 4) {
                    frame = 27;
                }
                spriteSet.animations[frame].drawTransformed(screenX, screenY, g);
            } else if (characterType == 1) {
                if (stateTimer == 8) {
                    frame = 24;
                } else if (stateTimer == 1) {
                    frame = 25;
                } else if (stateTimer == 2) {
                    frame = 26;
                } else if (stateTimer == 4) {
                    frame = 27;
                }
                spriteSet.animations[frame].drawTransformed(screenX, screenY, g);
            } else if (characterType == 2) {
                spriteSet.animations[24].drawTransformed(screenX, screenY, g);
            }
        } else if (state == 15) {
            if (stateTimer == 8) {
                frame = 0;
            } else if (stateTimer == 4) {
                frame = 1;
            } else {
                frame = 2;
            }
            // Facing right reuses the side frame flipped, and facing left draws it as is.
            if (stateTimer == 2) {
                spriteSet.animations[frame + 23].drawFlipped(screenX, screenY, g);
            } else {
                spriteSet.animations[frame + 23].draw(screenX, screenY, g);
            }
        } else if (state == 16) {
            if (stateTimer == 8) {
                frame = 0;
            } else if (stateTimer == 4) {
                frame = 1;
            } else {
                frame = 2;
            }
            // The same flip rule as the hurt animation applies to the death frames.
            if (stateTimer == 2) {
                spriteSet.animations[frame + 20].drawFlipped(screenX, screenY, g);
            } else {
                spriteSet.animations[frame + 20].draw(screenX, screenY, g);
            }
        }
        if (shielded) {
            // The shield overlay uses sprite 20 of the boss, so Boss.instance must not be null
            // while shielded.
            Boss.instance.sprites[20].drawTransformed(screenX, screenY, g);
        }
    }

    public static void prepareLevel(int level)
    {
        // level is not read; only an existing instance gets its skill charges refilled.
        if (instance != null) {
            instance.skillCharges = 3;
        }
    }

    public static void create()
    {
        // Replaces any earlier instance; WeaponSystem and grenade are reused if they still exist.
        instance = new PlayerData();
    }

    public static void destroy()
    {
        // Clearing weapons and grenade makes the next create build fresh ones.
        instance = null;
        weapons = null;
        grenade = null;
    }
}
