/*
 * Turns touch points into simulated key presses in Core.KeyInput.keyStates. Each touch first
 * clears the keys these controls manage, then sets at most one key, chosen by testing circular
 * areas in a fixed order. Inside the direction pad circle, getSector splits the area into four
 * wedges that map to movement keys 12 to 15. Every touch also reloads idleTimer to idleLimit.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TouchControls {

    int centerX;
    int centerY;
    /**
     * A touch within this radius of the pad centre picks a movement key by sector; the buttons
     * instead use the fixed buttonRadius of 30.
     */
    int radius;

    private int buttonRadius;

    int buttonX;
    int buttonY;

    int skillX;
    int skillY;

    int idleTimer;

    Image[] skillImages;
    Image[] skillEmptyImages;

    Image attackImage;
    Image padImage;

    private int idleLimit;

    public TouchControls()
    {
        buttonRadius = 30;
        // idleTimer is reloaded to this value on each touch; nothing in this class counts it down.
        idleLimit = 300;
    }

    private static boolean isInside(int x, int y, int coordX, int coordY, int radius)
    {
        // Delegates the circle test to SpriteFrame.isWithinRange, with the area's centre passed
        // first and the touch point second.
        return SpriteFrame.isWithinRange(x, y, coordX, coordY, radius);
    }

    public final void onPress(int x, int y)
    {
        clearKeys();
        // The fire button is tested first, so where it overlaps the pad, the pad is ignored.
        if (isInside(buttonX, buttonY, x, y, buttonRadius)) {
            Core.KeyInput.keyStates[18] = 1;
        } else if (isInside(centerX, centerY, x, y, radius)) {
            switch (getSector(x, y)) {
                case 1:
                    Core.KeyInput.keyStates[12] = 1;
                    break;

                case 2:
                    Core.KeyInput.keyStates[15] = 1;
                    break;

                case 3:
                    Core.KeyInput.keyStates[13] = 1;
                    break;

                case 4:
                    Core.KeyInput.keyStates[14] = 1;
                    break;
            }
        }
        idleTimer = idleLimit;
    }

    /**
     * Unlike onPress, this also handles the skill button (key 0) and a fixed area around (40, 20)
     * with radius 60 (key 3).
     */
    public final void onTouch(int x, int y)
    {
        clearKeys();
        if (isInside(buttonX, buttonY, x, y, buttonRadius)) {
            Core.KeyInput.keyStates[18] = 1;
        } else if (isInside(skillX, skillY, x, y, buttonRadius)) {
            Core.KeyInput.keyStates[0] = 1;
        } else if (isInside(40, 20, x, y, 60)) {
            Core.KeyInput.keyStates[3] = 1;
        } else if (isInside(centerX, centerY, x, y, radius)) {
            switch (getSector(x, y)) {
                case 1:
                    Core.KeyInput.keyStates[12] = 1;
                    break;

                case 2:
                    Core.KeyInput.keyStates[15] = 1;
                    break;

                case 3:
                    Core.KeyInput.keyStates[13] = 1;
                    break;

                case 4:
                    Core.KeyInput.keyStates[14] = 1;
                    break;
            }
        }
        idleTimer = idleLimit;
    }

    public final void resetTimer()
    {
        // Releases all managed keys without setting a new one, and reloads idleTimer.
        clearKeys();
        idleTimer = idleLimit;
    }

    private void clearKeys()
    {
        // Clears every key these controls can set, plus key 1, so a new touch never leaves an
        // earlier key down.
        Core.KeyInput.keyStates[0] = 0;
        Core.KeyInput.keyStates[1] = 0;
        Core.KeyInput.keyStates[3] = 0;
        Core.KeyInput.keyStates[12] = 0;
        Core.KeyInput.keyStates[13] = 0;
        Core.KeyInput.keyStates[14] = 0;
        Core.KeyInput.keyStates[15] = 0;
        Core.KeyInput.keyStates[18] = 0;
    }

    // rotates the touch point by 45 degrees around the pad centre and picks its quadrant
    private int getSector(int touchX, int touchY)
    {
        // A touch 10 px straight above the centre rotates to about (+7, -7) from it, giving sector
        // 1 and key 12. A touch 10 px to the right rotates to about (+7, +7), giving sector 2 and
        // key 15. The centre itself lands in sector 3.
        int outX = (int) ((touchX - centerX) * Math.cos(0.78539816339744828D) - (touchY - centerY) * Math.sin(0.78539816339744828D)) + centerX;
        int outY = (int)((touchY - centerY) * Math.cos(0.78539816339744828D) + (touchX - centerX) * Math.sin(0.78539816339744828D)) + centerY;
        int sector;
        if (outX > centerX) {
            if (outY < centerY) {
                sector = 1;
            } else {
                sector = 2;
            }
        } else if (outY < centerY) {
            sector = 4;
        } else {
            sector = 3;
        }
        return sector;
    }
}
