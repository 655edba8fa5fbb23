/*
 * A pooled projectile. fire() arms it, and update() moves it each tick and tests it against the
 * boss and every enemy, and in one bonus stage against projectile sprites. A hit moves it from
 * phase 0 (flying) to phase 1 (impact). The bullet goes inactive when it reaches its range, leaves
 * the level bounds or finishes its impact. paint() draws a direction frame or the impact
 * animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bullet3 extends Actor {

   public boolean active;
   private int speed = 15;
   private int phase;
   private int weaponType;
   private int distanceTravelled;
   private int damage;
   /**
    * Shared by all bullets and set to Stage.levelWidth by each constructor call.
    */
   private static int range;
   private Animation animation;
   private Animation hitAnimation;


   public Bullet3() {
      this.hitPoints = 10;
      this.active = false;
      this.fireDelay = 25;
      range = Stage.levelWidth;
   }

   /**
    * prevX and prevY hold the per-tick velocity, and stateTimer stores the direction for paint().
    */
   public final void fire(int direction, int startX, int startY, int damage, int weaponType, int poolIndex) {
      this.active = true;
      this.x = startX;
      this.y = startY;
      this.damage = damage;
      this.distanceTravelled = 0;
      this.weaponType = weaponType;
      if(weaponType == 1) {
         // Weapon type 1 scatters the shot by -3 to 3 pixels across its line of travel: horizontal
         // shots shift y, and every other direction shifts x.
         int offset = Config.random.nextInt(4);
         if(Config.random.nextInt(2) == 0) {
            offset = -offset;
         }

         if(direction == 1 || direction == 2) {
            this.y += offset;
         } else {
            this.x += offset;
         }
      }

      this.phase = 0;
      this.stateTimer = direction;
      // Each bullet copies these animations once, on its first shot, so their frame state is its
      // own; later shots only reset them.
      if(this.animation == null) {
         this.animation = PlayerData.instance.spriteSet.animations[19].copy();
      }

      if(this.hitAnimation == null) {
         this.hitAnimation = PlayerData.weapons.sprite.animations[14].copy();
      }

      this.hitAnimation.reset();
      this.animation.reset();
      // direction bits: 1 left, 2 right, 4 up, 8 down; sums are diagonals
      switch (direction) {
         case 1:
            this.prevX = -this.speed;
            this.prevY = 0;
            break;
         case 2:
            this.prevX = this.speed;
            this.prevY = 0;
            break;
         case 4:
            this.prevX = 0;
            this.prevY = -this.speed;
            break;
         case 5:
            this.prevX = -this.speed;
            this.prevY = -this.speed;
            break;
         case 6:
            this.prevX = this.speed;
            this.prevY = -this.speed;
            break;
         case 8:
            this.prevX = 0;
            this.prevY = this.speed;
            break;
         case 9:
            this.prevX = -this.speed;
            this.prevY = this.speed;
            break;
         case 10:
            this.prevX = this.speed;
            this.prevY = this.speed;
      }

      // Straight shots start 30 pixels ahead horizontally or 20 vertically, while diagonal shots
      // get no start offset.
      if(direction == 1) {
         this.x -= 30;
      } else if(direction == 2) {
         this.x += 30;
      } else if(direction == 8) {
         this.y += 20;
      } else if(direction == 4) {
         this.y -= 20;
      }

      // Per-character adjustments move vertical shots (direction 4 or 8) sideways, by an amount
      // that depends on the weapon type.
      if(PlayerData.instance.characterType == 1) {
         if(this.weaponType == 0) {
            if(this.stateTimer == 4) {
               this.x += 7;
            } else if(this.stateTimer == 8) {
               this.x -= 7;
            }
         } else if(this.weaponType == 1) {
            if(this.stateTimer == 4) {
               this.x += 3;
            } else if(this.stateTimer == 8) {
               this.x -= 3;
            }
         } else if(this.weaponType == 2) {
            if(this.stateTimer == 4) {
               this.x += 7;
            } else if(this.stateTimer == 8) {
               this.x -= 7;
            }
         }
      }

      if(PlayerData.instance.characterType == 0 && this.weaponType == 2) {
         if(this.stateTimer == 4) {
            this.x += 7;
         } else if(this.stateTimer == 8) {
            this.x -= 10;
         } else if(this.stateTimer == 1 || this.stateTimer == 2) {
            this.y += 3;
         }
      }

      if(PlayerData.instance.characterType == 2 && this.weaponType == 2) {
         if(this.stateTimer == 4) {
            this.x += 7;
            return;
         }

         if(this.stateTimer == 8) {
            this.x -= 7;
            return;
         }
      }

   }

   private void hit() {
      this.phase = 1;
      PlayerData.weapons.sprite.animations[5].reset();
      // Only weapon types 2 and 3 play sound 3 on impact, and only when sound is enabled and the
      // platform is not 7.
      if((this.weaponType == 2 || this.weaponType == 3) && Core.SoundManager.instance.isEnabled() && Core.GameEngine.platform != 7) {
         Core.SoundManager.instance.play(3);
      }

   }

   public final void update() {
      super.update();
      if(this.active) {
         if(this.phase == 0) {
            this.x += this.prevX;
            this.y += this.prevY;
            // The distance counts |dx| plus |dy|, so a diagonal shot covers 30 per tick against 15
            // for a straight one. With a level width of 480 it reaches its range in 16 ticks
            // instead of 32.
            this.distanceTravelled += Math.abs(this.prevX) + Math.abs(this.prevY);
         }

         if(this.phase == 1) {
            // Types 0 and 1 end on the tick after a hit. Type 2 waits for its impact animation to
            // wrap, and type 3 waits for its flight animation.
            if(this.weaponType != 0 && this.weaponType != 1) {
               if(this.weaponType == 2) {
                  if(this.hitAnimation.advance()) {
                     this.active = false;
                  }
               } else if(this.weaponType == 3 && this.animation.advance()) {
                  this.active = false;
               }
            } else {
               this.active = false;
            }
         }

         if(this.distanceTravelled >= range) {
            this.active = false;
         }

         if(this.active && this.phase != 1) {
            Boss boss = Boss.instance;
            // A boss hit needs the gap on both axes to be under 25, and skips action states 16 and
            // 17. The bullet is deactivated before hit() runs.
            if(boss.alive && boss.actionState != 16 && boss.actionState != 17 && Math.abs(this.x - boss.x) < 25 && Math.abs(this.y - boss.y) < 25) {
               this.active = false;
               boss.takeDamage(this.damage);
               System.out.println("Boss trung dan");
               this.hit();
            }

            for(int i = 0; i < Enemy.enemyCount; ++i) {
               int enemyX = Enemy.enemies[i].x;
               int enemyY = Enemy.enemies[i].y;
               // An enemy hit neither deactivates the bullet nor stops the loop, so one bullet can
               // damage every overlapping enemy in the same tick. hit() only stops its movement.
               if(Enemy.enemies[i].state != 16 && Enemy.enemies[i].state != 17 && Math.abs(enemyX - this.x) < Stage.marginY && Math.abs(enemyY - this.y) < Stage.marginX) {
                  Enemy.enemies[i].takeDamage(this.damage);
                  Enemy.enemies[i].prevX = 0;
                  Enemy.enemies[i].prevY = 0;
                  // knock the enemy back against the bullet's travel direction
                  if(this.prevX > 0) {
                     Enemy.enemies[i].prevX = -2;
                  } else if(this.prevX < 0) {
                     Enemy.enemies[i].prevX = 2;
                  } else if(this.prevY > 0) {
                     Enemy.enemies[i].prevY = -2;
                  } else if(this.prevY < 0) {
                     Enemy.enemies[i].prevY = 2;
                  }

                  this.hit();
               }
            }

            // In the bonus stage of level 5, an overlapping projectile sprite is set to state 17.
            // Each one gives 20 money or a random pickup with even odds, and the bullet keeps
            // flying.
            if(LevelScreen.level == 5 && LevelScreen.inBonusStage && LevelScreen.screenState == 0) {
               for(int i = 0; i < 100; ++i) {
                  ProjectileSprite sprite = ProjectileSprite.instances[i];
                  if(sprite.state != 17 && Math.abs(this.x - sprite.x) < Stage.marginY && Math.abs(this.y - sprite.y) < Stage.marginX) {
                     sprite.state = 17;
                     if(Config.random.nextInt(2) == 0) {
                        PlayerData.money += 20;
                     } else {
                        Pickup.spawnRandom(sprite.x, sprite.y);
                     }
                  }
               }
            }
         }

         // This weapon animation is shared, so it advances once per active bullet of that type
         // each tick.
         PlayerData.weapons.sprite.animations[this.weaponType].advance();
         // Bullets also stop above y = 50 and outside the level's width and height.
         if(this.x < 0 || this.x > Stage.levelWidth || this.y < 50 || this.y > Stage.levelHeight) {
            this.active = false;
         }
      } else {
         this.distanceTravelled = 0;
      }

   }

   public final void paint(Graphics g) {
      super.paint(g);
      if(this.active) {
         // Frames 0 to 3 follow directions 8, 1, 2 and 4, and diagonal shots keep frame 0. Weapon
         // types above 1 add 4, so type 2 fired left draws frame 5.
         int frame = 0;
         int drawX = this.screenX;
         int drawY = this.screenY;
         // fireDelay, set to 25 in the constructor, raises the sprite 25 pixels above the bullet's
         // screen position.
         int offsetY = this.fireDelay;
         if(this.phase == 0) {
            if(this.stateTimer == 8) {
               frame = 0;
            } else if(this.stateTimer == 1) {
               frame = 1;
            } else if(this.stateTimer == 2) {
               frame = 2;
            } else if(this.stateTimer == 4) {
               frame = 3;
            }

            if(this.weaponType > 1) {
               frame += 4;
            }

            PlayerData.weapons.sprite.animations[frame].drawTransformed(drawX, drawY - offsetY, g);
         } else if(this.phase == 1) {
            if(this.weaponType != 0 && this.weaponType != 1) {
               if(this.weaponType == 2) {
                  this.hitAnimation.drawTransformed(drawX, drawY - offsetY, g);
               } else if(this.weaponType == 3) {
                  this.animation.draw(drawX, drawY - offsetY, g);
               }
            }
         }

      }
   }

}
