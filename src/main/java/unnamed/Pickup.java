/*
 * Item drops held in a fixed pool of ten reused objects: init builds the pool and loads images,
 * spawnRandom rolls a drop into the first free slot, update times it out and applies its effect to
 * player or weapon state when the player comes close, and paint draws it bobbing. init must run
 * before spawnRandom or paint, as pool entries and images exist only after it.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Pickup extends Actor {

    static Image[] itemImages;
    private static Image[] extraImages;

    private static Random random = Config.random;
    public static final int[] prices = new int[]{250, 350, 600, 400, 750, 25, 50};
    public static String[] names = new String[]{"+30% HP", "Rate of shoot,fire", "Armor", "Lucky", "Carry (charge)", "50 AK ammo", "5 rocket ammo"};

    private int type;
    private boolean active;
    private int lifetime;
    public static Pickup[] pool = new Pickup[10];

    private int bobOffset;  //vi tri bob tung xuat hien pickup
    private int bobStep = 1;
    private int bobTimer;

    public Pickup() {
        super.hitPoints = 10;
    }

    public final void spawn(int x, int y, int type) {
        this.lifetime = 500;
        this.x = x;
        this.y = y;
        this.type = type;
        this.active = true;
    }

    public static void spawnRandom(int x, int y) {
        // Lucky drops halve both divisors by integer division, 5 to 2 and 10 to 5, raising ammo
        // drops from 1 in 5 to 1 in 2 and power-ups from 1 in 10 to 1 in 5.
        byte chanceDivisor = 1;
        if (PlayerData.instance.luckyDrops) {
            chanceDivisor = 2;
        }

        int dropType = -1;
        // A 1 in 100 roll gives type 4; otherwise a coin flip picks the ammo roll (types 5 or 6)
        // or the power-up roll (types 0 to 3). Types 7 and 8 come only from spawn.
        if (random.nextInt(100) == 0) {
            dropType = 4;
        } else if (random.nextInt(2) == 0) {
            if (random.nextInt(5 / chanceDivisor) == 0) {
                dropType = random.nextInt(2) + 5;
            }
        } else if (random.nextInt(10 / chanceDivisor) == 0) {
            dropType = random.nextInt(4);
        }

        if (dropType != -1) {
            // When all ten slots are active the drop is lost.
            for (int i = 0; i < 10; ++i) {
                if (!pool[i].active) {
                    pool[i].type = dropType;
                    pool[i].active = true;
                    // Random drops last 150 against 500 from spawn; because the check is
                    // lifetime-- < 0, a value of 150 deactivates on the 152nd update.
                    pool[i].lifetime = 150;
                    pool[i].x = x;
                    pool[i].y = y;
                    return;
                }
            }

        }
    }

    public final void update() {
        super.update();
        if (!this.active) {
            return;
        }

        if (this.lifetime-- < 0) {
            this.active = false;
        }

        if (this.active) {
            // Collected when the horizontal gap is under Stage.marginY and the vertical gap is
            // under Stage.marginX.
            if (Math.abs(this.x - PlayerData.instance.x) < Stage.marginY && Math.abs(PlayerData.instance.y - this.y) < Stage.marginX) {

                this.active = false;
                if (this.type < 4) {
                    PlayerData.instance.usePowerUp(this.type);
                } else if (this.type == 4) {
                    PlayerData.lives++;
                    
                } else if (this.type == 5) {
                    if (WeaponSystem.levels[1] > 0) {
                        WeaponSystem.ammo[1] += 50;
                    }
                } else if (this.type == 6) {
                    if (WeaponSystem.levels[2] > 0) {
                        WeaponSystem.ammo[2] += 5;
                    }
                } else if (this.type == 7) {
                    // Types 7 and 8 unlock weapon 1 or 2 at level 1 and save at once.
                    if (WeaponSystem.levels[1] <= 0) {
                        WeaponSystem.levels[1] = 1;
                    }
                    SaveData.save();
                } else if (this.type == 8) {
                    if (WeaponSystem.levels[2] <= 0) {
                        WeaponSystem.levels[2] = 1;
                    }
                    SaveData.save();
                }

                if (Core.SoundManager.instance.isEnabled() && Core.GameEngine.platform != 7) {
                    Core.SoundManager.instance.play(6);
                }
            }

            // The offset moves one step every third update and the step flips once it passes ±1,
            // so the item bobs between -2 and 2.
            if (this.bobTimer++ > 1) {
                this.bobOffset += this.bobStep;
                this.bobTimer = 0;
            }

            if (this.bobOffset > 1 || this.bobOffset < -1) {
                this.bobStep = -this.bobStep;
            }
        }
    }

    public static void init() {
        for(int i = 0; i < 10; ++i) {
            pool[i] = new Pickup();
        }

        try {
            itemImages = new Image[7];

            for(int i = 0; i < 7; ++i) {
                itemImages[i] = Image.createImage("/item-" + i + ".png");
            }

            extraImages = new Image[2];
            extraImages[0] = Image.createImage("/x4.png");
            extraImages[1] = Image.createImage("/x5.png");
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        if (!this.active) {
            return;
        }
        super.paint(g);

        g.drawImage(GameImages.logoImage, this.screenX, this.screenY - 3, 3);
        if (this.screenX >= -100 && this.screenX <= Core.GameEngine.width + 100 && this.screenY >= 0 && this.screenY <= Core.GameEngine.height + 100) {
            // Anchor 33 is horizontal centre plus bottom; types 7 and 8 draw from extraImages at
            // index type - 7, shifted 10 pixels left.
            if (this.type <= 6) {
                g.drawImage(itemImages[this.type], this.screenX, this.screenY + this.bobOffset, 33);
            } else {
                g.drawImage(extraImages[this.type - 7], this.screenX - 10, this.screenY + this.bobOffset, 33);
            }

        }
    }
}
