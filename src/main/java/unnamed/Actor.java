/*
 * Gives every moving object shared world-position, screen-position and grid-cell fields, and keeps
 * one static render list that gathers the player, bullets, grenade, enemies, boss parts,
 * bonus-stage objects and pickups into a single array. prepareLevel runs the player, enemy and
 * boss setup outside bonus stages and then rebuilds the list. sortByY reorders the list by
 * ascending y. Subclasses call update to refresh row and column, and call paint to convert world
 * coordinates to screen coordinates before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Actor {
    public int x;
    public int y;
    public int prevX;
    public int prevY;
    public int screenX;
    public int screenY;
    public int hitPoints;
    public int fireDelay = 0;
    public int state;
    public int stateTimer;
    public int listIndex;
    public int row;
    public int column;
    /**
     * Number of live entries at the front of renderList; slots past it keep whatever an earlier
     * build left there.
     */
    static int renderCount;
    /**
     * Allocated once with 200 slots and reused by every build. A normal level with the boss alive
     * at boss level 3 uses 22 fixed slots, 2 per enemy, 22 boss slots and 10 pickups. So 54 + 2 ×
     * enemyCount must stay at or below 200, which allows at most 73 enemies before the store
     * throws ArrayIndexOutOfBoundsException.
     */
    static Actor[] renderList;

    public static void buildRenderList() {
        renderCount = 0;
        if (renderList == null) {
            renderList = new Actor[200];
        }
        // The player always comes first, then the 20 bullets and the grenade, before any
        // level-specific actors.
        renderList[renderCount++] = PlayerData.instance;
        for (int i = 0; i < 20; i++) {
            renderList[renderCount++] = PlayerData.weapons.bullets[i];
        }
        renderList[renderCount++] = PlayerData.grenade;
        if (!LevelScreen.inBonusStage) {
            for (int i = 0; i < Enemy.enemyCount; i++) {
                renderList[renderCount++] = Enemy.enemies[i];
                // listIndex records the enemy's slot in Enemy.enemies, not its position in the
                // render list.
                Enemy.enemies[i].listIndex = i;
                renderList[renderCount++] = Enemy.enemies[i].shot;
            }
            if (Boss.instance.alive) {
                renderList[renderCount++] = Boss.instance;
                renderList[renderCount++] = Boss.instance.helicopter;
                for (int i = 0; i < 10; i++) {
                    renderList[renderCount] = Boss.instance.projectiles[i];
                    renderList[renderCount].listIndex = i;
                    renderCount++;
                }
                // Fireballs join the list only at boss level 3 (lv_4), except on level 20 where they are
                // always added.
                if (Boss.instance.level == 3) {
                    for (int i = 0; i < 10; i++) {
                        renderList[renderCount] = Boss.instance.fireballs[i];
                        renderList[renderCount].listIndex = i;
                        renderCount++;
                    }
                }
            }
        } else {
            // Bonus stages choose their contents by level number. A bonus level other than 5, 10,
            // 15 or 20 gets only the fixed entries and the pickups.
            if (LevelScreen.level == 5) {
                for (int i = 0; i < 100; i++) {
                    renderList[renderCount] = ProjectileSprite.instances[i];
                    renderCount++;
                }
            } else {
                if (LevelScreen.level == 10) {
                    for (int i = 0; i < TreasureChest.chestCount; i++) {
                        renderList[renderCount] = TreasureChest.chests[i];
                        renderCount++;
                    }
                    for (int i = 0; i < Enemy.enemyCount; i++) {
                        renderList[renderCount++] = Enemy.enemies[i];
                        Enemy.enemies[i].listIndex = i;
                        renderList[renderCount++] = Enemy.enemies[i].shot;
                    }
                } else {
                    if (LevelScreen.level == 15) {
                        for (int i = 0; i < Enemy.enemyCount; i++) {
                            renderList[renderCount++] = Enemy.enemies[i];
                            Enemy.enemies[i].listIndex = i;
                            renderList[renderCount++] = Enemy.enemies[i].shot;
                        }
                    } else {
                        if (LevelScreen.level == 20) {
                            for (int i = 0; i < DoorSprite.doorCount; i++) {
                                renderList[renderCount++] = DoorSprite.doors[i];
                            }
                            // Here the boss and all 20 of its projectiles and fireballs are added
                            // without checking Boss.instance.alive.
                            renderList[renderCount++] = Boss.instance;
                            for (int i = 0; i < Enemy.enemyCount; i++) {
                                renderList[renderCount] = Enemy.enemies[i];
                                Enemy.enemies[i].listIndex = i;
                                renderCount++;
                                renderList[renderCount++] = Enemy.enemies[i].shot;
                            }
                            renderList[renderCount++] = Boss.instance.helicopter;
                            for (int i = 0; i < 10; i++) {
                                renderList[renderCount] = Boss.instance.projectiles[i];
                                renderList[renderCount].listIndex = i;
                                renderCount++;
                            }
                            for (int i = 0; i < 10; i++) {
                                renderList[renderCount] = Boss.instance.fireballs[i];
                                renderList[renderCount].listIndex = i;
                                renderCount++;
                            }
                        }
                    }
                }
            }
        }
        // Ten pickup slots close every list. At bonus level 5 the total is 1 + 20 + 1 + 100 + 10 =
        // 132 entries.
        for (int i = 0; i < 10; i++) {
            renderList[renderCount++] = Pickup.pool[i];
        }
    }

    /**
     * Exchange sort over the first renderCount entries: for each slot i, any later actor with a
     * smaller y is swapped in, so slot i ends with the smallest remaining y. For example, y values
     * 30, 10, 20 become 10, 30, 20 and then 10, 20, 30. Equal y values may change order. A
     * 132-entry list costs 8646 comparisons.
     */
    public static void sortByY() {
        for (int i = 0; i < renderCount - 1; i++) {
            for (int j = i + 1; j < renderCount; j++) {
                if (renderList[i].y > renderList[j].y) {
                    Actor temp = renderList[i];
                    renderList[i] = renderList[j];
                    renderList[j] = temp;
                }
            }
        }
    }

    /**
     * World updates run only while inBonusStage is false, but the render list is rebuilt every
     * frame either way.
     */
    public static void prepareLevel(int level) {
        // The per-level setup comes first so that buildRenderList reads the enemy pool and boss
        // state as they stand for the new level.
        if (!LevelScreen.inBonusStage) {
            PlayerData.prepareLevel(level);
            Enemy.prepareLevel(level);
            Boss.prepareLevel(level);
        }
        buildRenderList();
    }

    /**
     * Uses integer division: row is y / Stage.marginX and column is x / Stage.marginY. For
     * example, y = 130 with marginX 32 gives row 4.
     */
    public void update() {
        row = y / Stage.marginX;
        column = x / Stage.marginY;
    }

    /**
     * Draws nothing itself: subclasses call it first and then draw at screenX and screenY. For
     * example, x = 250 with scrollX = 100 gives screenX 150.
     */
    public void paint(Graphics gfx) {
        screenX = x - CameraBounds.scrollX;
        screenY = y - CameraBounds.scrollY;
    }
}
