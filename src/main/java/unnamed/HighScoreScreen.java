/*
 * Shows the high-score screen. init loads the images and reads seven stored scores into topScores.
 * update eases scrollOffset toward 160. paint draws a tiled background, a column of framed bars,
 * the title, and each positive SaveData score with its name. init must run before paint, because
 * paint dereferences the tile, bar and title images. Key 17 or 20, or a tap on the bottom-right
 * zone that start registers, switches to state 1 and puts the main menu into its state 2.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighScoreScreen extends Core.GameState
{

    private Image titleImage;
    private Image backImage;
    private int topScores[];
    private int visibleScoreCount;
    private int scrollOffset;
    private Image backgroundTiles[];
    private Image iconImage;
    private Image barImages[];
    private int listStartY;
    public HighScoreScreen()
    {
        titleImage = null;
        backImage = null;
        // Seven slots that stay zero until init reads storage, and stay zero if open returns
        // false.
        topScores = new int[7];
        visibleScoreCount = 7;
        scrollOffset = 0;
        listStartY = 80;
    }

	@Override
    public final void init()
    {
        // An IOException ends the try at the failing image, which leaves the later images null and
        // skips onSizeChanged.
        try
        {
            backImage = Image.createImage("/back.png");
            titleImage = Image.createImage("/m_diemcao.png");
            iconImage = Image.createImage("/icon1.png");
            Core.Storage storage = Core.GameEngine.instance.stringTable;
            // Each readInt fills the next slot in order, so storage is read only when open(false)
            // returns true.
            if(storage.open(false))
            {
                storage.init(1, (byte)7);
                for(int i = 0; i < topScores.length; i++)
                {
                    topScores[i] = storage.readInt();
                    System.out.println((new StringBuffer()).append("arrTopScore[i] ").append(topScores[i]).toString());
                    // -1 marks an empty slot
                    if(topScores[i] == -1)
                        topScores[i] = 0;
                }

            }
            backgroundTiles = new Image[2];
            backgroundTiles[0] = Image.createImage("/bg-menu-1.png");
            backgroundTiles[1] = Image.createImage("/bg-menu-2.png");
            barImages = new Image[2];
            barImages[0] = Image.createImage("/bar-diem-cao-2.png");
            barImages[1] = Image.createImage("/bar-diem-cao-1.png");
            onSizeChanged();
        }
        catch(IOException e) { }
    }

	@Override
    public final void dispose()
    {
        titleImage = null;
        topScores = null;
        backImage = null;
    }

	@Override
    public final void start()
    {
        // addRegion replaces a zone with the same id, so repeated calls keep one back button.
        Core.GameFlags.addRegion(-11, Core.GameEngine.width - 50, Core.GameEngine.height - 50, 50, 50);
    }

	@Override
    public final void pointerTapped(int area, int x, int y)
    {
        switch(area)
        {
        case -11:
            keyPressed(17);
            break;
        }
    }

	@Override
    public final void keyPressed(int key)
    {
        switch(key)
        {
        case 17:
        case 20:
            // The cast needs changeState to have already made a MainMenuScreen current; loadMenu
            // runs before MainMenuScreen.state is set to 2.
            changeState((short)1);
            ((MainMenuScreen)Core.GameEngine.instance.currentState).loadMenu();
            MainMenuScreen.state = 2;
            break;
        }
    }

    public final void onSizeChanged()
    {
        // With height 260, (260 - 50) / 30 gives 7 rows; larger heights are capped at 7.
        visibleScoreCount = (height - 50) / 30;
        if(visibleScoreCount > 7)
            visibleScoreCount = 7;
    }

	@Override
    public final void update()
    {
        // Here + binds tighter than >>, so each step is (164 - scrollOffset) / 4. From 0 the value
        // goes 41, 71, 94 and so on, and near the end the step shrinks to 1 or 2, landing exactly
        // on 160 without passing it.
        if(scrollOffset < 160)
            scrollOffset += 4 + (160 - scrollOffset) >> 2;
    }

	@Override
    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameEngine.width, Core.GameEngine.height);
        // tile the background, alternating the two images along each row
        for(int y = 0; y < Core.GameEngine.height; y += 99)
        {
            int tileIndex = 0;
            for(int x = 0; x < Core.GameEngine.width; x += 29)
            {
                g.drawImage(backgroundTiles[tileIndex], x, y, 20);
                if(++tileIndex > 1)
                    tileIndex = 0;
            }

        }

        // Bars are 50 px apart starting at listStartY, eight at most, and stop once a bar centre
        // would fall below height - 25; a height of 320 keeps rows 0 to 4.
        for(int row = 0; row < 8 && listStartY + row * 50 <= Core.GameEngine.height - 25; row++)
        {
            // Each bar is five 12-pixel pieces on each side of centre, starting 6 px out. The last
            // pass adds end caps 60 px out, with the right cap mirrored (transform 2).
            for(int segment = 0; segment < 5; segment++)
            {
                g.drawImage(barImages[0], Core.GameEngine.width / 2 - 6 - segment * 12, listStartY + row * 50, 3);
                g.drawImage(barImages[0], Core.GameEngine.width / 2 + 6 + segment * 12, listStartY + row * 50, 3);
                if(segment == 4)
                {
                    g.drawImage(barImages[1], Core.GameEngine.width / 2 - 12 - segment * 12, listStartY + row * 50, 10);
                    g.drawRegion(barImages[1], 0, 0, barImages[1].getWidth(), barImages[1].getHeight(), 2, Core.GameEngine.width / 2 + 12 + segment * 12, listStartY + row * 50, 6);
                }
            }

        }

        g.drawImage(titleImage, Core.GameEngine.width >> 1, listStartY - 30, 3);
        // Anchor 40 is BOTTOM|RIGHT, which pins both images to the screen corner over the back
        // zone.
        g.drawImage(iconImage, Core.GameEngine.width, Core.GameEngine.height, 40);
        g.drawImage(backImage, Core.GameEngine.width, Core.GameEngine.height, 40);
        // A score sits 6 px above its bar centre (74 against 80 plus slot * 50), and slots at zero
        // or below draw nothing.
        for(int slot = 0; slot < 8; slot++)
            if(SaveData.scores[slot] > 0)
                NumberRenderer.drawNumber(g, SaveData.scores[slot], Core.GameEngine.width / 2, 74 + slot * 50, 65, false);
        // Each shown score's name sits under its bar.
        for(int slot = 0; slot < 8; slot++)
            if(SaveData.scores[slot] > 0 && SaveData.names[slot] != null)
                drawText(g, SaveData.names[slot], Core.GameEngine.width / 2, 94 + slot * 50, 2);


    }
}
