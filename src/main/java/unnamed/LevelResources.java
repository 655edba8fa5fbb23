package unnamed;

/**
 * Loads and frees what a level's ordinary enemies need: the Enemy pool and the enemies' sprite set.
 */
public final class LevelResources {

    /**
     * /enemy.sprite; Enemy and the enemies' shots (Projectile kind 2) read their animations here.
     */
    public static SpriteSet enemySprites;

    /**
     * Runs once per level screen, after the player and before the boss are created. The sprite set
     * is loaded first because every Enemy copies its animations when constructed.
     */
    public static void load() {
        // The sprites must exist before the pool is built, since every Enemy copies its animations
        // in its constructor.
        enemySprites = new SpriteSet();
        enemySprites.load("/enemy.sprite");
        Enemy.enemies = new Enemy[11];
        for (int i = 0; i < Enemy.enemies.length; i++) {
            Enemy.enemies[i] = new Enemy();
            // Each Enemy knows its own slot in the pool.
            Enemy.enemies[i].listIndex = i;
        }
        Enemy.enemyCount = 0;
    }

    /**
     * Clears the pool and sprites; load must run again before any Enemy is used.
     */
    public static void release() {
        Enemy.enemies = null;
        Enemy.enemyCount = 0;
        enemySprites = null;
    }
}
