/*
 * Runs the player's gun for three weapons. Static tables indexed as [weapon][level - 1] hold
 * costs, fire delays and damage, while the shared levels and ammo arrays hold progress.
 * selectWeapon copies the damage and delay for the chosen level, and update follows the player's
 * position and counts frames until that delay passes. fire then launches the next bullet from a
 * ring of twenty reused Bullet3 objects, spends ammo and queues the shot sound.
 */
package unnamed;

public final class WeaponSystem {
    /**
     * A level of 0 or below makes a weapon unselectable; levels 1 to 5 pick a table column.
     */
    public static int[] levels = new int[]{1, 0, 0};

    public static int[][] upgradeCosts = new int[][]{{0, 900, 1150, 1570, 1800}, {1200, 1500, 1945, 2235, 2500}, {4000, 4550, 5100, 5685, 6000}};
    /**
     * Frame delay between shots; higher level gives a smaller value and faster fire.
     */
    public static int[][] fireIntervals = new int[][]{{20, 10, 10, 6, 6}, {6, 5, 5, 4, 3}, {20, 20, 10, 10, 6}};
    public static int[][] damages = new int[][]{{15, 24, 36, 49, 65}, {11, 20, 31, 47, 60}, {150, 175, 193, 212, 250}};
    public static int[] ammo = new int[]{100, 300, 15};

    public SpriteSet sprite;
    private int x;
    private int y;
    private int shotDamage;
    public int fireInterval;
    public int weapon;
    public Bullet3[] bullets;
    private int reloadTimer;
    private int bulletIndex = 0;
    private boolean sfxPending;

    public WeaponSystem() {
        // Weapon 0 is forced to at least level 1 so that the selectWeapon(0) below succeeds and
        // its level - 1 index is in range.
        if (levels[0] <= 0) {
            levels[0] = 1;
        }

        this.selectWeapon(0);
        this.bullets = new Bullet3[20];

        for(int i = 0; i < 20; ++i) {
            this.bullets[i] = new Bullet3();
        }
        this.sprite = new SpriteSet();
        // fire resets animations 8 to 11 of this sprite, so the loaded file needs at least twelve.
        this.sprite.load("/dan.sprite");
    }

    public final void selectWeapon(int newWeapon) {
        // Indexes wrap: above 2 goes to 0 and below 0 goes to 2.
        if (newWeapon > 2) {
            newWeapon = 0;
        }

        if (newWeapon < 0) {
            newWeapon = 2;
        }

        if (newWeapon >= 0 && newWeapon <= 2) {
            // A locked target is skipped one more step in the direction of travel from the current
            // weapon. If that one is also locked or out of range, the choice fails and nothing
            // changes. With levels 1, 0, 3 and weapon 0, asking for 1 selects 2.
            if (levels[newWeapon] <= 0) {
                if (newWeapon < this.weapon && newWeapon - 1 >= 0) {
                    if (levels[newWeapon - 1] > 0) {
                        --newWeapon;
                    } else {
                        newWeapon = -1;
                    }
                } else if (newWeapon > this.weapon && newWeapon + 1 <= 2) {
                    if (levels[newWeapon + 1] > 0) {
                        ++newWeapon;
                    } else {
                        newWeapon = -1;
                    }
                } else {
                    newWeapon = -1;
                }
            }

            if (newWeapon >= 0) {
                System.out.println("chon sung thanh cong");
                this.weapon = newWeapon;
                // For example, weapon 1 at level 2 gives damage 20 and delay 5.
                this.shotDamage = damages[newWeapon][levels[newWeapon] - 1];
                if(PlayerData.instance != null) {
                    if(PlayerData.instance.fireRateBoost) {
                        // The fire-rate power-up halves the delay by integer division: 5 becomes 2.
                        this.fireInterval = fireIntervals[newWeapon][levels[newWeapon] - 1]/2;
                    }else{
                        this.fireInterval = fireIntervals[newWeapon][levels[newWeapon] - 1];
                    }
                     
                }
                else
                this.fireInterval = fireIntervals[newWeapon][levels[newWeapon] - 1];
            }
        }
    }

    public final void fire() {
        // An empty weapon other than 0 does nothing outside state 11, while state 11 shots skip
        // this ammo check.
        if (ammo[this.weapon] <= 0 && this.weapon != 0 && PlayerData.instance.state != 11) {
            return;
        }
        if(PlayerData.instance.state != 11)
        {       //trang thai Player
            this.bullets[this.bulletIndex].fire(PlayerData.instance.stateTimer, this.x, this.y, this.shotDamage + PlayerData.instance.attackPower, this.weapon, this.bulletIndex);
            ++this.bulletIndex;
            // The ring wraps after twenty shots, so the 21st shot reuses the first bullet object.
            if (this.bulletIndex >= 20) {
                this.bulletIndex = 0;
            }

            if (this.weapon == 2) {
                // Weapon 2 pushes the player 10 units on each shot: stateTimer 1 adds to x, 2
                // subtracts from x, 4 adds to y and 8 subtracts from y.
                if (PlayerData.instance.stateTimer == 1) {
                    PlayerData.instance.x += 10;
                } else if (PlayerData.instance.stateTimer == 2) {
                    PlayerData.instance.x -= 10;
                } else if (PlayerData.instance.stateTimer == 4) {
                    PlayerData.instance.y += 10;
                } else if (PlayerData.instance.stateTimer == 8) {
                    PlayerData.instance.y -= 10;
                }
            }

            PlayerData.instance.shotAnimating = true;
            PlayerData.instance.shotEffectActive = true;
            this.sprite.animations[8].reset();
            this.sprite.animations[9].reset();
            this.sprite.animations[10].reset();
            this.sprite.animations[11].reset();
        }
        else{
            System.out.println("skill");
            // Skill shots always use bullet type 1 and add the character's damage in place of its
            // attack power, without spending ammo.
            this.bullets[this.bulletIndex].fire(PlayerData.instance.stateTimer, this.x, this.y, this.shotDamage + PlayerData.instance.damage, 1, this.bulletIndex);
            ++this.bulletIndex;
            if (this.bulletIndex >= 20) {
                this.bulletIndex = 0;
            }
        }

        if (this.weapon != 0 && PlayerData.instance.state != 11) {
            --ammo[this.weapon];
        }

        // the shot sound is played on the next update once the channel is free
        if (Core.SoundManager.instance.isEnabled() && Core.GameEngine.platform != 7) {
            this.sfxPending = true;
        }

    }

    public final void update() {
        if (this.sfxPending && !Core.SoundManager.instance.isPlaying(2)) {
            Core.SoundManager.instance.play(2);
            this.sfxPending = false;
        }

        this.x = PlayerData.instance.x;
        this.y = PlayerData.instance.y;
        // reloadTimer climbs to fireInterval + 1 and stops there, so holding state 2 fires once
        // every fireInterval + 1 updates; a delay of 6 gives a shot every 7th update.
        if (this.reloadTimer <= this.fireInterval) {
            ++this.reloadTimer;
        }
        
        // Only state 2 fires here, so the state 11 branch of fire is not reached from this method.
        if (PlayerData.instance.state == 2 && this.reloadTimer > this.fireInterval) {     //delay ban
            
            this.reloadTimer = 0;
            this.fire();
        }

    }
}
