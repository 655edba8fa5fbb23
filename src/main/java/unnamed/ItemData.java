/*
 * Holds the display data for one list entry: several text fields, a count, an icon image with its
 * URL and load state, an array of detail lines, and two countdown counters. Static accessors let
 * other classes read and change the private fields, so the counters are stepped from outside.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ItemData
{
    /**
     * Starts at 10 from the constructor; only decrementTimer and resetTimer change it afterwards.
     */
    private int timer;
    private int cooldown;
    int index;
    private String[] detailLines;
    String title;
    String subtitle;
    String detail;
    String summary;
    String footer;
    Image icon;
    int count;
    private int iconState;
    private String iconUrl;

    ItemData(final MenuScreen listener) {
        this.timer = 10;
        this.icon = null;
    }

    static int getIconState(final ItemData itemData) {
        return itemData.iconState;
    }

    static int getTimer(final ItemData itemData) {
        return itemData.timer;
    }

    /**
     * Post-decrement, so the value returned is the one before the step: a timer of 10 returns 10
     * and leaves 9.
     */
    static int decrementTimer(final ItemData itemData) {
        return itemData.timer--;
    }

    static int resetCooldown(final ItemData itemData, final int value) {
        return itemData.cooldown = 0;
    }

    static int getCooldown(final ItemData itemData) {
        return itemData.cooldown;
    }

    /**
     * Like decrementTimer, returns the cooldown as it was before the step.
     */
    static int decrementCooldown(final ItemData itemData) {
        return itemData.cooldown--;
    }

    static int resetTimer(final ItemData itemData, final int value) {
        return itemData.timer = 24;
    }

    static String[] getDetailLines(final ItemData itemData) {
        return itemData.detailLines;
    }

    static String[] setDetailLines(final ItemData itemData, final String[] detailLines) {
        return itemData.detailLines = detailLines;
    }

    static String getIconUrl(final ItemData itemData) {
        return itemData.iconUrl;
    }

    static int setIconState(final ItemData itemData, final int iconState) {
        return itemData.iconState = iconState;
    }

    static String setIconUrl(final ItemData itemData, final String iconUrl) {
        return itemData.iconUrl = iconUrl;
    }
}
