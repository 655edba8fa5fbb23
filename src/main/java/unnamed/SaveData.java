/*
 * Persists the high-score table and progress through the storage held in
 * Core.GameEngine.instance.stringTable. save and load must handle fields in the same fixed order:
 * 8 names, 8 scores, stage, money, lives, 3 player levels, 3 weapon levels, 3 ammo counts, then
 * lastCharacter. load clamps bad values back into range, and both methods sort the score table.
 */
package unnamed;

public final class SaveData {

    public static String[] names = new String[8];
    public static int[] scores = new int[8];
    public static int stage = 1;

    public static int lastCharacter;

    public static void load() {
        Core.Storage storage = null;
        if (Core.GameEngine.instance.stringTable != null) {
            storage = Core.GameEngine.instance.stringTable;
        }

        if (storage == null) {
            // Without storage only the score table and stage are reset; money, lives, levels and
            // ammo keep their current values.
            for (int i = 0; i < 8; ++i) {
                names[i] = "";
                scores[i] = 0;
            }

            stage = 1;
        } else {
            storage.begin(false);

            int i;
            int value;
            for (i = 0; i < 8; ++i) {
                names[i] = storage.readString();
            }

            for (i = 0; i < 8; ++i) {
                scores[i] = storage.readInt();
            }

            // A stage of 0 or below becomes 1, and negative money becomes 0.
            if ((stage = storage.readInt()) <= 0) {
                stage = 1;
            }

            if ((PlayerData.money = storage.readInt()) < 0) {
                PlayerData.money = 0;
            }

            if ((value = storage.readInt()) > 0) {
                PlayerData.lives = value;
            } else {
                PlayerData.lives = 0;
            }

            for (i = 0; i < 3; ++i) {
                // Player and weapon levels outside 0 to 5 fall back to 0, which selectWeapon
                // treats as unusable.
                if ((value = storage.readInt()) >= 0 && value <= 5) {
                    PlayerData.levels[i] = value;
                } else {
                    PlayerData.levels[i] = 0;
                }
            }

            for (i = 0; i < 3; ++i) {
                if ((value = storage.readInt()) >= 0 && value <= 5) {
                    WeaponSystem.levels[i] = value;
                } else {
                    WeaponSystem.levels[i] = 0;
                }
            }

            for (i = 0; i < 3; ++i) {
                // A negative ammo count is skipped, leaving the value already in memory.
                if ((value = storage.readInt()) >= 0) {
                    WeaponSystem.ammo[i] = value;
                }
            }

            if ((value = storage.readInt()) < 0 || value > 2) {
                lastCharacter = 0;
            } else {
                lastCharacter = value;
            }
        }

        // Applied after either branch, so the first player level is at least 1 even with fresh
        // data.
        if (PlayerData.levels[0] <= 0) {
            PlayerData.levels[0] = 1;
        }

        sortScores();
        System.out.println("LOad info -----------------------------------------");
    }

    public static void save() {
        Core.Storage storage = null;
        sortScores();
        if (Core.GameEngine.instance.stringTable != null) {
            storage = Core.GameEngine.instance.stringTable;
        }

        if (storage != null) {
            storage.begin(false);

            int i;
            for (i = 0; i < 8; ++i) {
                // Null names become empty strings before writeString is called.
                if (names[i] == null) {
                    names[i] = "";
                }

                storage.writeString(names[i]);
            }

            for (i = 0; i < 8; ++i) {
                storage.writeInt(scores[i]);
            }

            storage.writeInt(stage);
            storage.writeInt(PlayerData.money);
            storage.writeInt(PlayerData.lives);

            for (i = 0; i < 3; ++i) {
                storage.writeInt(PlayerData.levels[i]);
            }

            for (i = 0; i < 3; ++i) {
                storage.writeInt(WeaponSystem.levels[i]);
            }

            for (i = 0; i < 3; ++i) {
                storage.writeInt(WeaponSystem.ammo[i]);
            }

            storage.writeInt(lastCharacter);
            storage.commit();
            System.out.println("SAVE info ---------------------------------------------");
        }
    }

    // moves the entry in the last slot up to its place in the descending score list
    private static void sortScores() {
        // Each higher slot that the last entry beats is swapped with it, so displaced entries
        // ripple down: scores 100, 80, 60, 0 with 90 in the last slot become 100, 90, 80, 60, and
        // the last slot ends with 0.
        for(int i = 0; i < 7; ++i) {
            if (scores[7] > scores[i]) {
                String name = names[7];
                names[7] = names[i];
                names[i] = name;
                int score = scores[7];
                scores[7] = scores[i];
                scores[i] = score;
            }
        }

    }
}
