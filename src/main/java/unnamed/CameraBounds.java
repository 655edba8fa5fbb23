/*
 * Computes the scroll limits for the current stage size and resets the scroll position to 0, 0.
 */
package unnamed;

import Core.GameEngine;

public final class CameraBounds {
    public static int scrollX;
    public static int scrollY;
    public static int minX;
    public static int maxX;
    public static int minY;
    public static int maxY;

    public static void updateBounds() {
        scrollY = 0;
        scrollX = 0;
        int levelWidth = Stage.levelWidth;
        int levelHeight = Stage.levelHeight;
        if (GameEngine.width < levelWidth) {
            minX = 0;
            maxX = levelWidth - GameEngine.width;
        } else {
            // A level narrower than the screen gets one fixed negative offset that centres it:
            // screen 240 and level 200 give min = max = -20.
            minX = -(GameEngine.width - levelWidth) / 2;
            maxX = -(GameEngine.width - levelWidth) / 2;
        }

        if (GameEngine.height < levelHeight) {
            minY = 0;
            maxY = levelHeight - GameEngine.height;
        } else {
            minY = -(GameEngine.height - levelHeight) / 2;
            maxY = -(GameEngine.height - levelHeight) / 2;
        }

    }
}
