/*
 * Keys and taps move a selection over six rows, and buying writes the new level straight into the
 * shared PlayerData or WeaponSystem level arrays, saves, and reapplies stats to the running
 * player. Paint reads those same arrays and PlayerData.money every frame, so the screen keeps no
 * copy of levels or prices. showMessage starts a 30-frame timer that update counts down and paint
 * blinks.
 */
package unnamed;

import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Upgrade shop (state 23), an overlay opened by the level after each passed level: money buys
 * character levels (PlayerData.prices) and weapon levels (WeaponSystem.upgradeCosts); a level of
 * 0 is locked and its first price unlocks it. Purchases are saved; closing returns to the level.
 */
public final class ShopScreen2 extends GameState {

    /** Rows 0-2 are the characters, 3-5 the weapons. */
    private static final int ROWS = 6;
    /**
     * pointerPressed and paint both place row r at panelY + 50 + r * ROW_HEIGHT, so the tap hit
     * test and the drawn rows stay aligned only while both use this value.
     */
    private static final int ROW_HEIGHT = 32;
    private static final String[] names = {"Jack", "Sharon", "Soldier", "Weapon 1", "Weapon 2", "Weapon 3"};

    private Image iconImage;
    private Image checkImage;
    private Image exitImage;

    private int selectedRow;
    private String message = "";
    /**
     * Frames left for message; showMessage sets it to 30 and update lowers it by one a frame.
     */
    private int messageTimer;
    private int panelX;
    private int panelY;
    private int panelWidth;

    /**
     * A failed image load is only printed; the image fields stay null and paint skips them.
     */
    public void init() {
        try {
            iconImage = Image.createImage("/icon1.png");
            checkImage = Image.createImage("/bt_check.png");
            exitImage = Image.createImage("/out.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectedRow = 0;
        onSizeChanged();
    }

    public void onSizeChanged() {
        panelX = 8;
        panelY = 20;
        panelWidth = GameEngine.width - 16;
    }

    public void start() {
        GameFlags.clearRegions();
        // -10 buys the selected row, -11 continues to the level.
        GameFlags.addRegion(-10, 0, GameEngine.height - 40, 40, 40);
        GameFlags.addRegion(-11, GameEngine.width - 40, GameEngine.height - 40, 40, 40);
    }

    public void dispose() {
        iconImage = null;
        checkImage = null;
        exitImage = null;
    }

    private static int[] levelsOf(int row) {
        return row < 3 ? PlayerData.levels : WeaponSystem.levels;
    }

    /** Price of the next level of a row, or -1 at the top level (5). */
    private static int priceOf(int row) {
        // row % 3 picks the entry within the row's array, e.g. row 4 reads WeaponSystem.levels[1].
        int level = levelsOf(row)[row % 3];
        if (level >= 5) {
            return -1;
        }
        // A negative level counts as 0 here, so a locked row is priced at its first entry; level 2
        // is priced at prices[row][2].
        if (level < 0) {
            level = 0;
        }
        return row < 3 ? PlayerData.prices[row][level] : WeaponSystem.upgradeCosts[row - 3][level];
    }

    private void buy(int row) {
        int price = priceOf(row);
        int[] levels = levelsOf(row);
        int i = row % 3;
        if (price < 0) {
            showMessage("Max level");
        } else if (PlayerData.money < price) {
            showMessage("Not enough money");
        } else {
            PlayerData.money -= price;
            // A negative level is raised to 0 first, so any purchase from locked lands on level 1
            // and shows "Unlocked!".
            if (levels[i] < 0) {
                levels[i] = 0;
            }
            levels[i]++;
            // The save comes before the stats are reapplied, after money and level have both
            // changed.
            SaveData.save();
            System.out.println("upgrade " + names[row] + " to level " + levels[i] + " for " + price);
            // The player of the running level gets the new stats at once.
            if (row < 3) {
                // Only a running player of the same character is refreshed; other characters pick
                // up the level when next set.
                if (PlayerData.instance != null && PlayerData.instance.characterType == i) {
                    PlayerData.instance.setCharacter(i);
                }
            } else if (PlayerData.weapons != null) {
                // Reselecting the current weapon makes it read its new level.
                PlayerData.weapons.selectWeapon(PlayerData.weapons.weapon);
            }
            showMessage(levels[i] == 1 ? "Unlocked!" : "Upgraded!");
        }
    }

    private void showMessage(String text) {
        message = text;
        messageTimer = 30;
    }

    /** A tap on a row selects it; a tap on the selected row buys it. */
    public void pointerPressed(int area, int x, int y) {
        int top = panelY + 50;
        // The y < top check is needed because integer division rounds toward zero, so a tap just
        // above the rows would otherwise yield row 0.
        if (x < panelX || x > panelX + panelWidth || y < top) {
            return;
        }
        // With panelY 20, top is 70; a tap at y = 140 gives (140 - 70) / 32 = 2, the Soldier row,
        // while y = 262 or more gives 6 and is ignored.
        int row = (y - top) / ROW_HEIGHT;
        if (row >= ROWS) {
            return;
        }
        if (row == selectedRow) {
            // A second tap on the same row buys through the key path.
            keyPressed(18);
        } else {
            selectedRow = row;
        }
    }

    public void pointerTapped(int area, int x, int y) {
        // The corner areas map to keys 19 and 20 so taps share the key handling.
        if (area == -10) {
            keyPressed(19);
        } else if (area == -11) {
            keyPressed(20);
        }
    }

    public void keyPressed(int key) {
        switch (key) {
            case 12:
                // Selection wraps: up from row 0 goes to row 5, down from row 5 to row 0.
                if (--selectedRow < 0) {
                    selectedRow = ROWS - 1;
                }
                break;
            case 13:
                if (++selectedRow >= ROWS) {
                    selectedRow = 0;
                }
                break;
            case 18:
            case 19:
                buy(selectedRow);
                break;
            case 17:
            case 20:
                // back to the level, which goes on with the next one
                close();
                break;
            default:
                break;
        }
    }

    public void update() {
        if (messageTimer > 0) {
            messageTimer--;
        }
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, GameEngine.width, GameEngine.height);
        // 50 pixels of header, 192 of rows and 26 left for the message line: 268 in all.
        int panelHeight = 76 + ROWS * ROW_HEIGHT;
        g.setColor(0x101010);
        g.fillRect(panelX, panelY, panelWidth, panelHeight);
        g.setColor(0x9f9f9f);
        g.drawRect(panelX, panelY, panelWidth - 1, panelHeight - 1);

        drawText(g, "Upgrade", GameEngine.width / 2, panelY + 6, 2);
        drawText(g, "Money: " + PlayerData.money + "$", GameEngine.width / 2, panelY + 26, 2);

        int top = panelY + 50;
        for (int row = 0; row < ROWS; row++) {
            int y = top + row * ROW_HEIGHT;
            if (row == selectedRow) {
                g.setColor(0x4f4f1f);
                g.fillRect(panelX + 3, y, panelWidth - 6, ROW_HEIGHT - 2);
            }
            int level = levelsOf(row)[row % 3];
            int price = priceOf(row);
            // Centres the medium font within the 30-pixel row highlight.
            int textY = y + (ROW_HEIGHT - 2) / 2 - GameEngine.instance.mediumFont.height / 2;
            drawText(g, names[row], panelX + 8, textY, 0);
            drawText(g, level <= 0 ? "Locked" : "Lv " + level, panelX + panelWidth / 2, textY, 0);
            drawText(g, price < 0 ? "Max" : price + "$", panelX + panelWidth - 8, textY, 1);
        }

        // The message shows while timer % 10 is 3 to 9, so it is visible 7 frames in every 10.
        if (messageTimer > 0 && messageTimer % 10 > 2) {
            drawText(g, message, GameEngine.width / 2, top + ROWS * ROW_HEIGHT + 2, 2);
        }

        // Anchor 36 is bottom-left (buy) and 40 bottom-right (continue), the soft-key corners.
        if (iconImage != null) {
            // The icon goes under both corner buttons first, and the check and exit images are
            // drawn over it.
            g.drawImage(iconImage, 0, GameEngine.height, 36);
            g.drawImage(iconImage, GameEngine.width, GameEngine.height, 40);
        }
        if (checkImage != null) {
            g.drawImage(checkImage, 0, GameEngine.height, 36);
        }
        if (exitImage != null) {
            g.drawImage(exitImage, GameEngine.width, GameEngine.height, 40);
        }
    }
}
