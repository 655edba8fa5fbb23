/*
 * Draws a door with two images and switches it once from image 0 to image 1. The switch happens
 * when the static doorTriggered flag is set and the player stands just above the door. At that
 * moment the door tells the boss to open this door and moves the boss onto the door's position.
 * Because doorTriggered is shared and cleared on use, one trigger opens only one door.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DoorSprite extends Actor {

    private int doorState;
    private static Image[] doorImages;
    static int doorCount;
    static DoorSprite doors[];
    static boolean doorTriggered;

    public DoorSprite() {
        try {
            if (doorImages == null) {
                doorImages = new Image[2];
                doorImages[0] = Image.createImage("/quan-tai-dong.png");
                doorImages[1] = Image.createImage("/quan-tai-mo.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void update() {
        if (doorState == 0 && doorTriggered) {
            PlayerData player = PlayerData.instance;
            // The player must be less than 50 pixels above the door and under 40 pixels away
            // across. With a door at (200, 300), a player at (230, 280) qualifies.
            if (player.y < y && player.y > y - 50) {
                if (Math.abs(player.x - x) < 40) {
                    doorTriggered = false;
                    doorState = 1;
                    Boss.instance.openDoor(listIndex);
                    Boss.instance.x = x;
                    Boss.instance.y = y;
                }
            }
        }
        System.out.println("id " + listIndex + " x: " + x + " y: " + y);
    }

    public void paint(Graphics gfx) {
        // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so x and y mark the door's bottom
        // centre.
        gfx.drawImage(doorImages[doorState], x - CameraBounds.scrollX, y - CameraBounds.scrollY, 33);
    }
}
