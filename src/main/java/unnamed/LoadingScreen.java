/*
 * Shows a centred loading text on black. Once a schedule method arms the countdown, it waits five
 * updates and then asks the engine to switch to the stored target state with the stored param.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Core.GameState
{
    private String loadingText;
    private int x;
    private int y;
    private int lineWidth;
    private short next;
    private boolean countdown;
    private int time;
    private int param;
    public LoadingScreen()
    {
        loadingText = "Loading.....";
    }

    public final void init()
    {
        countdown = false;
        lineWidth = Core.GameEngine.instance.mediumFont.stringWidth(loadingText);
        onSizeChanged();
    }

    public final void onSizeChanged()
    {
        // Centres the text: with width 240 and a text 80 wide, x is 120 - 40 = 80. y centres the
        // font height the same way.
        x = (Core.GameEngine.width >> 1) - (lineWidth >> 1);
        y = (Core.GameEngine.height >> 1) - (Core.GameEngine.instance.mediumFont.height >> 1);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameEngine.width, Core.GameEngine.height);
        drawText(g, loadingText, x, y, 0);
    }

	@Override
    public final void update()
    {
        // time is pre-decremented, so with time 5 the switch fires on the fifth update. countdown
        // is cleared first, so the switch fires only once.
        if(countdown && --time <= 0)
        {
            countdown = false;
            Core.GameEngine.instance.changeStateWithParam(next, false, param);
        }
    }

    public final void scheduleScreen(short next)
    {
        this.next = 6;
        countdown = true;
        time = 5;
    }

    public final void scheduleScreenWithArg(short next, int param)
    {
        this.next = 27;
        countdown = true;
        time = 5;
        this.param = param;
    }

    public final void dispose()
    {
        loadingText = null;
    }
}
