/*
 * Enemy that pulls a nearby player toward itself and loops an attack cycle, drawing
 * phaseSprites[phase]. update lets Actor update first, then pulls the player, steps the phase
 * machine and swings bob. Phase 0 plays once, 1 and 2 then alternate on phaseTimer, and 3 plays
 * until its animation ends and clears active. paint draws the phase sprite offset by bob, adding
 * overlay sprite 4 in phase 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChaseEnemy extends Actor
{

    public ChaseEnemy()
    {
        speed = 2;
        hitPoints = 30;
        bobStep = 1;
    }

    public final void update()
    {
        super.update();
        if(!active)
            return;
        // When timer drops below zero the enemy jumps to phase 3 from any phase, ending it once
        // sprite 3 finishes.
        if(timer-- < 0)
            phase = 3;
        // pull a nearby player towards the enemy
        if(Math.abs(PlayerData.instance.x - x) < 200 && Math.abs(PlayerData.instance.y - y) < 200 && (PlayerData.instance.state == 0 || PlayerData.instance.state == 1))
        {
            // This moves the player toward the enemy's x.
            if(Math.abs(PlayerData.instance.x - x) > speed)
                if(PlayerData.instance.x > x)
                    PlayerData.instance.x -= speed;
                else
                    PlayerData.instance.x += speed;
            if(Math.abs(PlayerData.instance.y - y) > speed)
                if(PlayerData.instance.y > y)
                    PlayerData.instance.y -= speed;
                else
                    PlayerData.instance.y += speed;
        }
        if(phase == 0)
        {
            if(phaseSprites[0].advance())
            {
                phase = 1;
                phaseTimer = 30;
            }
        } else
        if(phase == 1)
        {
            // phaseTimer-- tests the old value, so from 30 the test fails for 30 down to 0 and
            // passes on the 32nd call; phase 2, started at 10, lasts 12 calls.
            if(phaseTimer-- < 0)
            {
                phaseTimer = 10;
                phase = 2;
            }
        } else
        if(phase == 2)
        {
            phaseSprites[4].advance();
            if(phaseTimer-- < 0)
            {
                phaseTimer = 30;
                phase = 1;
            }
            // Contact within 30 pixels costs 30 hit points, then 20 frames of invulnerableTimer stop
            // repeat hits.
            if(phase == 2 && Math.abs(x - PlayerData.instance.x) < 30 && Math.abs(y - PlayerData.instance.y) < 30 && PlayerData.instance.invulnerableTimer <= 0)
            {
                PlayerData.instance.takeDamage(30);
                PlayerData.instance.invulnerableTimer = 20;
            }
        } else
        if(phase == 3 && phaseSprites[3].advance())
            active = false;
        // bob reverses only after passing 4 or -4, so it swings between -5 and 5.
        bob += bobStep;
        if(bob < -4 || bob > 4)
            bobStep = -bobStep;
    }

    public final void paint(Graphics graphics)
    {
        super.paint(graphics);
        // The main sprite is raised by fireDelay plus bob, while the phase 2 overlay adds
        // fireDelay back and so sits at screenY as it was before this subtraction.
        screenY -= fireDelay;
        if(!active)
        {
            return;
        } else
        {
            if(phase == 2)
                phaseSprites[4].drawTransformed(screenX, screenY + fireDelay, graphics);
            phaseSprites[phase].drawTransformed(screenX, screenY + bob, graphics);
            return;
        }
    }

    boolean active;
    int timer;
    int phase;
    /**
     * Never assigned in this class; indices 0 to 4 are read, so it needs at least five entries.
     */
    Animation phaseSprites[];
    private int phaseTimer;
    private int speed;
    private int bob;
    private int bobStep;
}
