/*
 * Asks the player to send one SMS to activate a level, then shows a blinking result message and
 * moves on. init loads images and lays out the box; paint draws the framed box with either the
 * wrapped question and two soft-key buttons or the result text. keyPressed, also reached through
 * pointerTapped, cancels or sends the SMS. showPrompt and showSelectMessage set the message and
 * switch state to 1 or 2, and update then counts 50 frames before changing screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmsPromptScreen extends Core.GameState
{

    /**
     * Image load failures are only printed, so a missing file leaves its field null and init
     * carries on with the layout; the frame pieces come from /bar-shop-1.png to /bar-shop-5.png.
     */
    public final void init()
    {
        System.out.println(">>>>>>in message!>>>>>>>>");
        try
        {
            iconImage = Image.createImage("/icon1.png");
            cancelImage = Image.createImage("/bt_cancel.png");
            checkImage = Image.createImage("/bt_check.png");
            barImages = new Image[5];
            for(int i = 0; i < 5; i++)
                barImages[i] = Image.createImage((new StringBuffer()).append("/bar-shop-").append(i + 1).append(".png").toString());

        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        state = 0;
        messageTimer = 0;
        textOffset = textY;
        promptLines = new String[4];
        promptLines = Core.GameEngine.instance.mediumFont.wrapText("Send one FREE sms and activate this level?", 150);
        boxWidth = 200;
        boxHeight = 100;
        // boxTopOffset is measured up from the bottom edge: paint puts the box top at height -
        // boxTopOffset, which is height/2 - 50 for a 100-pixel box, e.g. y 110 on a 320-high
        // screen.
        boxTopOffset = Core.GameEngine.height / 2 + boxHeight / 2;
        boxX = Core.GameEngine.width / 2 - boxWidth / 2;
        Core.SoundManager.instance.stopAll();
        onSizeChanged();
    }

    public final void onSizeChanged()
    {
		textY = Core.GameEngine.height / 2 - 20;
        boxTopOffset = Core.GameEngine.height / 2 + boxHeight / 2;
        boxX = Core.GameEngine.width / 2 - boxWidth / 2;
    }

    public final void dispose()
    {
        checkImage = null;
        cancelImage = null;
    }

    public final void paint(Graphics g)
    {
		drawBackground(g);
		
        // The black fill is inset 10 pixels left and 7 down and drawn first, so the frame pieces
        // drawn after it lie on top.
        g.setColor(0);
        g.fillRect(boxX + 10, Core.GameEngine.height - boxTopOffset + 7, boxWidth - 15, boxHeight);
        // Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT; transform 2 in drawRegion mirrors a piece
        // horizontally, so one left corner or side image serves both sides.
        g.drawImage(barImages[1], boxX, Core.GameEngine.height - boxTopOffset, 20);
        // Top edge: one corner cap at each end, with the middle tile drawn every 2 pixels from
        // boxX+46 while 92 + 2*i < boxWidth; for boxWidth 200 that is 54 tiles.
        for(int i = 0; 92 + (i << 1) < boxWidth; i++)
            g.drawImage(barImages[4], boxX + 46 + (i << 1), Core.GameEngine.height - boxTopOffset, 20);

        g.drawRegion(barImages[1], 0, 0, barImages[1].getWidth(), barImages[1].getHeight(), 2, boxX + boxWidth, Core.GameEngine.height - boxTopOffset, 24);
        int row = 0;
        // Side pieces repeat every 28 pixels while 23 + 28*row < boxHeight; for 100 that gives
        // rows 0 to 2, and row is left at 3, putting the bottom edge 9 + 84 = 93 pixels below the
        // top.
        for(; 23 + row * 28 < boxHeight; row++)
        {
            g.drawImage(barImages[2], boxX, (Core.GameEngine.height - boxTopOffset) + 9 + row * 28, 20);
            g.drawRegion(barImages[2], 0, 0, barImages[2].getWidth(), barImages[2].getHeight(), 2, boxX + boxWidth, (Core.GameEngine.height - boxTopOffset) + 9 + row * 28, 24);
        }

        g.drawImage(barImages[0], boxX, (Core.GameEngine.height - boxTopOffset) + 9 + row * 28, 20);
        // Bottom middle tiles step 6 pixels; for boxWidth 200 the test 92 + 6*i < 200 passes for i
        // 0 to 18, so 19 tiles.
        for(int i = 0; 92 + i * 6 < boxWidth; i++)
            g.drawImage(barImages[3], boxX + 46 + i * 6, (Core.GameEngine.height - boxTopOffset) + 9 + row * 28, 20);

        g.drawRegion(barImages[0], 0, 0, barImages[0].getWidth(), barImages[0].getHeight(), 2, boxX + boxWidth, (Core.GameEngine.height - boxTopOffset) + 9 + row * 28, 24);
        if(state == 0)
        {
            // textOffset restarts at 0 each frame, so lines begin 15 pixels above centre and step
            // down by the font's line height.
            textOffset = 0;
            for(int line = 0; line < promptLines.length; line++)
            {
                drawText(g, promptLines[line], Core.GameEngine.width / 2, Core.GameEngine.height / 2 - 15 + textOffset, 2);
                textOffset += Core.GameEngine.instance.mediumFont.lineHeight;
            }

            // Anchors 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) pin the icon and the cancel and check
            // buttons to the corners that start registers for touch.
            g.drawImage(iconImage, 0, Core.GameEngine.height, 36);
            g.drawImage(iconImage, Core.GameEngine.width, Core.GameEngine.height, 40);
            g.drawImage(cancelImage, 0, Core.GameEngine.height, 36);
            g.drawImage(checkImage, Core.GameEngine.width, Core.GameEngine.height, 40);
        } else
        // the result message blinks while its timer runs down
        if(messageTimer % 10 == 0);
        else
        {
            textOffset = 0;
            for(int line = 0; line < messageLines.length; line++)
            {
                drawText(g, messageLines[line], Core.GameEngine.width / 2, Core.GameEngine.height / 2 - 15 + textOffset, 2);
                textOffset += Core.GameEngine.instance.mediumFont.lineHeight;
            }

        }
    }

    public final void update()
    {
        // State 1 counts down 50 frames after showPrompt and then moves to the loading screen with
        // the chosen level; the cast relies on changeState having made that screen current.
        if(messageTimer > 0 && state == 1)
        {
            messageTimer--;
            if(messageTimer <= 0)
            {
                state = 0;
                changeState((short)14);
                System.out.println((new StringBuffer()).append("level choose ----- ").append(level).toString());
                ((LoadingScreen)Core.GameEngine.instance.currentState).scheduleScreenWithArg((short)27, level);
            }
        }
        // State 2 runs the same 50-frame countdown but only changes to screen 22 and leaves state
        // at 2, so with messageTimer at 0 paint's blink test keeps the text hidden.
        if(state == 2 && messageTimer > 0)
        {
            System.out.println("tru ");
            messageTimer--;
            if(messageTimer <= 0)
            {
                changeState((short)22);
                System.out.println("hear --------------select level");
            }
        }
    }

    public final void keyPressed(int command)
    {
        switch(command)
        {
        // Cancel works in any state, even while a result message shows, and resumes the background
        // sound that init stopped.
        case 19:
            close();
            Core.SoundManager.instance.resumeBackground();
            return;

        case 20:
            // Only the question state sends, so confirming while a result message shows does
            // nothing; the SMS body is gameId, " KH ", then gameCode.
            if(state == 0)
            {
                String s = null;
                System.out.println((new StringBuffer()).append("CUPHAP=").append(s).append(" ").append(ResultScreen.gameCode).append(" ").append(s).toString());
                // send the activation sms
                Core.SmsSender.send((new StringBuffer()).append(ResultScreen.gameId).append(" KH ").append(ResultScreen.gameCode).toString(), LoadingScreen2.itemTag, new SmsSuccessListener(this), new ActivationFailedListener(this));
            }
            break;

        default:
            break;
        }
    }

    public final void start()
    {
        // Touch areas match the 70x40 soft-key corners drawn in paint: key 4 on the left
        // cancels, key 3 on the right confirms.
        Core.GameFlags.addRegion(4, 0, Core.GameEngine.height - 40, 70, 40);
        Core.GameFlags.addRegion(3, Core.GameEngine.width - 70, Core.GameEngine.height - 40, 70, 40);
    }

    /**
     * Maps the touch areas from start onto the soft-key commands: 4 to cancel (19), 3 to confirm
     * (20); other areas are ignored.
     */
    public final void pointerTapped(int area, int x, int y)
    {
        if(area == 4)
            keyPressed(19);
        else
        if(area == 3)
            keyPressed(20);
    }

    /**
     * Wraps to 100 pixels; messageTimer 50 makes update wait 50 calls, and paint hides the text
     * whenever the timer is a multiple of 10, at 50, 40, 30, 20 and 10, so it blinks.
     */
    static void showPrompt(SmsPromptScreen screen, String text)
    {
        screen.message = text;
        screen.messageLines = new String[2];
        screen.messageLines = Core.GameEngine.instance.mediumFont.wrapText(screen.message, 100);
        screen.messageTimer = 50;
        screen.state = 1;
    }

    /**
     * Same as showPrompt but wraps to 120 pixels and selects state 2, whose countdown leads to a
     * different screen.
     */
    static void showSelectMessage(SmsPromptScreen screen, String text)
    {
        screen.message = text;
        screen.messageLines = new String[2];
        screen.messageLines = Core.GameEngine.instance.mediumFont.wrapText(screen.message, 120);
        screen.state = 2;
        screen.messageTimer = 50;
    }

    private Image iconImage;
    private Image barImages[];
    private Image cancelImage;
    private Image checkImage;
    private String promptLines[];
    private String messageLines[];
    /**
     * 0 shows the question and buttons; 1 and 2 show messageLines while update counts messageTimer
     * down.
     */
    private int state;
    private int messageTimer;
    /**
     * Passed to the loading screen when the state 1 countdown ends.
     */
    public int level;
    private String message;
    private int boxWidth;
    private int boxHeight;
    private int boxTopOffset;
    private int boxX;
    private int textOffset;
    private int textY;

    public SmsPromptScreen()
    {
        checkImage = null;
        cancelImage = null;
        // Starting value only; onSizeChanged, called at the end of init, replaces it with a
        // height-based value.
        textY = top + height - 30;
        messageTimer = 0;
        message = "";
    }
}
