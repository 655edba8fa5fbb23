/*
 * Runs the game as a MIDlet: the constructor stores the instance in a static field and builds the
 * game canvas, startApp shows that canvas, and destroyApp stops the canvas, destroys its engine
 * and then tells the platform it is destroyed.
 */
package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//==============================================================================
/// GMain class - It is the main midlet for this game.
//==============================================================================
public class GMain extends MIDlet {

    public static long time;
    /** static midlet reference */
    public static GMain gMidlet = null;
    /** game canvas*/
    public GameCanvas m_canvas;

    public GMain() {
        GMain.gMidlet = this;
        m_canvas = new GameCanvas(this);
    }

    @Override
    protected void startApp() {
        Display.getDisplay(this).setCurrent(m_canvas);
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
        System.out.println("+ DESTROY APP!");
        // If stopping the canvas or destroying the engine throws, the exception is dropped and
        // notifyDestroyed is not reached.
        try {
            m_canvas.stop();
            GameCanvas.getEngine(m_canvas).destroy();
            notifyDestroyed();
            
        } catch (Exception e) {
        }
    }
}
