/*
 * Holds the level's size, camera movement and exit transition, and draws the arena around the
 * actors. init loads the wall, arrow, light, background and gate assets. Each frame, update
 * advances the actors, the bonus-stage spawns, the camera and the transition counters, and render
 * paints the layers back to front, offset by the CameraBounds scroll values. While
 * LevelScreen.screenState is above 0, render also draws each scenery layer twice more, one level
 * length away on either side along the axis chosen by exitSide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Stage {

    public static int levelWidth = 0;
    public static int levelHeight = 0;
    public static double scale = 1.0D;
    public static int marginX = 20;
    public static int marginY = 20;
    /**
     * This rectangle stops the camera being pulled back inside its bounds while it is visible and
     * holds the player.
     */
    static Region exitGate;


    public static void init(int width, int height, double requestedScale) {


        levelWidth = width;
        levelHeight = height;
        scale = 1.0D;
        marginX = (int) ((double) marginX * scale);
        marginY = (int) ((double) marginY * scale);

        // All assets load in one try block, so the first failure leaves the later fields unset.
        // render returns early while tileImages, gateSprite or lightImage is still null.
        try {
            tileImages = new Image[6];

            for (int i = 0; i < 6; ++i) {
                // Pieces come from /tuong0.png to /tuong5.png. render uses index 0 for the top
                // wall, 1 for the mid-height side pieces, 2 for the row at y 76, 3 for the
                // transition floor, 4 for the side walls and 5 for the bottom edge.
                tileImages[i] = Image.createImage("/tuong" + i + ".png");
            }

            arrowImage = Image.createImage("/mui-ten.png");
            lightImage = Image.createImage("/light.png");
            gateSprite = new SpriteSet();
            gateSprite.load("/gate.sprite");
            backgroundImage = Image.createImage("/nen1.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The gate is created even when loading fails, so update can read exitGate.visible.
        exitGate = new Region();
    }

    public static void update() {
        if (LevelScreen.level != 20) {
            Enemy.tick();
        }

        // Every actor in the render list updates before the bonus logic and the sort.
        for (int i = 0; i < Actor.renderCount; i++) {
            Actor.renderList[i].update();
        }
        if (LevelScreen.inBonusStage && LevelScreen.screenState == 0) {
            if (LevelScreen.level == 5) {
                if (LevelScreen.bonusTimer >= 0) {
                    int count;

                    // The spawn timer goes up once per update and fires when twice its value
                    // passes 150, that is on the 76th update, then restarts from 0.
                    ProjectileSprite.instanceCount++;
                    if (ProjectileSprite.instanceCount << 1 > 150) {
                        ProjectileSprite.instanceCount = 0;
                        int found = 0;
                        int i;

                        // Spawns are capped at 10, one per 40 pixels of width after a 40-pixel
                        // margin: a 240-wide level gives (240-40)/40 = 5.
                        if ((count = (levelWidth - 40) / 40) > 10) {
                            count = 10;
                        }

                        ProjectileSprite[] mobs = new ProjectileSprite[count];

                        // This takes up to count of the first 100 instances whose state is 17,
                        // stopping as soon as enough are found.
                        for (i = 0; i < 100; i++) {
                            if (ProjectileSprite.instances[i].state == 17) {
                                mobs[found++] = ProjectileSprite.instances[i];
                            }
                            if (found >= count) {
                                break;
                            }
                        }

                        // Spawns launch in mirrored pairs at y 100: 20 pixels either side of
                        // centre, then 40 more per pair. With 5 found, only 2 pairs (4 instances)
                        // launch, because an odd one left over is not used.
                        for (i = 0; i < found / 2; i++) {
                            mobs[i << 1].launch(levelWidth / 2 + 20 + i * 40, 100);
                            mobs[(i << 1) + 1].launch(levelWidth / 2 - 20 - i * 40, 100);
                        }

                        System.out.println("tao nhen " + found);
                    }
                }
            } else if (LevelScreen.level == 10) {
                // On level 10, the render list is rebuilt every frame of the bonus stage.
                Actor.buildRenderList();
            }
        }

        Actor.sortByY();

        // The camera target puts the player at the centre of the screen.
        int camTargetX = PlayerData.instance.x - Core.GameEngine.width / 2;
        int camTargetY = PlayerData.instance.y - Core.GameEngine.height / 2;

        if (LevelScreen.screenState != 2) {
            // The camera moves only when it is more than 20 pixels off target, by the player's
            // moveSpeed per axis per frame, so it trails the player: scrollX 100, target 130 and
            // speed 4 give 104. A screenState of 2 freezes it.
            if (Math.abs(CameraBounds.scrollX - camTargetX) > 20) {
                if (CameraBounds.scrollX < camTargetX) {
                    CameraBounds.scrollX += PlayerData.instance.moveSpeed;
                } else {
                    CameraBounds.scrollX -= PlayerData.instance.moveSpeed;
                }
            }

            if (Math.abs(CameraBounds.scrollY - camTargetY) > 20) {
                if (CameraBounds.scrollY < camTargetY) {
                    CameraBounds.scrollY += PlayerData.instance.moveSpeed;
                } else {
                    CameraBounds.scrollY -= PlayerData.instance.moveSpeed;
                }
            }
        }

        System.out.println(LevelScreen.screenState);
        // Unless the gate is visible and PlayerData.contains accepts the player's point against
        // the gate's rectangle, a scroll outside minX..maxX or minY..maxY is pushed back by
        // moveSpeed each frame rather than clamped at once.
        if (!exitGate.visible || exitGate.visible && !PlayerData.contains(PlayerData.instance.x, PlayerData.instance.y, exitGate.x, exitGate.y, exitGate.width, exitGate.height)) {
            if (CameraBounds.scrollX < CameraBounds.minX) {
                CameraBounds.scrollX += PlayerData.instance.moveSpeed;
            }

            if (CameraBounds.scrollY < CameraBounds.minY) {
                CameraBounds.scrollY += PlayerData.instance.moveSpeed;
            }

            if (CameraBounds.scrollX > CameraBounds.maxX) {
                CameraBounds.scrollX -= PlayerData.instance.moveSpeed;
            }

            if (CameraBounds.scrollY > CameraBounds.maxY) {
                CameraBounds.scrollY -= PlayerData.instance.moveSpeed;
            }
        }

        // The post-increment compares the old value, so the counter runs from 0 to 1001 before
        // resetting. render uses it for the arrow animation.
        if (frameCounter++ > 1000) {
            frameCounter = 0;
        }

        if (LevelScreen.screenState > 0) {
            // gaugeLevel is the drawn height of the light. It rises by 5 per update while
            // transitioning, reaches the cap of 42 on the ninth update (5, 10 ... 40, 42), and is
            // 0 otherwise.
            if ((gaugeLevel += 5) > 42) {
                gaugeLevel = 42;
            }
            // Only the top exit (side 2) advances the gate animation, one frame per update until
            // the last frame, then stops.
            if (exitSide != 2 || gateSprite.animations[0].frameIndex >= gateSprite.animations[0].frames.length - 1) {
                return;
            }

            gateSprite.animations[0].advance();
        } else {
            gaugeLevel = 0;
        }

    }

    public static void render(Graphics graphics) {
        int exitOffX;


        // Nothing is drawn until init has loaded these.
        if (tileImages == null || gateSprite == null || lightImage == null) {
            return;
        }
        int i = 0;
        exitOffX = 0;
        int exitOffY = 0;
        int oppositeOffX = 0;
        int oppositeOffY = 0;

        int tileX;
        int tileY;

        // During a transition each layer is drawn again at two offsets, one level length each way
        // along the axis set by exitSide (0 and 1 horizontal, 2 vertical).
        if (LevelScreen.screenState > 0) {
            // With exitSide 0 and a 240-wide level, one copy sits 240 pixels left and the other
            // 240 right. Any other exitSide leaves both offsets at 0.
            if (exitSide == 0) {
                exitOffX             = -levelWidth;
                oppositeOffX   = levelWidth;
            } else if (exitSide == 1) {
                exitOffX             = levelWidth;
                oppositeOffX   = -levelWidth;
            } else if (exitSide == 2) {
                exitOffY             = -levelHeight;
                oppositeOffY = levelHeight;
            }
        }

        tileX = 0;
        tileY = 0;

        // Background tiles cover the level on a 128-pixel grid up to and including the far edge,
        // skipping any that lie fully off screen.
        while (tileX <= levelWidth) {
            while (tileY <= levelHeight) {
                if (tileX - CameraBounds.scrollX > -128 && tileX - CameraBounds.scrollX < Core.GameEngine.width && tileY - CameraBounds.scrollY > -128 && tileY - CameraBounds.scrollY < Core.GameEngine.height) {
                    graphics.drawImage(backgroundImage, tileX - CameraBounds.scrollX, tileY - CameraBounds.scrollY, 20);
                }

                tileY += 128;
            }

            tileX += 128;
            tileY = 0;
        }

        // Floor copies use tileImages[3] on a 32-pixel grid, culled with a 40-pixel margin on the
        // left and top.
        if (LevelScreen.screenState > 0) {
            tileX = 0;
            tileY = 0;

            while (tileX <= levelWidth) {
                while (tileY <= levelHeight) {
                    if (tileX - CameraBounds.scrollX + exitOffX > -40 && tileX - CameraBounds.scrollX + exitOffX < Core.GameEngine.width && tileY - CameraBounds.scrollY + exitOffY > -40 && tileY - CameraBounds.scrollY + exitOffY < Core.GameEngine.height) {
                        graphics.drawImage(tileImages[3], tileX - CameraBounds.scrollX + exitOffX, tileY - CameraBounds.scrollY + exitOffY, 20);
                    }

                    if (tileX - CameraBounds.scrollX + oppositeOffX > -40 && tileX - CameraBounds.scrollX + oppositeOffX < Core.GameEngine.width && tileY - CameraBounds.scrollY + oppositeOffY > -40 && tileY - CameraBounds.scrollY + oppositeOffY < Core.GameEngine.height) {
                        graphics.drawImage(tileImages[3], tileX - CameraBounds.scrollX + oppositeOffX, tileY - CameraBounds.scrollY + oppositeOffY, 20);
                    }

                    tileY += 32;
                }

                tileX += 32;
                tileY = 0;
            }
        }

        if (LevelScreen.screenState > 0) {
            tileX = 0;
            tileY = 0;

            // The light sits 52 pixels from the left edge, 52 from the right, or at centre x minus
            // 5 and y 115, and anchor 3 centres it there.
            if (exitSide == 0) {
                tileX = 52;
                tileY = levelHeight / 2;
            } else if (exitSide == 1) {
                tileX = levelWidth - 17 - 35;
                tileY = levelHeight / 2;
            } else if (exitSide == 2) {
                tileX = levelWidth / 2 - 5;
                tileY = 115;
            }

            if (exitSide == 0 || exitSide == 1) {
                // A strip 69 wide and gaugeLevel tall is cut from the light image, so it grows as
                // the gauge fills. The top exit rotates it 90 degrees (transform 5).
                graphics.drawRegion(lightImage, 0, 0, 69, gaugeLevel, 0, tileX - CameraBounds.scrollX, tileY - CameraBounds.scrollY, 3);
            } else if (exitSide == 2) {
                graphics.drawRegion(lightImage, 0, 0, 69, gaugeLevel, 5, tileX - CameraBounds.scrollX, tileY - CameraBounds.scrollY, 3);
            }
        }

        if (LevelScreen.screenState > 0) {
            tileX = 0;
            tileY = 0;

            if (exitSide == 2) {
                tileX = levelWidth / 2 - 6;
                tileY = 105;
            } else if (exitSide == 0) {
                tileX = 55;
                tileY = levelHeight / 2;
            } else if (exitSide == 1) {
                tileX = levelWidth - 55;
                tileY = levelHeight / 2;
            }

            if (exitSide == 2) {
                // Arrow frames are 31 pixels wide in cells 32 apart. frameCounter % 16 / 4 gives 0
                // to 3, each held for 4 updates, and the shift by 5 turns that into srcX 0, 32, 64
                // or 96. Transform 6 turns the arrow for the top exit, 2 mirrors it for the left,
                // and 0 leaves it for the right.
                graphics.drawRegion(arrowImage, frameCounter % 16 / 4 << 5, 0, 31, 31, 6, tileX - CameraBounds.scrollX, tileY - CameraBounds.scrollY, 3);
            } else if (exitSide == 0) {
                graphics.drawRegion(arrowImage, frameCounter % 16 / 4 << 5, 0, 31, 31, 2, tileX - CameraBounds.scrollX, tileY - CameraBounds.scrollY, 3);
            } else if (exitSide == 1) {
                graphics.drawRegion(arrowImage, frameCounter % 16 / 4 << 5, 0, 31, 31, 0, tileX - CameraBounds.scrollX, tileY - CameraBounds.scrollY, 3);
            }
        }

        // wall pieces alternate between plain and mirrored
        boolean drawPlain = false;
        tileX = 0;

        while (tileX <= levelWidth) {
            // The toggle runs before drawing, so the first piece at x 0 is plain and the next, 86
            // pixels on, is mirrored.
            drawPlain = drawPlain == false;
            if (drawPlain) {
                graphics.drawImage(tileImages[0], tileX - CameraBounds.scrollX, -CameraBounds.scrollY, 20);
            } else {
                graphics.drawRegion(tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(), 2, tileX - CameraBounds.scrollX, -CameraBounds.scrollY, 20);
            }

            tileX += 86;
        }

        if (LevelScreen.screenState > 0) {
            drawPlain = false;
            tileX = 0;

            while (tileX <= levelWidth) {
                drawPlain = drawPlain == false;
                if (drawPlain) {
                    graphics.drawImage(tileImages[0], tileX - CameraBounds.scrollX + exitOffX, -CameraBounds.scrollY + exitOffY, 20);
                    graphics.drawImage(tileImages[0], tileX - CameraBounds.scrollX + oppositeOffX, -CameraBounds.scrollY + oppositeOffY, 20);
                } else {
                    graphics.drawRegion(tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(), 2, tileX - CameraBounds.scrollX + exitOffX, -CameraBounds.scrollY + exitOffY, 20);
                    graphics.drawRegion(tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(), 2, tileX - CameraBounds.scrollX + oppositeOffX, -CameraBounds.scrollY + oppositeOffY, 20);
                }

                tileX += 86;
            }
        }

        tileX = 0;

        while (tileX <= levelWidth) {
            // A row of tileImages[2] runs every 24 pixels at world y 76, and the gate is drawn
            // over it at centre minus 45, y 84.
            graphics.drawImage(tileImages[2], tileX - CameraBounds.scrollX, 76 - CameraBounds.scrollY, 20);
            tileX += 24;
        }

        gateSprite.animations[0].drawTransformed(levelWidth / 2 - 45 - CameraBounds.scrollX, 84 - CameraBounds.scrollY, graphics);
        if (LevelScreen.screenState > 0) {
            tileX = 0;

            while (tileX <= levelWidth) {
                graphics.drawImage(tileImages[2], tileX - CameraBounds.scrollX + exitOffX, 76 - CameraBounds.scrollY + exitOffY, 20);
                graphics.drawImage(tileImages[2], tileX - CameraBounds.scrollX + oppositeOffX, 76 - CameraBounds.scrollY + oppositeOffY, 20);
                tileX += 24;
            }

            gateSprite.animations[0].drawTransformed(levelWidth / 2 - 45 - CameraBounds.scrollX + exitOffX, 84 - CameraBounds.scrollY + exitOffY, graphics);
            gateSprite.animations[0].drawTransformed(levelWidth / 2 - 45 - CameraBounds.scrollX + oppositeOffX, 84 - CameraBounds.scrollY + oppositeOffY, graphics);
        }

        // Actors paint in render-list order after the floor and top wall, so later entries overlap
        // earlier ones, and the side pieces and walls drawn next cover them.
        for (i = 0; i < Actor.renderCount; ++i) {
            if (Actor.renderList[i] == null) {
                System.out.println("NULL: " + i);
            }

            Actor.renderList[i].paint(graphics);
        }

        // Side pieces sit 17 pixels inside each edge at mid height minus 10. The left one is
        // mirrored and anchored at its left middle (6), the right one at its right middle (10).
        graphics.drawRegion(tileImages[1], 0, 0, tileImages[1].getWidth(), tileImages[1].getHeight(), 2, 17 - CameraBounds.scrollX, levelHeight / 2 - 10 - CameraBounds.scrollY, 6);
        graphics.drawImage(tileImages[1], levelWidth - 17 - CameraBounds.scrollX, levelHeight / 2 - 10 - CameraBounds.scrollY, 10);
        if (LevelScreen.screenState > 0) {
            graphics.drawRegion(tileImages[1], 0, 0, tileImages[1].getWidth(), tileImages[1].getHeight(), 2, 17 - CameraBounds.scrollX + exitOffX, levelHeight / 2 - 10 - CameraBounds.scrollY + exitOffY, 6);
            graphics.drawImage(tileImages[1], levelWidth - 17 - CameraBounds.scrollX + exitOffX, levelHeight / 2 - 10 - CameraBounds.scrollY + exitOffY, 10);
            graphics.drawRegion(tileImages[1], 0, 0, tileImages[1].getWidth(), tileImages[1].getHeight(), 2, 17 - CameraBounds.scrollX + oppositeOffX, levelHeight / 2 - 10 - CameraBounds.scrollY + oppositeOffY, 6);
            graphics.drawImage(tileImages[1], levelWidth - 17 - CameraBounds.scrollX + oppositeOffX, levelHeight / 2 - 10 - CameraBounds.scrollY + oppositeOffY, 10);
        }

        tileX = 0;

        // Side walls repeat every 9 pixels down the level: the left one with its left edge at x 0,
        // the right one with its right edge at levelWidth (anchor 24). Each is drawn only when
        // within about 30 pixels of the screen.
        while (tileX <= levelHeight) {
            if (-CameraBounds.scrollX >= -30 && tileX - CameraBounds.scrollY >= -30 && tileX - CameraBounds.scrollY < Core.GameEngine.height) {
                graphics.drawImage(tileImages[4], -CameraBounds.scrollX, tileX - CameraBounds.scrollY, 20);
            }

            if (levelWidth - CameraBounds.scrollX < Core.GameEngine.width + 30 && tileX - CameraBounds.scrollY >= -30 && tileX - CameraBounds.scrollY < Core.GameEngine.height) {
                graphics.drawImage(tileImages[4], levelWidth - CameraBounds.scrollX, tileX - CameraBounds.scrollY, 24);
            }

            tileX += 9;
        }

        if (LevelScreen.screenState > 0) {
            for (tileX = 0; tileX <= levelHeight; tileX += 9) {
                graphics.drawImage(tileImages[4], -CameraBounds.scrollX + exitOffX, tileX - CameraBounds.scrollY + exitOffY, 20);
                graphics.drawImage(tileImages[4], levelWidth - CameraBounds.scrollX + exitOffX, tileX - CameraBounds.scrollY + exitOffY, 24);
                graphics.drawImage(tileImages[4], -CameraBounds.scrollX + oppositeOffX, tileX - CameraBounds.scrollY + oppositeOffY, 20);
                graphics.drawImage(tileImages[4], levelWidth - CameraBounds.scrollX + oppositeOffX, tileX - CameraBounds.scrollY + oppositeOffY, 24);
            }
        }

        tileX = 0;

        while (tileX <= levelWidth) {
            // Bottom pieces every 16 pixels are anchored at their bottom left (36) on levelHeight,
            // so they sit just inside the bottom edge.
            if (tileX - CameraBounds.scrollX > -30 && tileX - CameraBounds.scrollX < Core.GameEngine.width && levelHeight - CameraBounds.scrollY < Core.GameEngine.height + 40) {
                graphics.drawImage(tileImages[5], tileX - CameraBounds.scrollX, levelHeight - CameraBounds.scrollY, 36);
            }

            tileX += 16;
        }

        if (LevelScreen.screenState > 0) {
            for (tileX = 0; tileX <= levelWidth; tileX += 16) {
                graphics.drawImage(tileImages[5], tileX - CameraBounds.scrollX + exitOffX, levelHeight - CameraBounds.scrollY + exitOffY, 36);
                graphics.drawImage(tileImages[5], tileX - CameraBounds.scrollX + oppositeOffX, levelHeight - CameraBounds.scrollY + oppositeOffY, 36);
            }
        }
    }

    private static Image[] tileImages;
    private static Image arrowImage;
    private static Image lightImage;
    private static Image backgroundImage;
    static SpriteSet gateSprite;
    private static int frameCounter;
    private static int gaugeLevel;
    /**
     * Exit direction read by update and render: 0 left, 1 right, 2 top, going by where the light
     * and arrow are placed. The gate animates only for 2.
     */
    public static int exitSide;

    static {
        exitSide = 0;
    }
}
