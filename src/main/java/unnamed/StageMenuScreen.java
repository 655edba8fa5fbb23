/*
 * Shows the levels as a grid of cells, moves a highlighted index over it and starts or unlocks the
 * chosen level. init loads the images and picks the first index, onSizeChanged places the grid,
 * and start registers the two soft-key corner regions. keyPressed is where the selection wraps and
 * where play and back are dispatched; pointerPressed and pointerTapped only turn touches into
 * those same commands. choose compares the level with SaveData.stage and hands the number either
 * to a loading screen or to an overlay.
 */
package unnamed;

import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level select (state 22): levels 1..21 in a grid; those up to the saved stage are playable, the
 * next one opens the SMS activation overlay (26), back returns to the character select (29).
 */
public final class StageMenuScreen extends GameState {

    /**
     * Grid geometry in pixels; the cell size plus GAP is the stride that both paint and
     * pointerPressed use, so the drawn cells and the hit areas stay in step.
     */
    private static final int COLUMNS = 4;
    private static final int CELL_WIDTH = 50;
    private static final int CELL_HEIGHT = 34;
    private static final int GAP = 4;

    private Image[] bgMenuImages;
    private Image backImage;
    private Image checkImage;
    private Image iconImage;

    /**
     * Zero-based, so index i is level i + 1; gridX and gridY are the grid's top-left corner, set
     * by onSizeChanged.
     */
    private int selectedIndex;
    private int gridX;
    private int gridY;

    public void init() {
        try {
            bgMenuImages = new Image[2];
            bgMenuImages[0] = Image.createImage("/bg-menu-1.png");
            bgMenuImages[1] = Image.createImage("/bg-menu-2.png");
            backImage = Image.createImage("/back.png");
            checkImage = Image.createImage("/bt_check.png");
            iconImage = Image.createImage("/icon1.png");
        } catch (Exception e) {
            // A failed load leaves that image and every one after it null; paint checks each image
            // for null before drawing it.
            e.printStackTrace();
        }
        // Start on the highest playable level.
        selectedIndex = Math.min(SaveData.stage, LevelScreen.maxLevel) - 1;
        // A saved stage of 0 would give -1, which selects no cell. For example, stage 2 gives
        // index 1, level 2.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // gridX depends on the screen width, so it is set before the first paint or tap.
        onSizeChanged();
    }

    public void onSizeChanged() {
        // Four cells of 54 px, less the trailing gap, make the grid 212 px wide. On a 240 px
        // screen gridX = 120 - 106 = 14.
        gridX = GameEngine.width / 2 - (COLUMNS * (CELL_WIDTH + GAP) - GAP) / 2;
        gridY = 40;
    }

    public void start() {
        GameFlags.clearRegions();
        // -10 plays the selected level, -11 goes back: the 40 x 40 soft-key corners.
        GameFlags.addRegion(-10, 0, GameEngine.height - 40, 40, 40);
        GameFlags.addRegion(-11, GameEngine.width - 40, GameEngine.height - 40, 40, 40);
    }

    public void dispose() {
        bgMenuImages = null;
        backImage = null;
        checkImage = null;
        iconImage = null;
    }

    /** A tap on a level selects it; a tap on the selected level plays it. */
    public void pointerPressed(int area, int x, int y) {
        // Integer division truncates toward zero, so without this check a tap up to one stride
        // left of or above the grid would map to column or row 0.
        if (x < gridX || y < gridY) {
            return;
        }
        // Each stride includes its gap, so a tap in a gap counts as the cell to its left or above.
        // With gridX 14 and gridY 40, a tap at x 70, y 80 gives col 56 / 54 = 1, row 40 / 38 = 1,
        // idx 5, level 6.
        int col = (x - gridX) / (CELL_WIDTH + GAP);
        int row = (y - gridY) / (CELL_HEIGHT + GAP);
        int idx = row * COLUMNS + col;
        // Without the column check, a tap right of the fourth column would land on an index in the
        // next row; the idx check covers the empty tail of the last row.
        if (col >= COLUMNS || idx >= LevelScreen.maxLevel) {
            return;
        }
        // Command 18 plays, so a second tap on the already selected cell starts or activates its
        // level.
        if (idx == selectedIndex) {
            keyPressed(18);
        } else {
            selectedIndex = idx;
        }
    }

    public void pointerTapped(int area, int x, int y) {
        // Taps on the corners reuse the play (19) and back (20) commands.
        if (area == -10) {
            keyPressed(19);
        } else if (area == -11) {
            keyPressed(20);
        }
    }

    public void keyPressed(int cmd) {
        switch (cmd) {
            // Commands 12 and 13 move a whole row and 14 and 15 move one cell. Only these four
            // reach the wrap below; every other case returns first.
            case 12:
                selectedIndex -= COLUMNS;
                break;
            case 13:
                selectedIndex += COLUMNS;
                break;
            case 14:
                selectedIndex--;
                break;
            case 15:
                selectedIndex++;
                break;
            case 18:
            case 19:
                choose(selectedIndex + 1);
                return;
            case 17:
            case 20:
                // back to the character select
                changeState((short) 29);
                return;
            default:
                return;
        }
        // One correction by the level count is enough, because a step is at most COLUMNS. With 21
        // levels, moving up from index 1 gives -3 + 21 = 18 (level 19), and moving right from
        // index 20 gives 21 - 21 = 0.
        if (selectedIndex < 0) {
            selectedIndex += LevelScreen.maxLevel;
        } else if (selectedIndex >= LevelScreen.maxLevel) {
            selectedIndex -= LevelScreen.maxLevel;
        }
    }

    /** Plays a level up to the saved stage, or asks to activate the next one by SMS. */
    private void choose(int level) {
        // changeState runs first because the engine's current state only becomes the loading
        // screen after it. The cast then reaches that screen, which schedules state 27 with the
        // level number.
        if (level <= SaveData.stage) {
            System.out.println("play level " + level);
            ResultScreen.timestamp = System.currentTimeMillis();
            changeState((short) 14);
            ((LoadingScreen) GameEngine.instance.currentState).scheduleScreenWithArg((short) 27, level);
        } else if (level == SaveData.stage + 1) {
            // Only the level right after the saved stage can be activated. Any later level fails
            // both branches, so the key or tap does nothing. The level number is written into the
            // overlay once openOverlay has made it current, with this screen as its parent.
            System.out.println("activate level " + level);
            openOverlay((short) 26);
            ((SmsPromptScreen) GameEngine.instance.currentState).level = level;
        }
    }

    public void update() {}

    public void paint(Graphics g) {
        // The black fill shows through wherever a background image is null.
        g.setClip(0, 0, GameEngine.width, GameEngine.height);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameEngine.width, GameEngine.height);
        // The same 29 x 99 background tiling as the character select.
        for (int k = 0; k < GameEngine.height; k += 99) {
            // i starts again at 0 on each row, so every row begins with the first image and then
            // alternates every 29 px; anchor 20 is top-left.
            for (int i = 0, j = 0; j < GameEngine.width; j += 29) {
                if (bgMenuImages[i] != null) {
                    g.drawImage(bgMenuImages[i], j, k, 20);
                }
                i = 1 - i;
            }
        }

        drawText(g, "Select level", GameEngine.width / 2, 10, 2);

        for (int i = 0; i < LevelScreen.maxLevel; i++) {
            int x = gridX + (i % COLUMNS) * (CELL_WIDTH + GAP);
            int y = gridY + (i / COLUMNS) * (CELL_HEIGHT + GAP);
            // green: playable, amber: can be activated, grey: locked
            if (i + 1 <= SaveData.stage) {
                g.setColor(0x2f6f2f);
            } else if (i + 1 == SaveData.stage + 1) {
                g.setColor(0x7f5f1f);
            } else {
                g.setColor(0x3f3f3f);
            }
            g.fillRect(x, y, CELL_WIDTH, CELL_HEIGHT);
            // In MIDP, drawRect covers width + 1 pixels, which is why the border is drawn 1 px
            // smaller so it matches the filled cell.
            g.setColor(i == selectedIndex ? 0xffff00 : 0x9f9f9f);
            g.drawRect(x, y, CELL_WIDTH - 1, CELL_HEIGHT - 1);
            if (i == selectedIndex) {
                // An inset second rectangle makes the selected cell's border 2 px thick.
                g.drawRect(x + 1, y + 1, CELL_WIDTH - 3, CELL_HEIGHT - 3);
            }
            // The number is lowered to the cell's middle less half the medium font's height, which
            // centres it vertically.
            drawText(g, String.valueOf(i + 1), x + CELL_WIDTH / 2,
                    y + CELL_HEIGHT / 2 - GameEngine.instance.mediumFont.height / 2, 2);
        }

        // Anchor 36 is bottom-left (play) and 40 bottom-right (back), the soft-key corners.
        if (iconImage != null) {
            // The icon goes down first in both corners, so the check and back images are drawn on
            // top of it.
            g.drawImage(iconImage, 0, GameEngine.height, 36);
            g.drawImage(iconImage, GameEngine.width, GameEngine.height, 40);
        }
        if (checkImage != null) {
            g.drawImage(checkImage, 0, GameEngine.height, 36);
        }
        if (backImage != null) {
            g.drawImage(backImage, GameEngine.width, GameEngine.height, 40);
        }
    }
}
