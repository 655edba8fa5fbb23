/*
 * Runs one boss fight per level as a state machine that update and paint drive once per frame.
 * setLevel loads the level's stats and sprites, and it must run before the first update or paint,
 * since both index sprites. Each update recharges the aggro and lunge timers. While the boss
 * stands or walks and the player is not flashing, the level then chooses a skill, the state held
 * in actionState is advanced, and lunge, dash and beam hits are tested against
 * PlayerData.instance. actionState is written only by triggerAction and setLevel, and the skill
 * cases there guard on state, aggro or alignment, so a caller can request several skills in one
 * update and usually only the first that fits starts. The ten projectiles, ten fireballs and the
 * helicopter are allocated once and reused by every level.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Boss with five levels, each with its own sprite set, stats and skills, run as a state machine on
 * actionState. Facing is kept in stateTimer as 1 left, 2 right, 4 up, 8 down. There is one static
 * instance, created with create() and configured with setLevel().
 */
public final class Boss
extends Actor {

    /**
     * Boss level indices 0 to 4, used both as case labels and as direct indices into the per-level
     * tables below.
     */
    private static final int lv_1 = 0;
    private static final int lv_2 = 1;
    private static final int lv_3 = 2;
    private static final int lv_4 = 3;

    private static final int lv_5 = 4;

    /**
     * Indexed by level, like the three tables after it, so setLevel throws
     * ArrayIndexOutOfBoundsException for a level outside 0 to 4.
     */
    public static final int[] maxHpByLevel = new int[]{750, 1000, 1325, 1785, 3000};
    /**
     * Copied into damage by setLevel. The lunge, the dash, the beam and every projectile the boss
     * launches deal this same value.
     */
    private static int[] damageByLevel = new int[]{65, 78, 75, 85, 95};
    /**
     * Added to LevelScreen.score when triggerAction(16) runs on death.
     */
    private static int[] rewardByLevel = new int[]{500, 1700, 2400, 3800, 5000};
    /**
     * Added to PlayerData.money on death; for example, lv_1 adds 150 money and 500 score.
     */
    private static int[] scoreByLevel = new int[]{150, 350, 500, 650, 2000};
    /**
     * Boss level 0 to 4 set by setLevel. It selects the skill set, the movement style and the
     * sprite layout used in update and paint.
     */
    public int level;
    /**
     * Current state code, listed above triggerAction. update and paint both switch on it and pair
     * it with the facing in stateTimer to pick a sprite.
     */
    public int actionState;
    /**
     * Walking step in pixels per update. Vertical wander, chase and retreat steps use speed / 2
     * with integer division, so 3 gives 1. The dash of state 21 uses four times speed.
     */
    private int speed;
    //HP
    public int hp;
    //DAME
    public int damage;
    //RANGE
    private int range;
    /**
     * One-shot latch shared by dodgeArrows and the casts of states 23 and 24. A value of 0 means
     * not yet done; 1 means the dodge direction is chosen or the cast projectile has been
     * launched.
     */
    private int attackPhase;

    /**
     * Set by setLevel and cleared on death; paint draws nothing while it is false.
     */
    public boolean alive;
    // Coffin opened in the level-20 bonus (0..3); LevelFlow picks the reward set from it.
    public int bonusChoice;
    Region bonusPanel = new Region();
    /**
     * Number of updates aggro stays off after a skill clears it. setLevel sets a per-level value,
     * and most skills overwrite it with their own.
     */
    private int aggroDelay;
    /**
     * Counts updates while aggro is false and resets to 0 when aggro comes back.
     */
    private int aggroTimer;
    /**
     * Permission to start a skill. Most skill starts in triggerAction clear it, and update sets it
     * again after aggroDelay.
     */
    boolean aggro;
    /**
     * Set when the lv_4 ground-fire cast ends. While it is true, paint draws nothing for lv_4 and
     * skill 28 is refused. Skills 26 and 27 and any accepted hit clear it.
     */
    private boolean hidden;

    // ----- Hồi chiêu đòn tấn công thường -----
    private int skillCooldown;
    /**
     * Counts updates while skillReady is false.
     */
    private int skillTimer;
    /**
     * Gate for the lunge of state 3. It starts false, so a new instance can lunge only after its
     * first cooldown has run.
     */
    private boolean skillReady;

    //-----------------
    Animation[] sprites;
    //-----------------Skill 25
    private int skill25Timer;
    // bien dung chung
    private Random random;
    /**
     * Updates left before wander draws a new random direction.
     */
    private int moveTimer;
    /**
     * The one boss used by prepareLevel and read by summonHelicopter and the lv_4 fireball code.
     * It is null until create and after destroy.
     */
    public static Boss instance;
    /**
     * Pool of ten shared by every ranged skill. fireBirds reuses slots 0 and 1 and the poison
     * spray reuses slots 0 to 4 without checking active; the other skills look for an inactive
     * slot.
     */
    public Projectile[] projectiles;
    /**
     * Static and replaced on every setLevel; sprites holds the animations taken from the loaded
     * set.
     */
    private static SpriteSet spriteSet;

    /**
     * The single support unit of skill 26; a new summon is refused while it is active.
     */
    public ChaseEnemy helicopter;

    /**
     * Ring of fire-trail bullets dropped by lv_4 while walking.
     */
    public Bullet[] fireballs;
    /**
     * Next ring slot. It wraps from 9 back to 0, so the eleventh drop reuses the first bullet.
     */
    private int fireballIndex;
    /**
     * Grows by speed on each walking update of lv_4 and fires once past 20. With lv_4's speed of 2
     * that is one drop every 11 walking updates.
     */
    private int fireTimer;

    //Bị đánh lùi
    int stunTimer;
    /**
     * Updates left in the hit-counting window; each accepted hit sets it back to 10.
     */
    private int hurtTimer;
    /**
     * Hits landed while the window stays open. update zeroes it once hurtTimer has run out, and
     * lv_2 counts it towards its dash.
     */
    private int hurtCount;

    // ----- Skill 30 (summon minions) -----
    private int skill30Timer;

    // ----- Skill 31 (fire birds) -----
    private int skill31Timer;

    // ----- Skill 32 -----
    private int skill32Timer;

    // đếm frame cho hiệu ứng nhấp nháy
    private int frameCounter;

    /**
     * Toggled on each fireball drop, so consecutive trail bullets alternate their flipped flag.
     */
    private boolean flip;

    /**
     * Replaces any previous boss. The new one stays not alive until setLevel runs.
     */
    public static void create() {
        instance = new Boss();
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Opening coffin i in the level-20 bonus records the choice and raises the boss again; the
     * coffin then puts it at its own position.
     */
    public final void openDoor(int i) {
        bonusChoice = i;
        // Reapplying the current level refills hp, reloads sprites, deactivates projectiles and
        // resets the boss to 300, 300 in the standing state.
        setLevel(level);
    }

    /**
     * Only game levels 5, 10, 15, 20 and 21 map to a boss; any other value leaves the instance
     * untouched. create must have run first, because instance is dereferenced.
     */
    public static void prepareLevel(int gameLevel) {
        switch (gameLevel) {
            case 5:
                instance.setLevel(Boss.lv_1);
                break;

            case 10:
                instance.setLevel(Boss.lv_2);
                break;

            case 15:
                instance.setLevel(Boss.lv_3);
                break;
            case 20:
                instance.setLevel(Boss.lv_4);
                break;
            case 21:
                instance.setLevel(Boss.lv_5);
                break;

        }
    }

    /**
     * Minion and fireball pools are allocated once, ten of each, and reused across levels.
     * setLevel only deactivates the projectiles.
     */
    public Boss() {
        String[] names = new String[]{"Rết khổng lồ", "Người bảo vệ lăng mộ", "Anubis", "Bastet", "Pharaon"};
        // Default walking speed. setLevel resets it too, and lv_1 keeps it.
        speed = 2;
        // Every random choice the boss makes draws from the shared Config.random.
        random = Config.random;
        // Stays false until setLevel, so paint draws nothing for a boss that was only created.
        alive = false;

        //Khoi tao sung
        projectiles = new Projectile[10];
        for (int i = 0; i < projectiles.length; i++) {
            projectiles[i] = new Projectile();
        }
        
        //Khoi tao cho phi co
        helicopter = new ChaseEnemy();

        //Khoi tao lua
        fireballs = new Bullet[10];
        // Ten fireballs, matching the ten-slot ring walked by fireballIndex.
        for (int i = 0; i < 10; i++) {
            fireballs[i] = new Bullet();
        }

    }

    public final void setLevel(int theLevel) {
        // Reset first because lv_1 sets no speed of its own and would otherwise keep the previous
        // level's value.
        speed = 2;
        // Clears projectiles left over from a previous level so none stay active into the new fight.
        for (int i = 0; i < projectiles.length; i++) {
            this.projectiles[i].active = false;
        }

        this.alive = true;
        level = theLevel;
        damage = damageByLevel[theLevel];
        // hp restarts at full for the level; for example, lv_3 gets 1325.
        hp = Boss.maxHpByLevel[theLevel];
        // A fresh set is loaded on every call, and sprites is rebuilt from it below.
        spriteSet = new SpriteSet();

//--------------- Srite set ----------------
        switch (theLevel) {
            // lv_1 sets no skillCooldown, so it keeps the value of the last level loaded, or 0 on
            // the first call; lv_1 never requests the lunge.
            case lv_1:
                //Khoi tao duong dan de load ra bo sprites
                spriteSet.load("/boss-lv-1.sprite");
                sprites = new Animation[spriteSet.animations.length];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = spriteSet.animations[i].copy();
                }
                aggroDelay = 100;
                // range is measured in grid cells on the same row or column. range 0 on later
                // levels means the player must share the boss's exact cell.
                range = 4;
                break;

            case lv_2:
                //Khoi tao duong dan de load ra bo sprites
                spriteSet.load("/lion.sprite");
                sprites = new Animation[spriteSet.animations.length];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = spriteSet.animations[i].copy();
                }
                // Range 3 lets the lv_2 lunge start from up to 3 cells away on a shared row or
                // column. For example, boss column 5 and player column 8 on one row qualifies, but
                // column 9 does not.
                range = 3;
                aggroDelay = 100;
                skillCooldown = 30;
                // With speed 4, the dash of state 21 moves 16 px per update.
                speed = 4;
                break;
            case lv_3:
                speed = 3;
                //Khoi tao duong dan de load ra bo sprites
                spriteSet.load("/horus.sprite");
                sprites = new Animation[spriteSet.animations.length];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = spriteSet.animations[i].copy();
                }
                range = 0;
                aggroDelay = 100;
                skillCooldown = 30;
                aggroDelay = 100;
                break;
            case lv_4:
                speed = 2;
                spriteSet.load("/anubis.sprite");
                sprites = new Animation[spriteSet.animations.length];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = spriteSet.animations[i].copy();
                }
                range = 0;
                skillCooldown = 30;
                // With aggroDelay 10, lv_4 gets its first skill chance much sooner than the levels
                // at 100; its casts then set their own longer delays.
                aggroDelay = 10;

                break;
            case lv_5:
                //tang toc do chay
                speed = 3;

                spriteSet.load("/pharaon.sprite");
                sprites = new Animation[spriteSet.animations.length];
                for (int i = 0; i < sprites.length; i++) {
                    sprites[i] = spriteSet.animations[i].copy();
                }
                range = 0;
                aggroDelay = 100;
                skillCooldown = 30;
                aggroDelay = 100;
                break;
        }

//--------------------------------------------------------------
        actionState = 0;
        // Every level starts at the same spot, 300, 300.
        x = 300;
        y = 300;
        // hitPoints and fireDelay are inherited fields, both set to 50 here. They are separate
        // from hp, which holds the boss's health.
        hitPoints = 50;
        fireDelay = hitPoints;

    }

    //! Function boss ----------
    // Hướng (stateTimer): 1 = trái, 2 = phải, 4 = lên, 8 = xuống
    // Trạng thái (actionState): 0 = đứng, 1 = đi, 3 = tấn công, 15 = bị đánh, 16 = chết,
    // 17 = ngừng hoạt động, 20..32 = các skill
    private void triggerAction(int action) {
        // Codes with no case do nothing. A request refused by its state or aggro guard leaves
        // everything unchanged. A request that passes that guard but finds the player out of line
        // in case 21, 23 or 24 still restarts the attack sprites, and 23 and 24 also clear
        // attackPhase.
        switch (action) {

            // Plain state changes with no guard or sprite reset, so the walk frames continue from
            // where they were.
            case 0:
                actionState = 0;
                break;

            case 1:
                actionState = 1;
                break;

            case 3:
                // The lunge needs the cooldown from skillReady. skillReady is cleared here and set
                // again after skillCooldown frames in update.
                if ((this.actionState == 0 || this.actionState == 1) && skillReady) {
                    if (level == lv_2) {
                        // lv_2 refuses the lunge when its 60 px jump would leave the walking area
                        // (y 100 to levelHeight - 30): facing up with y below 160, or facing down
                        // with y above levelHeight - 90.
                        if ((this.stateTimer == 4 && this.y < 160) || (this.stateTimer == 8 && this.y > Stage.levelHeight - 90)) {
                            return;
                        }
                        // Restarts the four directional attack animations so the lunge plays from
                        // frame 0 whatever facing update picked.
                        sprites[4].reset();
                        sprites[5].reset();
                        sprites[6].reset();
                        sprites[7].reset();
                    }
                    // Clearing skillReady starts the cooldown, and update sets it back after
                    // skillCooldown + 2 updates.
                    skillReady = false;
                    actionState = 3;
                }
                break;
            // No guard, so it interrupts any state. In this class only takeDamage requests it, and
            // only for lv_2.
            case 15:
                actionState = 15;
                if (level == lv_1) {
                    sprites[8].reset();
                    sprites[9].reset();
                    sprites[10].reset();
                    sprites[11].reset();
                } else if (level == lv_2) {
                    // takeDamage overwrites this 2 with 6 right after this returns.
                    this.stunTimer = 2;
                }
                break;
            case 16:
                // No guard of its own, so a second request would pay out again. takeDamage reaches
                // here only from states 0, 1 and 32, which death leaves.
                PlayerData.money += scoreByLevel[level];
                this.alive = false;
                this.actionState = 16;
                LevelScreen.score += rewardByLevel[level];

                System.out.println("boss chet");
                break;

            case 17:
                // Terminal state: update keeps alive false and paint draws nothing.
                actionState = 17;
                break;
            //? doc long run -----------------
            case 20:
                // Faces the player along the axis with the larger gap before spraying. For
                // example, boss 300, 300 and player 380, 320 give |dx| 80 > |dy| 20 with x < px,
                // so the facing is 2. On equal gaps the vertical branch wins.
                if ((this.actionState == 0 || this.actionState == 1)) {
                    if (this.aggro) {
                        if (Math.abs(this.x - PlayerData.instance.x) > Math.abs(this.y - PlayerData.instance.y)) {
                            if (this.x < PlayerData.instance.x) {
                                this.stateTimer = 2;
                            } else {
                                this.stateTimer = 1;
                            }
                        } else if (this.y < PlayerData.instance.y) {
                            this.stateTimer = 8;
                        } else {
                            this.stateTimer = 4;
                        }

                        this.aggro = false;
                        this.sprites[4].reset();
                        this.sprites[5].reset();
                        this.sprites[6].reset();
                        this.sprites[7].reset();

                        actionState = 20;
                        System.out.println("Skill phun doc");
                    }
                }
                break;
            //? sung long run -----------------
            case 21:
                if ((this.actionState == 0 || this.actionState == 1)) {
                    if (aggro) {
                        // The dash needs the player within 30 px of the boss's y and 300 px along
                        // x, or the same for a column; the horizontal test comes first. Velocity
                        // is four times speed on one axis only, so the dash runs straight, e.g.
                        // ±16 for lv_2. Aggro stays set here and is cleared when the dash ends.
                        if (Math.abs(this.y - PlayerData.instance.y) < 30 && Math.abs(this.x - PlayerData.instance.x) < 300) {
                            prevX = 0;
                            prevY = 0;
                            if (this.x < PlayerData.instance.x) {
                                this.stateTimer = 2;
                                prevX = (speed << 2);
                            } else {
                                this.stateTimer = 1;
                                prevX = (-speed << 2);
                            }
                            actionState = 21;

                        } else if (Math.abs(this.x - PlayerData.instance.x) < 30 && Math.abs(this.y - PlayerData.instance.y) < 300) {
                            prevX = 0;
                            prevY = 0;
                            if (this.y < PlayerData.instance.y) {
                                this.stateTimer = 8;
                                prevY = (speed << 2);
                            } else {
                                this.stateTimer = 4;
                                prevY = (-speed << 2);
                            }
                            actionState = 21;
                        }
                        // The attack sprites are reset even when the player is not aligned. In
                        // that case actionState and aggro stay unchanged, and the boss tries again on a
                        // later frame.
                        this.sprites[4].reset();
                        this.sprites[5].reset();
                        this.sprites[6].reset();
                        this.sprites[7].reset();
                    }
                }
                break;

            //? phun nuoc run -----------------
            case 22:
                // This guard refuses only when the boss is busy and has no aggro. Idle without
                // aggro, or busy with aggro, both pass.
                if (this.actionState != 0 && this.actionState != 1 && !aggro) {
                    return;
                }
                aggroDelay = 110;
                sprites[13].reset();
                this.sprites[4].reset();
                this.sprites[5].reset();
                this.sprites[6].reset();
                this.sprites[7].reset();
                this.aggro = false;

                actionState = 22;
                break;

            //? chuong bang run -----------------
            case 23:
                // Same guard as case 22. The facing comes from whichever axis the player lines up
                // on within 30 px. When neither lines up, the state is unchanged, but the resets
                // below still run.
                if (this.actionState != 0 && this.actionState != 1 && !aggro) {
                    break;
                }
                if (Math.abs(this.y - PlayerData.instance.y) < 30) {
                    if (this.x < PlayerData.instance.x) {
                        this.stateTimer = 2;
                    } else {
                        this.stateTimer = 1;
                    }
                    this.aggro = false;
                    aggroDelay = 110;
                    actionState = 23;
                } else if (Math.abs(this.x - PlayerData.instance.x) < 30) {
                    if (this.y < PlayerData.instance.y) {
                        this.stateTimer = 8;
                    } else {
                        this.stateTimer = 4;
                    }
                    this.aggro = false;
                    aggroDelay = 110;
                    actionState = 23;
                }
                attackPhase = 0;
                this.sprites[4].reset();
                this.sprites[5].reset();
                this.sprites[6].reset();
                this.sprites[7].reset();
                // Sprite 19 is the ice effect that update plays to its last frame and that paint
                // draws at frame 2 of the cast.
                this.sprites[19].reset();
                break;

            //? phun lua run -----------------
            case 24:
                // No state or aggro guard here. Its only caller, lv_5 in update, calls it only
                // while standing or walking with aggro set.
                if (Math.abs(this.y - PlayerData.instance.y) < 30) {
                    //Boss quay theo chieu ngang
                    if (this.x < PlayerData.instance.x) {
                        this.stateTimer = 2;
                    } else {
                        this.stateTimer = 1;
                    }
                    actionState = 24;
                    // This 40-update delay is shorter than the 110 set by ice and water, so fire
                    // lets lv_5 choose again sooner.
                    aggroDelay = 40;
                    this.aggro = false;

                } else if (Math.abs(this.x - PlayerData.instance.x) < 30) {
                    //boss quay theo chieu doc
                    if (this.y < PlayerData.instance.y) {
                        this.stateTimer = 8;
                    } else {
                        this.stateTimer = 4;
                    }
                    actionState = 24;
                    aggroDelay = 40;
                    this.aggro = false;
                }

                // As in case 23, a dodge's latch is cleared so the cast can launch its fireball.
                attackPhase = 0;
                this.sprites[4].reset();
                this.sprites[5].reset();
                this.sprites[6].reset();
                this.sprites[7].reset();

                break;
            //Đứng yên
            case 25:
                // No alignment check: the beam fires along the current facing wherever the player
                // is.
                if (this.actionState == 1 || this.actionState == 0) {
                    aggroDelay = 100;
                    aggro = false;
                    actionState = 25;
                    sprites[4].reset();
                    sprites[5].reset();
                    sprites[6].reset();
                    sprites[7].reset();

                    // update holds the cast at frame 2 for as long as this counts down from 10,
                    // while paint draws the warning and the beam.
                    skill25Timer = 10;
                }
                break;

            // ----- Gọi máy hỗ trợ run -----------------
            case 26:
                // Chỉ xử lý khi đang đứng yên hoặc đi lại
                if ((this.actionState == 0 || this.actionState == 1)) {
                    // Chỉ khi máy hỗ trợ chưa hoạt động
                    if (aggro && !helicopter.active) {
                        sprites[4].reset();
                        sprites[5].reset();
                        sprites[6].reset();
                        sprites[7].reset();
                        aggro = false;
                        aggroDelay = 100;
                        hidden = false;
                        actionState = 26;
                    }
                }
                break;
            // ----- Boss triệu hồ quái run -----------------
            case 27:
                if ((this.actionState == 0 || this.actionState == 1)) {
                    if (aggro) {
                        // Đếm số enemy trong pool không ở trạng thái 17
                        int aliveCount = 0;
                        // Enemies in state 17 are not counted. They are the ones raiseEnemies
                        // later moves to state 28.
                        for (int n = 0; n < Enemy.enemyCount; n++) {
                            if (Enemy.enemies[n].state != 17) {
                                aliveCount++;
                            }
                        }

                        // Nếu số quái <= 6 thì boss được phép triệu hồi thêm
                        if (aliveCount <= 6) {
                            // Seven or more enemies outside state 17 refuse the summon. For
                            // example, with 6 the cast starts, and with 7 it does not.
                            sprites[4].reset();
                            sprites[5].reset();
                            sprites[6].reset();
                            sprites[7].reset();
                            sprites[13].reset();
                            this.aggro = false;
                            aggroDelay = 40;
                            actionState = 27;
                            hidden = false;
                        }
                    }
                }
                break;

            // ----- Lửa chui khỏi mặt đất run -----------------
            case 28:
                // Chi khi boss dang dung yen hoac di lai
                if ((this.actionState == 0 || this.actionState == 1)) {
                    // Refused while hidden, so the boss cannot burrow again until a hit or skill
                    // 26 or 27 brings it out.
                    if (aggro && !hidden) {
                        sprites[4].reset();
                        sprites[5].reset();
                        sprites[6].reset();
                        sprites[7].reset();
                        // Sprites 13 and 14 are overlays that update advances and paint draws
                        // under and over the boss once the cast leaves frame 0.
                        sprites[13].reset();
                        sprites[14].reset();
                        this.aggro = false;
                        aggroDelay = 50;
                        actionState = 28;
                    }
                }
                break;
            case 30:
                // Same guard as case 22.
                if (this.actionState != 0 && this.actionState != 1 && !this.aggro) {
                    break;
                }
                aggroDelay = 100;
                // State 30 plays the walk animations 0 to 3 together with the aura animations 4 to
                // 7, so the walk ones are restarted here.
                sprites[0].reset();
                sprites[1].reset();
                sprites[2].reset();
                sprites[3].reset();

                actionState = 30;
                this.aggro = false;
                // From 10, update calls spawnMinions on the 12th update of state 30: the test
                // skill30Timer-- < 0 fails for 10 down to 0 and passes at -1.
                skill30Timer = 10;
                attackPhase = 0;
                break;
            case 31:
                if (this.actionState != 0 && this.actionState != 1 && !this.aggro) {
                    break;
                }
                // The x test comes first, so a player within 80 px on both axes gets a vertical
                // facing; for example, boss 300, 300 and player 330, 200 give facing 4. With
                // neither axis within 80 px the case breaks and leaves the state unchanged.
                if (Math.abs(this.x - PlayerData.instance.x) < 80) {
                    if (PlayerData.instance.y < this.y) {
                        this.stateTimer = 4;
                    } else {
                        this.stateTimer = 8;
                    }
                } else if (Math.abs(this.y - PlayerData.instance.y) < 80) {
                    if (PlayerData.instance.x < this.x) {
                        this.stateTimer = 1;
                    } else {
                        this.stateTimer = 2;
                    }
                } else {
                    break;
                }

                this.aggro = false;
                // 150 is the longest delay any skill sets.
                this.aggroDelay = 150;
                this.skill31Timer = 10;
                actionState = 31;
                break;
            // No guard. The end of the dash in update reaches it: it zeroes the velocity and
            // starts a recovery that returns to standing on the 102nd update.
            case 32:
                //xung buc---------------
                this.prevX = 0;
                this.prevY = 0;
                actionState = 32;
                skill32Timer = 100;

                break;
        }

    }

    //? Boss bị đánh ------------------
    public final void takeDamage(int damage) {
        // Chỉ nhận sát thương khi đứng yên, đi lại hoặc ở trạng thái 32
        if (actionState == 1 || actionState == 0 || actionState == 32) {
            // Hits are taken only while standing, walking or recovering from a dash. During every
            // cast, the lunge and the hurt state, hits are ignored entirely, including the stun
            // below.
            hp -= damage;
            if (hp <= 0) {
                // Death goes through triggerAction(16) before hp is clamped, so overkill damage
                // never leaves hp negative.
                triggerAction(16);
                hp = 0;
            } else {
                hurtCount++;
                hurtTimer = 10; // mỗi lần trúng đòn, reset lại 10 frame cửa sổ
                System.out.println("boss bi mat mau");
                if (level == lv_2) {
                    // lv_2 dashes on the fifth hit landed while the window stays open, e.g. five
                    // hits each within ten updates of the last. Aggro is forced true so case 21
                    // can start. If the player is not lined up, case 21 does nothing and aggro
                    // simply stays on.
                    if (hurtCount > 4 && actionState != 32) {
                        hurtCount = 0;
                        aggro = true;
                        triggerAction(21);
                    } else {
                        // In state 32 the test above fails whatever the count, so a hit during
                        // dash recovery moves lv_2 into state 15 and ends the recovery early.
                        triggerAction(15);
                    }
                }

            }

            // Any accepted hit brings a burrowed lv_4 back into view and lets skill 28 run again.
            hidden = false;
            // Runs after triggerAction(15), so lv_2 ends up with 6, not 2. For other levels, paint
            // skips the boss on even stunTimer values, which makes it blink.
            stunTimer = 6;

            // Keeps aggro from recharging instantly when aggroDelay is zero or less.
            if (aggroDelay <= 0) {
                aggroDelay = 30;
            }
        }
    }
    // Hành vi random khi không thấy người chơi

    private boolean wander() {
        // Returns false when the player is within 80 px on both axes, handing movement to
        // chasePlayer or retreatFromPlayer. Otherwise the boss drifts, and the method returns
        // true.
        if (Math.abs(this.x - PlayerData.instance.x) < 80 && Math.abs(this.y - PlayerData.instance.y) < 80) {
            return false;
        }
        // A new direction is drawn when the timer runs out or the boss is standing still, e.g.
        // after chasePlayer zeroed both axes. Because of the post-decrement, a timer of 100 gives
        // 101 more steps before the next timed draw.
        if (moveTimer-- < 0 || (prevX == 0 && prevY == 0)) {
            prevX = 0;
            prevY = 0;
            // random X
            int r = random.nextInt(3);
            // X and Y each have three equal outcomes. Y uses half speed, so speed 2 gives a prevY
            // of ±1.
            if (r == 0) {
                prevX = -speed;
            } else if (r == 1) {
                prevX = speed;
            } else {
                prevX = 0; // 1/3 xác suất đứng yên theo X
            }

            // random Y
            r = random.nextInt(3);
            if (r == 0) {
                prevY = -speed / 2;
            } else if (r == 1) {
                prevY = speed / 2;
            } else if (prevX != 0) {
                prevY = 0; // nếu đã có X thì Y có thể bằng 0
            } else if (prevX == 0) {        // nếu X=0 thì Y phải khác 0
                // The only full-speed vertical step: when X came out 0 and Y drew its third
                // outcome, Y is set to speed, so a fresh direction is never zero on both axes.
                prevY = speed;
            }

            moveTimer = 100; // sau 100 frame thì đổi hướng
        }
        // Moves by the stored direction on every call, not only when a new one is drawn. The
        // walking case in update then clamps the result to the play area.
        x += prevX;
        y += prevY;
        return true;
    }

//-----------------------------------------------------------------------------------
    // Hành vi đuổi theo người chơi
    private void chasePlayer() {
        // Steps toward the player at speed horizontally and speed / 2 vertically, stopping an axis
        // once within speed px. For example, with speed 4, boss y 300 and player y 302 give |dy|
        // 2, so prevY becomes 0 and y stays.
        int px = PlayerData.instance.x;
        int py = PlayerData.instance.y;

        // When x equals px the else branch picks -speed, but the closeness test below then zeroes
        // it.
        if (x < px) {
            prevX = speed;
        } else {
            prevX = -speed;
        }

        if (y < py) {
            prevY = (speed / 2);
        } else {
            prevY = (-speed / 2);
        }

        if (Math.abs(y - py) > speed) {
            y += prevY;
        } else {
            prevY = 0;
        }

        if (Math.abs(x - px) > speed) {
            x += prevX;
        } else {
            prevX = 0;
        }
    }

    // Hành vi né khi có đạn cùng hàng/cột bay tới
    private boolean dodgeArrows() {
        // Scans the player's active bullets, using each bullet's stateTimer as its direction. A
        // left or right bullet on the boss's row within 4 columns, or an up or down bullet in its
        // column within 4 rows, triggers a sidestep. The first match ends the scan.
        int attackDir = 0; // 0 = không, 1 = ngang, 2 = dọc
        for (int i = 0; i < PlayerData.weapons.bullets.length; i++) {
            if (PlayerData.weapons.bullets[i].active) {
                int r = PlayerData.weapons.bullets[i].row;  // hang
                int c = PlayerData.weapons.bullets[i].column;  // cot

                if ((PlayerData.weapons.bullets[i].stateTimer == 1
                        || PlayerData.weapons.bullets[i].stateTimer == 2)
                        && r == row && Math.abs(c - column) <= 4) {
                    attackDir = 1;
                    break;
                }
                if ((PlayerData.weapons.bullets[i].stateTimer == 4
                        || PlayerData.weapons.bullets[i].stateTimer == 8)
                        && c == column && Math.abs(r - row) <= 4) {
                    attackDir = 2;
                    break;
                }

            }
        }
        if (attackDir != 0) {
            // The sidestep is chosen once per threat and repeated each update while any threat
            // remains, so the random up or down choice is not redrawn every update.
            if (attackPhase == 0) {
                prevX = 0;
                prevY = 0;
                if (attackDir == 1) {
                    if (random.nextInt(2) == 0) {
                        prevY = speed; // bỏ xuống
                    } else {
                        prevY = -speed; // nẩy lên
                    }
                }
                // A vertical threat always sends the boss right and up by speed on each axis.
                if (attackDir == 2) { // dọc
                    prevX = speed;   // bỏ sang phải
                    prevY = -speed;  // hất lên
                }

                attackPhase = 1;
            }
            x += prevX;
            y += prevY;
            return true;
        }
        // Clearing the latch when no threat is found lets the next threat draw a fresh direction.
        attackPhase = 0;
        return false;
    }

    // Hành vi chạm trán
    private void retreatFromPlayer() {
        // Steps away from the player on every call, with no stopping distance. When x equals px
        // the boss moves left, and when y equals py it moves to smaller y.
        int px = PlayerData.instance.x;
        int py = PlayerData.instance.y;

        if (x > px) {
            prevX = speed;
        } else {
            prevX = -speed;
        }

        if (y > py) {
            prevY = (speed / 2);
        } else {
            prevY = (-speed / 2);
        }

        // The walking case in update clamps the new position to the play area afterwards.
        x += prevX;
        y += prevY;
    }

    // ----- Skill 27: đưa các enemy ở trạng thái 17 sang trạng thái 28 -----
    private void raiseEnemies() {
        // Every enemy waiting in state 17 is switched to state 28 and given a random first
        // argument from 0 to 4 for activate.
        for (int n = 0; n < Enemy.enemyCount; n++) {
            // Only enemies in state 17 are affected, the same ones case 27 leaves out of its
            // count.
            if (Enemy.enemies[n].state == 17) {
                int kind = random.nextInt(5);
                Enemy.enemies[n].state = 28;
                Enemy.enemies[n].activate(kind, 2);
            }
        }

    }

    //---------- SKill26
    private void summonHelicopter() {
        // Places the helper 30 px below the boss and activates it with timer 500 and fire delay
        // 70. If it is already active, nothing changes.
        int spawnX = x;
        int spawnY = y + 30; // thấp hơn boss 30px

        ChaseEnemy act = helicopter;
        if (!act.active) {
            if (Boss.instance != null) {
                Boss.instance.aggro = false;
            }
            act.x = spawnX;
            act.y = spawnY;
            act.active = true;
            act.timer = 500; //thời gian sống
            System.out.println("Tao may><><><><><><><><");
            act.fireDelay = 70;
            //--------------- Cho may support đi theo spriteSet cua boss
            if (act.phaseSprites == null) {
                // The five phase animations are taken from the boss's sprites 8 to 12, and only
                // while phaseSprites is still null.
                act.phaseSprites = new Animation[5];
                for (int p = 0; p < 5; p++) {
                    act.phaseSprites[p] = instance.sprites[p + 8];
                }
            }
            // Phase animations 0 and 3 are restarted on each summon; the other three keep their
            // frame position.
            act.phase = 0;
            act.phaseSprites[0].reset();//reset animation
            act.phaseSprites[3].reset();
        }

    }
    //----------------- Skill30

    //Hàm triệu hồi bọ chét
    private void spawnMinions() {
        // Fills every inactive slot of the ten-slot pool at a random spot, with x from 50 to
        // levelWidth - 51 and y from 100 to levelHeight - 31. Random.nextInt throws
        // IllegalArgumentException unless levelWidth exceeds 100 and levelHeight exceeds 130.
        for (int i = 0; i < 10; i++) {
            if (!this.projectiles[i].active) {//kich hoat bọ chet
                projectiles[i].launch(random.nextInt(Stage.levelWidth - 100) + 50, random.nextInt(Stage.levelHeight - 130) + 100, 0, damage, 10);

            }
        }

    }

    //?31
    private void fireBirds() {
        // Called on each update of state 31, 11 times per cast, and each call launches projectiles 0
        // and 1 again. A direction other than 1, 2, 4 or 8 launches nothing.
        if (this.stateTimer == 4 || this.stateTimer == 8) {
            // Vertical facings place the two birds 30 px either side of the boss and 70 px up.
            // Side facings place one at the boss's x, 20 px up, and the other 30 px further out,
            // 50 px up.
            projectiles[0].launch(x - 30, y - 70, stateTimer, damage, 11);
            projectiles[1].launch(x + 30, y - 70, stateTimer, damage, 11);
        } else if (this.stateTimer == 1) {
            projectiles[0].launch(x, y - 20, stateTimer, damage, 11);
            projectiles[1].launch(x - 30, y - 50, stateTimer, damage, 11);

        } else if (this.stateTimer == 2) {
            projectiles[0].launch(x, y - 20, stateTimer, damage, 11);
            projectiles[1].launch(x + 30, y - 50, stateTimer, damage, 11);
        }
        System.out.println("goi chim lua");
    }

    //update
    public final void update() {
        // The steps run in a fixed order: super.update, then the timers, then skill selection,
        // then the state step, then the hit tests against the player.
        super.update();

        // đếm frame để xử lý hiệu ứng cảnh báo
        if (frameCounter++ > 1000) {
            frameCounter = 0;
        }

//--------------------------- Hồi aggro ----------------------------------
        if (!aggro && actionState != 32) {
            // With aggroDelay 100, aggro comes back on the 102nd update after it was cleared.
            // Aggro does not recharge in dash recovery (state 32).
            if (aggroTimer++ > aggroDelay) {
                aggroTimer = 0;
                aggro = true;
                System.out.println("OK");
            }
        }

        // Same post-increment rule as the aggro timer: with skillCooldown 30, the lunge is ready
        // again on the 32nd update after it was used.
        if (!skillReady) {
            if (skillTimer++ > skillCooldown) {
                skillReady = true;
                skillTimer = 0;
            }
        }
//----------------------------------------------------------------------------------
        if (hurtTimer > 0) {
            // The window closes only after hurtTimer has reached 0 and one more update passes,
            // when hurtCount is zeroed.
            hurtTimer--;
        } else {
            hurtCount = 0; // hết cửa sổ 10 frame thì reset bộ đếm
        }

//----------------------------------------------------------------------------------
        if (stunTimer > 0) {
            // This countdown runs every update; for lv_2, state 15 decrements stunTimer a second
            // time.
            stunTimer--;
        }

        int r = PlayerData.instance.row;
        int c = PlayerData.instance.column;

        // Skills are chosen only from standing or walking, and never while the player is flashing.
        if ((actionState == 0 || actionState == 1) && !PlayerData.instance.flashing) {

            switch (level) {

                case lv_1:
                    // One axis is enough: a player 400 px away horizontally but 50 px away
                    // vertically still triggers the spray.
                    if (aggro && (Math.abs(this.x - PlayerData.instance.x) < 100 || Math.abs(this.y - PlayerData.instance.y) < 100)) {
                        triggerAction(20);
                    }
                    break;
                case lv_2:
                    // Nếu nằm cùng hàng và gần -> bắt đầu attack
                    if (row == r && Math.abs(c - column) <= range) {
                        if (PlayerData.instance.x < x) {
                            this.stateTimer = 1;
                        } else {
                            this.stateTimer = 2;
                        }
                        triggerAction(3);
                    } // Nếu nằm cùng cột và gần -> bắt đầu attack
                    else if (column == c && Math.abs(r - row) <= range) {
                        if (PlayerData.instance.y < y) {
                            this.stateTimer = 4;
                        } else {
                            this.stateTimer = 8;
                        }
                        triggerAction(3);
                    }
                    // If the lunge just started, actionState is 3 and the dash request is refused.
                    if (this.aggro) {
                        triggerAction(21);
                    }
                    break;
                case lv_3:
                    if (aggro) {
                        // Both skills are tried in order, but the second one only fires when the
                        // first backs out. Skill 31 needs the player within 80 px on one axis. If
                        // it starts, it moves actionState to 31 and clears aggro, and then the guard in
                        // case 30 breaks. So skill 30 summons only when the fire birds could not
                        // line up.
                        triggerAction(31);
                        triggerAction(30);
                    }
                    break;
                case lv_4:
                    if (aggro) {
                        // Random bật skill 26 hoặc 27
                        if (random.nextInt(2) == 0) {
                            triggerAction(26);
                        } else {
                            triggerAction(27);
                        }
                        // Skill 28 có thể bật song song
                        if (!hidden) {
                            // This starts only if the coin-flipped skill backed out. A started 26
                            // or 27 clears aggro and leaves standing and walking, both of which
                            // case 28's guard requires.
                            triggerAction(28);
                        }
                    }
                    break;
                case lv_5:
                    if (aggro) {
                        if (random.nextInt(2) == 0) {
                            triggerAction(23);
                        } else {
                            triggerAction(24);
                        }
                        
                        // If an attack above started, actionState is no longer 0 or 1 and aggro is
                        // false. Then case 22 returns through its guard and case 25 refuses, so at
                        // most one skill starts per frame.
                        if (random.nextInt(2) == 0) {
                            triggerAction(22);
                        } else {
                            triggerAction(25);
                        }

                    }
                    break;
            }
        }

        int playerRow = PlayerData.instance.row;
        int playerCol = PlayerData.instance.column;

        // The state step runs on every update, including the one in which a skill was just started
        // above.
        switch (actionState) {

            // Standing stays put while the player is within range cells on the same row or column.
            // Otherwise the boss starts walking.
            case 0:
                // Nếu player cùng hàng/cột và gần -> đứng yên
                if ((Math.abs(playerCol - column) <= range && playerRow == row)
                        || (Math.abs(playerRow - row) <= range && playerCol == column)) {
                    break;
                } // Nếu player không ở cùng hàng/cột -> tiếp tục di chuyển
                triggerAction(1);
                System.out.println("Di chuyen");
                break;

            case 1:
                // Khi đang walk mà phát hiện player xuất hiện trong tầm -> chuyển sang stand

                if ((Math.abs(playerCol - column) <= range && playerRow == row)
                        || (Math.abs(playerRow - row) <= range && playerCol == column)) {
                    // Only lv_1 stops to stand when the player comes within range on a shared row
                    // or column; the other levels keep walking.
                    if (level == lv_1) {
                        triggerAction(0);
                    }
                }

                // A facing without one of the four direction values advances no walk animation.
                if (this.stateTimer == 8) {
                    sprites[0].advance();
                } else if (this.stateTimer == 1) {
                    sprites[1].advance();
                } else if (this.stateTimer == 2) {
                    sprites[2].advance();
                } else if (this.stateTimer == 4) {
                    sprites[3].advance();
                }

                // switch theo level
                switch (level) {
                    // Each level makes one movement per update in priority order: dodge a bullet
                    // (lv_2, lv_3, lv_5), else wander while the player is far, else chase (lv_1,
                    // lv_2) or retreat (lv_3 to lv_5).
                    case lv_1:
                        if (!wander()) {
                            chasePlayer();
                        }
                        break;
                    case lv_2:
                        if (!dodgeArrows()) {
                            if (!wander()) {
                                chasePlayer();
                            }
                        }
                        break;
                    case lv_3:
                        if (!dodgeArrows()) {
                            if (!wander()) {
                                retreatFromPlayer();
                            }
                        }
                        break;
                    case lv_4:

                        if (!wander()) {
                            retreatFromPlayer();
                        }

                        break;
                    case lv_5:
                        if (!dodgeArrows()) {
                            if (!wander()) {
                                retreatFromPlayer();
                            }
                        }
                        break;

                }

                //Boss lv4 vua di vua de lai lua
                if (level == lv_4) {

                    fireTimer += speed;
                    if (fireTimer > 20) {

                        flip = !flip;
                        // Bắn lửa theo hướng hiện tại
                        Bullet b = fireballs[fireballIndex];

                        // The drop uses the boss's current position and facing, shifted 10 px
                        // right for up and down facings. life, alive and hitPoints are written on
                        // every reuse of a slot.
                        int fx = x, fy = y, dir = stateTimer;
                        // Lệch 10px khi quay lên/xuống
                        if (dir == 4 || dir == 8) {
                            fx += 10;
                        }
                        b.flipped = flip;
                        b.life = 100;
                        b.alive = true;
                        b.x = fx;
                        b.y = fy;
                        b.stateTimer = dir;

                        // Load sprite bullet lần đầu
                        if (instance.level == lv_4 && Bullet.bulletSprites == null) {
                            // Bullet.bulletSprites is static and filled once, from the boss's
                            // sprites 15 to 20, the first time lv_4 drops fire while it is still
                            // null.
                            Bullet.bulletSprites = new Animation[6];
                            for (int i = 0; i < 6; i++) {
                                Bullet.bulletSprites[i] = instance.sprites[i + 15];
                            }                 //cac sprites lua cua boss
                        }
                        b.hitPoints = 10;
                        fireballIndex++;
                        if (fireballIndex >= fireballs.length) {
                            fireballIndex = 0;
                        }
                        fireTimer = 0;
                    }

                }
//------------------------------------------------------------
                if (x < 30) {
                    // Keeps the boss within x 30 to levelWidth - 30 and y 100 to levelHeight - 30.
                    // It flips the velocity sign on the crossed axis so a wander direction bounces
                    // back on the next step.
                    prevX = Math.abs(prevX);
                    x = 30;
                } else if (x > Stage.levelWidth - 30) {
                    prevX = -Math.abs(prevX);
                    x = Stage.levelWidth - 30;
                }
                if (y < 100) {
                    prevY = Math.abs(prevY);
                    y = 100;
                } else if (y > Stage.levelHeight - 30) {
                    y = Stage.levelHeight - 30;
                    prevY = -Math.abs(prevY);
                }

                // Facing follows the velocity, horizontal first; for example, prevX -2 and prevY 1
                // give stateTimer 1. With zero velocity the old facing stays.
                if (prevX != 0 || prevY != 0) {
                    stateTimer = 0;
                    if (prevX > 0) {
                        stateTimer |= 2;
                    } else if (prevX < 0) {
                        stateTimer |= 1;
                    } else if (prevY > 0) {
                        stateTimer |= 8;
                    } else if (prevY < 0) {
                        stateTimer |= 4;
                    }
                }
                break;

            case 3:
                // Chọn sprite theo hướng
                int attackSpriteIndex;
                // Only lv_2 lunges. For lv_2 the attack animation plays, then the boss jumps 60 px
                // along its facing and stands. Other levels return to standing at once.
                if (level == lv_2) {
                    if (this.stateTimer == 8) {
                        attackSpriteIndex = 4;
                    } else if (this.stateTimer == 1) {
                        attackSpriteIndex = 5;
                    } else if (this.stateTimer == 2) {
                        attackSpriteIndex = 6;
                    } else {
                        attackSpriteIndex = 7;
                    }

                    // Hết animation thì đứng lại và vồ tới 60px theo hướng
                    if (sprites[attackSpriteIndex].advance()) {
                        // Standing is set before the jump. The position still changes in this
                        // update, but the lunge hit test at the end of update is skipped because
                        // actionState is now 0.
                        triggerAction(0);
                        if (stateTimer == 1) {
                            x -= 60;
                        } else if (stateTimer == 2) {
                            x += 60;
                        } else if (stateTimer == 4) {
                            y -= 60;
                        } else {
                            y += 60;
                        }
                    }
                } else {
                    triggerAction(0);
                }
                break;

            case 15:
                //frame boss bi danh
                if (level == lv_1) {
                    // lv_1 plays its hurt animation once and then stands; lv_2 plays it while
                    // stunTimer runs down; lv_5 walks again at once.
                    int stunSpriteIndex;
                    if (this.stateTimer == 8) {
                        stunSpriteIndex = 8;
                    } else if (this.stateTimer == 1) {
                        stunSpriteIndex = 9;
                    } else if (this.stateTimer == 2) {
                        stunSpriteIndex = 10;
                    } else {
                        stunSpriteIndex = 11;
                    }

                    if (sprites[stunSpriteIndex].advance()) {
                        triggerAction(0);
                    }
                } else if (level == lv_2) {
                    int stunSpriteIndex;
                    if (this.stateTimer == 8) {
                        stunSpriteIndex = 8;
                    } else if (this.stateTimer == 1) {
                        stunSpriteIndex = 9;
                    } else if (this.stateTimer == 2) {
                        stunSpriteIndex = 10;
                    } else {
                        stunSpriteIndex = 11;
                    }

                    sprites[stunSpriteIndex].advance();
                    // stunTimer falls twice per update, at the top of update and here. From 6
                    // after a hit, this test sees 5, 3, 1, 0 and -1, and the boss stands on the
                    // 5th update.
                    if (stunTimer-- < 0) {
                        triggerAction(0);
                    }
                } else if (level == lv_5) {
                    triggerAction(1); 
                }
                break;
            //! Callback
            case 16:
                // Chuyển sang trạng thái ngừng hoạt động
                triggerAction(17);
                // Death takes one more update to reach the inert state 17.
                break;
            case 17:
                alive = false;
                break;
            case 20:
                int spraySpriteIndex;
                if (this.stateTimer == 8) {
                    spraySpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    spraySpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    spraySpriteIndex = 6;
                } else {
                    spraySpriteIndex = 7;
                }

                // The spray waits for the whole cast animation, then launches projectiles 0 to 4
                // together and stands.
                if (sprites[spraySpriteIndex].advance()) {
                    int bx = x;
                    int by = y;
                    switch (stateTimer) {
                        // The spray origin shifts 20 px opposite the facing for facings 1, 2 and
                        // 4; facing 8 uses the boss position. Each facing passes five value pairs
                        // that spread across its axis; for facing 1 the first value is negative in
                        // all five while the second runs from -6 to 6.
                        case 1:
                            bx += 20;
                            projectiles[0].launchAtTarget(bx, by, -3, -6);
                            projectiles[1].launchAtTarget(bx, by, -6, -3);
                            projectiles[2].launchAtTarget(bx, by, -6, 0);
                            projectiles[3].launchAtTarget(bx, by, -6, 3);
                            projectiles[4].launchAtTarget(bx, by, -3, 6);
                            break;

                        case 2:
                            bx -= 20;
                            projectiles[0].launchAtTarget(bx, by, 6, -3);
                            projectiles[1].launchAtTarget(bx, by, 3, -6);
                            projectiles[2].launchAtTarget(bx, by, 6, 0);
                            projectiles[3].launchAtTarget(bx, by, 6, 3);
                            projectiles[4].launchAtTarget(bx, by, 3, 6);
                            break;

                        case 4:
                            by += 20;
                            projectiles[0].launchAtTarget(bx, by, -6, -3);
                            projectiles[1].launchAtTarget(bx, by, -3, -6);
                            projectiles[2].launchAtTarget(bx, by, 0, -6);
                            projectiles[3].launchAtTarget(bx, by, 3, -6);
                            projectiles[4].launchAtTarget(bx, by, 6, -3);
                            break;

                        case 8:
                            // bắn hướng dưới
                            projectiles[0].launchAtTarget(bx, by, -6, 3);
                            projectiles[1].launchAtTarget(bx, by, -3, 6);
                            projectiles[2].launchAtTarget(bx, by, 0, 6);
                            projectiles[3].launchAtTarget(bx, by, 3, 6);
                            projectiles[4].launchAtTarget(bx, by, 6, 3);
                            break;
                    }
                    // A facing other than 1, 2, 4 or 8 launches nothing but still ends the spray.
                    triggerAction(0);
                }
                break;
            // Lướt nhanh vượt ô run
            case 21:
                int dashSpriteIndex;
                if (this.stateTimer == 8) {
                    dashSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    dashSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    dashSpriteIndex = 6;
                } else {
                    dashSpriteIndex = 7;
                }
                //Kiem tra xem animation da chay chua
                // neu roi thi boss se lao theo huong
                if (sprites[dashSpriteIndex].frameIndex == 0) {
                    // The dash waits while its animation is on frame 0. Once the animation leaves
                    // frame 0 it is no longer advanced, and the boss moves by prevX and prevY each
                    // update.
                    sprites[dashSpriteIndex].advance();
                } else {

                    x += prevX;
                    y += prevY;
                    // The dash ends once it passes within 60 px of a side edge, 40 px of the
                    // bottom or 110 px from the top, in its direction of travel. For example, a
                    // rightward dash with levelWidth 800 stops once x exceeds 740.
                    if ((prevX > 0 && x > Stage.levelWidth - 60) || (x < 60 && prevX < 0) || (y > Stage.levelHeight - 40 && prevY > 0) || (y < 110 && prevY < 0)) {
                        triggerAction(32);
                        // Clearing aggro after entering state 32 keeps it off for the whole
                        // recovery, because the aggro timer does not run in state 32.
                        aggro = false;
                    }

                    System.out.println("<skill ui> x: " + x + " y: " + y);
                }
                break;
            case 22:
                int spawnSpriteIndex;
                if (this.stateTimer == 8) {
                    spawnSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    spawnSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    spawnSpriteIndex = 6;
                } else {
                    spawnSpriteIndex = 7;
                }
                //Cho boss phun ra quai
                if (sprites[spawnSpriteIndex].frameIndex == 0) {
                    // Frame 0 with elapsed 0 occurs only on the first update of the cast, so the
                    // spawn runs once per cast.
                    if (sprites[spawnSpriteIndex].currentFrame.elapsed == 0) {
                        int spawned = 0;
                        // The launches use random positions, so the boss position is not read
                        // here.
                        for (int i = 0; i < projectiles.length; i++) {
                            if (!projectiles[i].active) {
                                projectiles[i].launch(random.nextInt(Stage.levelWidth - 100) + 50, random.nextInt(Stage.levelHeight - 130) + 100, 0, damage, 9);
                                spawned++;
                            }
                            // At most eight projectiles are launched per cast: the loop breaks once
                            // spawned reaches 8. Any others in the pool stay idle.
                            if (spawned > 7) {
                                break;
                            }
                        }
                    }
                }

                // When the cast animation finishes, the boss walks. Sprite 13 is the overlay that
                // paint draws beneath the boss during the cast.
                if (sprites[spawnSpriteIndex].advance()) {
                    triggerAction(1);
                }

                sprites[13].advance();
                break;

            // Chưởng băng
            case 23:
                // The ice cast runs in three steps: advance the cast animation up to frame 2, hold
                // there while effect sprite 19 plays to its last frame, then finish the cast
                // animation and walk.
                int iceSpriteIndex = 0;
                if (this.stateTimer == 8) {
                    iceSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    iceSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    iceSpriteIndex = 6;
                } else if (this.stateTimer == 4) {
                    iceSpriteIndex = 7;
                }
                if (sprites[iceSpriteIndex].frameIndex == 2) {
                    System.out.println("chuongBang");
                    // The projectile is launched once per cast. If all ten projectiles are busy, none
                    // is launched and the check repeats while frame 2 lasts.
                    if (attackPhase == 0) {
                        for (int i = 0; i < 10; i++) {
                            if (!projectiles[i].active) {
                                projectiles[i].launch(x, y, stateTimer, damage, 8);
                                attackPhase = 1;
                                break;
                            }
                        }
                    }
                }
                // The launch test above comes before this advance, so the projectile leaves on the
                // update after frame 2 is reached.
                if (sprites[iceSpriteIndex].frameIndex < 2) {
                    sprites[iceSpriteIndex].advance();
                    break;
                }
                // Chạy hết hiệu ứng băng rồi mới kết thúc
                if (sprites[19].frameIndex < sprites[19].frames.length - 1) {
                    // Sprite 19 is not reset after the cast starts, so once it sits on its last
                    // frame this test passes and the cast animation moves on.
                    sprites[19].advance();
                    break;
                }
                if (sprites[iceSpriteIndex].advance()) {
                    triggerAction(1);
                }
                break;

            // Chưởng lửa
            case 24:
                // Fire launches one projectile of kind 6 at frame 2 and has no hold, so the cast
                // animation runs straight through.
                int fireSpriteIndex = 0;
                if (this.stateTimer == 8) {
                    fireSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    fireSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    fireSpriteIndex = 6;
                } else if (this.stateTimer == 4) {
                    fireSpriteIndex = 7;
                }
                //Den frame 2 thi boss sinh lua
                if (sprites[fireSpriteIndex].frameIndex == 2) {
                    System.out.println("chuongLua");
                    if (attackPhase == 0) {
                        for (int i = 0; i < projectiles.length; i++) {
                            if (!projectiles[i].active) {
                                projectiles[i].launch(x, y, stateTimer, damage, 6);
                                attackPhase = 1;
                                break;
                            }
                        }
                    }

                }
                //het animation thi quay lai di
                if (sprites[fireSpriteIndex].advance()) {
                    triggerAction(1);
                }

                break;
            case 25:
                // The beam cast advances to frame 2, holds there while skill25Timer counts 10 down
                // to 1, advances again on the 11th held update, and stands when the animation
                // ends.
                int beamSpriteIndex = 0;
                if (this.stateTimer == 8) {
                    beamSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    beamSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    beamSpriteIndex = 6;
                } else if (this.stateTimer == 4) {
                    beamSpriteIndex = 7;
                }

                // Chạy animation tới frame 2
                if (sprites[beamSpriteIndex].frameIndex < 2) {
                    sprites[beamSpriteIndex].advance();
                    break;
                }

                // Khi boss đã đủ thời gian thì mới chạy tiếp
                if (skill25Timer-- > 0) {
                    break;
                }

                // Sau khi boss đã cast xong -> đứng yên
                if (sprites[beamSpriteIndex].advance()) {
                    triggerAction(0);
                }
                break;

            // ----- Skill 26 ---------------
            case 26:
                int summonSpriteIndex;
                if (this.stateTimer == 8) {
                    summonSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    summonSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    summonSpriteIndex = 6;
                } else {
                    summonSpriteIndex = 7;
                }

                // Den frame 1 thi goi may ho tro
                if (sprites[summonSpriteIndex].frameIndex == 1) {
                    // Elapsed 0 on frame 1 occurs only on the first update after the animation
                    // enters frame 1, so the helper is summoned once per cast.
                    if (sprites[summonSpriteIndex].currentFrame.elapsed == 0) {
                        summonHelicopter();
                    }
                }

                if (sprites[summonSpriteIndex].advance()) {
                    triggerAction(1);
                }
                break;

            case 27:
                int raiseSpriteIndex;
                if (this.stateTimer == 8) {
                    raiseSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    raiseSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    raiseSpriteIndex = 6;
                } else {
                    raiseSpriteIndex = 7;
                }
                // Overlay 13 advances on every update of the cast.
                sprites[13].advance();

                // Enemies are raised only after the whole cast animation finishes.
                if (sprites[raiseSpriteIndex].advance()) {
                    // Enemies are raised only after the whole cast animation finishes.
                    raiseEnemies();
                    triggerAction(1);
                }
                break;

            //---------------------------------
            case 28:

                int groundFireSpriteIndex;
                if (this.stateTimer == 8) {
                    groundFireSpriteIndex = 4;
                } else if (this.stateTimer == 1) {
                    groundFireSpriteIndex = 5;
                } else if (this.stateTimer == 2) {
                    groundFireSpriteIndex = 6;
                } else {
                    groundFireSpriteIndex = 7;
                }

                // The ground-fire overlays 13 and 14 start moving only once the cast leaves frame
                // 0.
                if (sprites[groundFireSpriteIndex].frameIndex > 0) {
                    sprites[13].advance();
                    sprites[14].advance();
                }
                // At the end the boss is hidden and walks on; paint skips lv_4 while hidden.
                if (sprites[groundFireSpriteIndex].advance()) {
                    hidden = true;      //ẩn trong đất
                    triggerAction(1);
                }
                break;

            // ----- Boss trieu hoi benh run -------------
            case 30:

                int walkSpriteIndex;
                if (this.stateTimer == 8) {
                    walkSpriteIndex = 0;
                } else if (this.stateTimer == 1) {
                    walkSpriteIndex = 1;
                } else if (this.stateTimer == 2) {
                    walkSpriteIndex = 2;
                } else {
                    walkSpriteIndex = 3;
                }

                sprites[walkSpriteIndex].advance();

                // Sprites 4 to 7 are the aura played with the walk animation in state 30, one per
                // facing.
                sprites[walkSpriteIndex + 4].advance(); // aura

                if (skill30Timer-- < 0) {
                    spawnMinions();
                    triggerAction(1);
                }
                break;

            case 31:
                fireBirds();
                if (skill31Timer-- > 0) {
                    break;
                }
                triggerAction(1);
                break;

            case 32:
                // The countdown test comes first, so on the update the recovery ends, the hurt
                // animation is still advanced once with the state already 0.
                if (skill32Timer-- < 0) {
                    triggerAction(0);
                }
                int hurtSpriteIndex;
                if (this.stateTimer == 8) {
                    hurtSpriteIndex = 8;
                } else if (this.stateTimer == 1) {
                    hurtSpriteIndex = 9;
                } else if (this.stateTimer == 2) {
                    hurtSpriteIndex = 10;
                } else {
                    hurtSpriteIndex = 11;
                }
                this.sprites[hurtSpriteIndex].advance();
                break;

        }

        // Kiểm tra nếu player vào ô hoặc tiếp cận
        if (actionState == 3) {
            // While in the lunge, the boss checks every frame whether the player is still in its
            // row or column within range.
            int pr = PlayerData.instance.row;   //hang cua player
            int pc = PlayerData.instance.column;    //cot	

            if ((this.row == pr && Math.abs(pc - this.column) <= range)
                    || (this.column == pc && Math.abs(pr - this.row) <= range)) {
                int animIndex;

                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else {
                    animIndex = 7;
                }

                // Gây sát thương đúng frame đòn đánh
                if (this.sprites[animIndex].currentFrame.elapsed == this.sprites[animIndex].currentFrame.duration) {
                    // This test repeats on every update of the lunge. Unlike the dash and beam, it
                    // sets no invulnerableTimer.
                    PlayerData.instance.takeDamage(this.damage);
                }
            }
            // Returning here skips the dash and beam tests below while lunging.
            return;
        }

        // Dash contact: the player is hit when closer than 40 px on both axes.
        final int halfX = 40;
        final int halfY = 40;
        if (actionState == 21) {
            if (Math.abs(this.x - PlayerData.instance.x) < halfX
                    && Math.abs(this.y - PlayerData.instance.y) < halfY) {
                // A dash hit sets invulnerableTimer to 40 and a beam hit sets it to 30. No dash or
                // beam hit lands while it is above 0.
                if (PlayerData.instance.invulnerableTimer <= 0) {
                    PlayerData.instance.takeDamage(damage);
                    PlayerData.instance.invulnerableTimer = 40;
                }
                return;
            }

        } else if (actionState == 25) {
            // The beam zones are tested on every update of state 25, without checking the
            // animation frame or skill25Timer.
            if (this.stateTimer == 1) {
                if (this.x > PlayerData.instance.x) {
                    // Sideways beam: the player must be on the facing side and inside a 60 px band
                    // starting 65 px above the boss, excluding both ends. For example, boss y 300
                    // covers player y 236 to 294.
                    if (PlayerData.instance.y - (this.y - 65) < 60
                            && PlayerData.instance.y > this.y - 65) {
                        if (PlayerData.instance.invulnerableTimer <= 0) {
                            PlayerData.instance.takeDamage(damage);
                            PlayerData.instance.invulnerableTimer = 30;
                        }
                        return;
                    }
                }
            } else if (this.stateTimer == 2) {
                if (this.x < PlayerData.instance.x) {// Chi cat phia ben phai boss
                    if (PlayerData.instance.y - (this.y - 65) < 60
                            && PlayerData.instance.y > this.y - 65) {
                        if (PlayerData.instance.invulnerableTimer <= 0) {
                            PlayerData.instance.takeDamage(damage);
                            PlayerData.instance.invulnerableTimer = 30;
                        }
                        return;
                    }
                }
            } else if (this.stateTimer == 4) {
                if (this.y > PlayerData.instance.y) {// chi cat phia tren boss
                    // Vertical beam: |x - px + 30| < 30 means px lies strictly between x and x +
                    // 60. For example, boss x 300 covers player x 301 to 359.
                    if (Math.abs((this.x - PlayerData.instance.x + 30)) < 30) {
                        if (PlayerData.instance.invulnerableTimer <= 0) {
                            PlayerData.instance.takeDamage(damage);
                            PlayerData.instance.invulnerableTimer = 30; // 30 frame bat tu
                        }
                        return;
                    }
                }
            } else if (this.stateTimer == 8) {
                if (this.y < PlayerData.instance.y) { // chi cat phia duoi boss
                    if (Math.abs((this.x - PlayerData.instance.x + 30)) < 30) {
                        if (PlayerData.instance.invulnerableTimer <= 0) {
                            PlayerData.instance.takeDamage(damage);
                            PlayerData.instance.invulnerableTimer = 30;
                        }
                    }
                }
            }
        }
    }	// endToCellCoords()

    //Draw
    public final void paint(Graphics g) {
        // Draws nothing when the boss is far off screen, in a blink frame after a hit, dead, or
        // burrowed at lv_4. Otherwise it draws a marker image and then the sprite chosen by
        // actionState and facing.
        super.paint(g);
        g.setColor(0xAA0000); // đỏ đậm
        //Không vẽ nếu Boss nằm ngoài màn hình (cho phép lệch thêm 100px)
        if (screenX < -100
                || screenX > Core.GameEngine.width + 100
                || screenY < 0
                || screenY > Core.GameEngine.height + 100) {
            // Culling allows 100 px past the left, right and bottom edges but none above the top.
            return;
        }

        // For levels other than lv_2, even stunTimer values skip the frame, so after a hit the
        // values 6, 4 and 2 are hidden whenever paint sees them.
        if (level != lv_2 && stunTimer > 0 && stunTimer % 2 == 0) {
            return; // bỏ qua frame này để nhấp nháy
        }
        if (!alive || actionState == 17) {
            return;
        }

        int animIndex = 0;
// Chỉ vẽ sprite boss
        if (level == lv_4 && hidden) {
            return; // ẩn hoàn toàn
        } else {
            // The marker is drawn before the sprite, so it sits beneath the boss; lv_3 uses a
            // different image and offset.
            if (level == lv_3) {
                g.drawImage(GameImages.checkImage, screenX, screenY + 6, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(GameImages.cancelImage, screenX, screenY - 4, Graphics.HCENTER | Graphics.VCENTER);
            }
            // Standing and walking share the walk animations. A facing outside 1, 2, 4 and 8 draws
            // no body.
            if (actionState == 1 || actionState == 0) {
                if (this.stateTimer == 8) {
                    sprites[0].drawTransformed(screenX, screenY, g);
                } else if (this.stateTimer == 1) {
                    sprites[1].drawTransformed(screenX, screenY, g);
                } else if (this.stateTimer == 2) {
                    sprites[2].drawTransformed(screenX, screenY, g);
                } else if (this.stateTimer == 4) {
                    sprites[3].drawTransformed(screenX, screenY, g);
                }
            } else if (actionState == 3) {
                // Only lv_2 has a body drawn in state 3.
                if (level == lv_2) {
                    if (this.stateTimer == 8) {
                        animIndex = 4;
                    } else if (this.stateTimer == 1) {
                        animIndex = 5;
                    } else if (this.stateTimer == 2) {
                        animIndex = 6;
                    } else {
                        animIndex = 7;
                    }
                    sprites[animIndex].drawTransformed(screenX, screenY, g);
                }
            } else if (actionState == 20) {
                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else {
                    animIndex = 7;
                }
                sprites[animIndex].drawTransformed(screenX, screenY, g);
            } else if (actionState == 21) {
                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else {
                    animIndex = 7;
                }
                sprites[animIndex].drawTransformed(screenX, screenY, g);

            } else if (actionState == 32) {
                if (this.stateTimer == 8) {
                    animIndex = 8;
                } else if (this.stateTimer == 1) {
                    animIndex = 9;
                } else if (this.stateTimer == 2) {
                    animIndex = 10;
                } else {
                    animIndex = 11;
                }
                sprites[animIndex].drawTransformed(screenX, screenY, g);
            } else if (actionState == 24) {

                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else {
                    animIndex = 7;
                }
                sprites[animIndex].drawTransformed(screenX, screenY, g);

            } else if (actionState == 23) {
                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else {
                    animIndex = 7;
                }

                // Draw order decides which sprite is on top: facing up draws the ice effect first
                // and the boss over it, and every other facing draws the boss first and the effect
                // over it.
                if (this.stateTimer != 4) {
                    sprites[animIndex].drawTransformed(screenX, screenY, g);
                }
                if (sprites[animIndex].frameIndex == 2) {
                    int dx = 0, dy = 0;
                    if (this.stateTimer == 1) {
                        dx = -45;
                        dy = -65;
                    } else if (this.stateTimer == 2) {
                        dx = 45;
                        dy = -65;
                    } else if (this.stateTimer == 4) {
                        dx = 0;
                        dy = -45;
                    } else {
                        dx = -20;
                        dy = -30;
                    }

                    // The effect offset depends on facing, e.g. 45 px to the side and 65 px up for
                    // left and right.
                    sprites[19].drawTransformed(screenX + dx, screenY + dy, g);
                }
                if (this.stateTimer == 4) {
                    sprites[animIndex].drawTransformed(screenX, screenY, g);
                }
            } else if (actionState == 22) {
                // Overlay 13 goes under the cast animation.
                sprites[13].drawTransformed(screenX, screenY, g);

                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else {
                    animIndex = 7;
                }
                sprites[animIndex].drawTransformed(screenX, screenY, g);
            } else if (actionState == 25) {
                // Only lv_5 draws anything in state 25.
                if (level == lv_5) {

                    if (this.stateTimer == 8) {
                        animIndex = 4;
                    } else if (this.stateTimer == 1) {
                        animIndex = 5;
                    } else if (this.stateTimer == 2) {
                        animIndex = 6;
                    } else if (this.stateTimer == 4) {
                        animIndex = 7;
                    }
                    if (this.stateTimer != 4) {
                        sprites[animIndex].drawTransformed(screenX, screenY, g);
                    }
                    // During the hold at frame 2, the beam sprite for the facing (animIndex + 4)
                    // is advanced here and tiled every 64 px until a tile would leave x 0 to
                    // levelWidth or y 40 to levelHeight. For example, facing right from x 300 with
                    // levelWidth 800 starts at 345 and draws 8 tiles, the last at 793.
                    if (skill25Timer > 0) { // còn cảnh báo
                        if (sprites[animIndex].frameIndex == 2) {
                            // Vẽ cột ánh sáng kéo dài qua màn hình, sinh ra theo animation
                            sprites[animIndex + 4].advance();

                            int dx = 0, dy = 0, stepX = 0, stepY = 0;
                            if (this.stateTimer == 1) {
                                dx = -45;
                                dy = -65;
                                stepX = -64;
                            } else if (this.stateTimer == 2) {
                                dx = 45;
                                dy = -65;
                                stepX = 64;
                            } else if (this.stateTimer == 4) {
                                dx = 0;
                                dy = -45;
                                stepY = -64;
                            } else {
                                dx = -20;
                                dy = -30;
                                stepY = 64;
                            }

                            // Nhấp nháy sprite cảnh báo trên đầu boss
                            if (frameCounter % 2 == 0) {
                                // Warning sprite 12 shows only on even frameCounter values, so it
                                // blinks at the update rate, placed 12 px below the beam start.
                                sprites[12].drawTransformed(screenX + dx, screenY + dy + 12, g);
                            }

                            // Vẽ tia bằng sprite hướng tương ứng lặp nhiều lần
                            int sx = x + dx;
                            int sy = y + dy;
                            while (sx >= 0 && sx <= Stage.levelWidth && sy >= 40 && sy <= Stage.levelHeight) {
                                // Tiles are positioned in level coordinates and shifted by the
                                // camera scroll, while the body uses screenX and screenY.
                                sprites[animIndex + 4].drawTransformed(sx - CameraBounds.scrollX, sy - CameraBounds.scrollY, g);
                                sx += stepX;
                                sy += stepY;
                            }
                        }
                    }

                    if (this.stateTimer == 4) {
                        sprites[animIndex].drawTransformed(screenX, screenY, g);
                    }
                }
            } else if (actionState == 30) {
                // --- draw hướng attack ---
                int idx = 0, ox = 0;
                if (this.stateTimer == 8) {
                    idx = 0;
                } else if (this.stateTimer == 1) {
                    idx = 1;
                    ox = -20;
                } else if (this.stateTimer == 2) {
                    idx = 2;
                    ox = 20;
                } else {
                    idx = 3;
                }

                // --- draw aura trước (ở dưới) ---
                if (this.stateTimer == 4) {
                    // The aura goes under the body for facing up and over it otherwise, shifted 20
                    // px outward for left and right facings.
                    sprites[idx + 4].drawTransformed(screenX + ox, screenY, g);
                }
                // --- draw boss ---
                sprites[idx].drawTransformed(screenX, screenY, g);

                // --- draw aura sau (ở trên) ---
                if (this.stateTimer != 4) {
                    sprites[idx + 4].drawTransformed(screenX + ox, screenY, g);

                }
            } else if (actionState == 31) {
                if (this.stateTimer == 8) {
                    animIndex = 0;
                } else if (this.stateTimer == 1) {
                    animIndex = 1;
                } else if (this.stateTimer == 2) {
                    animIndex = 2;
                } else if (this.stateTimer == 4) {
                    animIndex = 3;
                }

                // In state 31 this animation is advanced here in the draw call, not in
                // update, so its speed follows the draw rate.
                sprites[animIndex].advance();
                sprites[animIndex].drawTransformed(screenX, screenY, g);
            } else if (actionState == 27) {
                sprites[13].drawTransformed(screenX, screenY, g);

                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else if (this.stateTimer == 4) {
                    animIndex = 7;
                }
                sprites[animIndex].drawTransformed(screenX, screenY, g);
            } else if (actionState == 28) {

                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else if (this.stateTimer == 4) {
                    animIndex = 7;
                }
                // Overlay 13 goes under the body and 14 over it, both only after the cast leaves
                // frame 0, matching when update starts advancing them.
                if (sprites[animIndex].frameIndex > 0) {
                    sprites[13].drawTransformed(screenX, screenY, g);
                }

                sprites[animIndex].drawTransformed(screenX, screenY, g);

                if (sprites[animIndex].frameIndex > 0) {
                    sprites[14].drawTransformed(screenX, screenY, g);
                }
            } else if (actionState == 26) {

                if (this.stateTimer == 8) {
                    animIndex = 4;
                } else if (this.stateTimer == 1) {
                    animIndex = 5;
                } else if (this.stateTimer == 2) {
                    animIndex = 6;
                } else if (this.stateTimer == 4) {
                    animIndex = 7;
                }
                sprites[animIndex].drawTransformed(screenX, screenY, g);

            } else if (actionState == 15) {

                // Only lv_1 and lv_2 draw a body in state 15.
                if (level == lv_1) {
                    if (this.stateTimer == 8) {
                        sprites[8].drawTransformed(screenX, screenY, g);
                    } else if (this.stateTimer == 1) {
                        sprites[9].drawTransformed(screenX, screenY, g);
                    } else if (this.stateTimer == 2) {
                        sprites[10].drawTransformed(screenX, screenY, g);
                    } else if (this.stateTimer == 4) {
                        sprites[11].drawTransformed(screenX, screenY, g);
                    }

                } else if (level == lv_2) {
                    if (this.stateTimer == 8) {
                        sprites[8].drawTransformed(screenX, screenY, g);
                    } else if (this.stateTimer == 1) {
                        sprites[9].drawTransformed(screenX, screenY, g);
                    } else if (this.stateTimer == 2) {
                        sprites[10].drawTransformed(screenX, screenY, g);
                    } else if (this.stateTimer == 4) {
                        sprites[11].drawTransformed(screenX, screenY, g);
                    }
                }
            }
        }
    }
}
