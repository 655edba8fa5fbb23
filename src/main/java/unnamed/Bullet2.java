/*
 * A single thrown projectile with three states: 0 idle, 1 in flight, 2 exploding. fire() launches
 * it only from idle. update() moves it and uses fireDelay as its height above the ground,
 * switching to the explosion once that height reaches zero. The explosion damages the boss and
 * enemies within range 40 until animation 41 finishes and the state returns to 0.
 */
package unnamed;

import Core.GameEngine;
import Core.SoundManager;

import javax.microedition.lcdui.Graphics;

public final class Bullet2 extends Actor {
    private int lift;
    private int moveSpeed;
    private int power;

    public Bullet2() {
        this.lift = 1;
        this.moveSpeed = 14;
        this.hitPoints = 20;
    }

    public final void fire(int direction, int x, int y, int power) {
        if (this.state == 0) {
            this.power = power;
            System.out.println("nem luu dan");
            this.state = 1;
            this.x = x;
            this.y = y;
            this.fireDelay = 40;
            // Up and down throws, and any other direction value, start rising at speed 20;
            // sideways throws start at 0 and only drop.
            if (direction != 1 && direction != 2) {
                this.lift = 20;
            } else {
                this.lift = 0;
            }

            switch(direction) {
                case 1:
                    this.prevX = -this.moveSpeed;
                    this.prevY = 0;
                    break;
                case 2:
                    this.prevX = this.moveSpeed;
                    this.prevY = 0;
                    break;
                case 4:
                    this.prevX = 0;
                    this.prevY = -this.moveSpeed;
                    break;
                case 8:
                    this.prevX = 0;
                    this.prevY = this.moveSpeed;
            }

            // stateTimer keeps the direction so update() can choose the fall rate.
            this.stateTimer = direction;
            PlayerData.weapons.sprite.animations[41].reset();
        }
    }

    public final void update() {
        if (this.state == 1) {
            this.x += this.prevX;
            this.y += this.prevY;
            // Sideways trace: adding lift 0, -5, -10, -15, -20 takes fireDelay from 40 to 40, 35,
            // 25, 10 and -10, so it lands on the fifth update after moving 5 x 14 = 70 px.
            this.fireDelay += this.lift;
            if (this.stateTimer != 1 && this.stateTimer != 2) {
                this.lift -= 10;
            } else {
                this.lift -= 5;
            }

            if (this.fireDelay <= 0) {
                this.state = 2;
                if (SoundManager.instance.isEnabled() && GameEngine.platform != 7) {
                    SoundManager.instance.play(3);
                }
            }

            PlayerData.weapons.sprite.animations[40].advance();
        }

        // Runs in the same update that landed it, and damage is applied on each update in state 2
        // until advance() on animation 41 returns true.
        if (this.state == 2) {
            if (this.fireDelay <= 60 && this.state != 0) {
                if (Boss.instance.alive && SpriteFrame.isWithinRange(this.x, this.y, Boss.instance.x, Boss.instance.y, 40) && Boss.instance.alive && Boss.instance.actionState != 16 && Boss.instance.actionState != 17) {
                    Boss.instance.takeDamage(this.power);
                }

                for(int i = 0; i < Enemy.enemyCount; ++i) {
                    if (SpriteFrame.isWithinRange(this.x, this.y, Enemy.enemies[i].x, Enemy.enemies[i].y, 40) && Enemy.enemies[i].state != 16 && Enemy.enemies[i].state != 17) {
                        Enemy.enemies[i].takeDamage(this.power);
                    }
                }
            }

            if (PlayerData.weapons.sprite.animations[41].advance()) {
                this.state = 0;
            }
        }

    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (this.state == 0) {
            return;
        }

        if (this.state == 1) {
            // Subtracting fireDelay raises the sprite by its current height.
            PlayerData.weapons.sprite.animations[40].drawTransformed(this.screenX, this.screenY - this.fireDelay, g);
        } else if (this.state == 2) {
            PlayerData.weapons.sprite.animations[41].drawTransformed(this.screenX, this.screenY, g);
        }

        System.out.println("paint luu dan");
    }
}
