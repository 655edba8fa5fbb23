/*
 * Runs a three-entry menu inside a framed 160 by 160 panel centred on screen. Keys 12 and 13 move
 * the highlight with wraparound. Key 18, or a second tap on an entry's zone, activates the
 * highlighted entry, and key 17 jumps to entry 0. Entry 0 closes the menu and resumes background
 * music, entry 1 toggles sound, and entry 2 saves progress and returns to the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.SoundManager;

public final class OptionMenu extends Core.GameState
{
	
    private String menuLabels[] = {
        "m_choitiep", "m_amthanh", "m_thoat"
    };
    private Image soundOnImage;
    private Image soundOffImage;
    private Image menuImages[];
    private int selectedIndex;
    private int rowHeight;
    private Image focusImage;
    private int menuHeight;
    private int menuWidth;
    private int menuY;
    private int menuX;
    private Image barImages[];
    private int frameCounter;
    public OptionMenu()
    {
        menuImages = new Image[menuLabels.length];
        selectedIndex = 0;
        rowHeight = 40;
    }

	@Override
    public final void init()
    {
        menuWidth = 160;
        menuHeight = 160;
        // menuY is measured up from the bottom, since paint uses height - menuY as the panel top;
        // a height of 320 gives menuY 240 and a top at 80.
        menuY = Core.GameEngine.height / 2 + menuHeight / 2;
        menuX = Core.GameEngine.width / 2 - menuWidth / 2;
        try
        {
            System.out.println((new StringBuffer()).append("lenMenu: ").append(menuLabels.length).toString());
            soundOnImage = Image.createImage("/on.png");
            soundOffImage = Image.createImage("/off.png");
            focusImage = Image.createImage("/focus-pause.png");
            barImages = new Image[5];
            for(int i = 0; i < 5; i++)
                barImages[i] = Image.createImage((new StringBuffer()).append("/bar-shop-").append(i + 1).append(".png").toString());

            for(int i = 0; i < menuLabels.length; i++)
                menuImages[i] = Image.createImage((new StringBuffer()).append("/").append(menuLabels[i]).append(".png").toString());


            selectedIndex = 0;
            // All sounds stop when the menu opens. Only entry 0 resumes the background music.
            SoundManager.instance.stopAll();
            onSizeChanged();
            start();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void start()
    {
        // Without pointer events no zones are registered. Otherwise old zones are cleared and each
        // entry gets a 50 by 50 square centred on its row, at height/2 - 45, height/2 and height/2
        // + 45.
        if(!Core.GameEngine.hasPointerEvents)
            return;
        Core.GameFlags.clearRegions();
        for(int i = 0; i < menuLabels.length; i++)
            Core.GameFlags.addRegion(i, Core.GameEngine.width / 2 - 25, (Core.GameEngine.height / 2 - 45) + i * 45 - 25, 50, 50);

    }

	@Override
    public final void dispose()
    {
        soundOnImage = null;
        menuImages = null;
        soundOffImage = null;
    }

	@Override
    public final void pointerPressed(int area, int x, int y)
    {
        // first tap selects an entry, a second tap activates it
        if(area >= 0 && area < menuLabels.length)
        {
            if(area != selectedIndex)
                selectedIndex = area;
            else
                keyPressed(18);
        }
    }

    public final void onSizeChanged()
    {
        start();
        menuY = Core.GameEngine.height / 2 + menuHeight / 2;
        menuX = Core.GameEngine.width / 2 - menuWidth / 2;
    }

	@Override
    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(menuX + 10, (Core.GameEngine.height - menuY) + 7, menuWidth - 15, menuHeight - 4);
        g.drawImage(barImages[1], menuX, Core.GameEngine.height - menuY, 20);
        // The frame is built from four bar pieces. Image 1 forms the top corners, with the right
        // one mirrored by transform 2 and anchored TOP|RIGHT. The top strip is tiled in 2-pixel
        // steps from x + 46 while 92 + 2k is under the width, giving 34 steps for 160. Side pieces
        // repeat every 28 px while 23 + 28 * row is under the height, giving 5 rows for 160.
        for(int k = 0; 92 + (k << 1) < menuWidth; k++)
            g.drawImage(barImages[4], menuX + 46 + (k << 1), Core.GameEngine.height - menuY, 20);

        g.drawRegion(barImages[1], 0, 0, barImages[1].getWidth(), barImages[1].getHeight(), 2, menuX + menuWidth, Core.GameEngine.height - menuY, 24);
        int row;
        for(row = 0; 23 + row * 28 < menuHeight; row++)
        {
            g.drawImage(barImages[2], menuX, (Core.GameEngine.height - menuY + 9) + row * 28, 20);
            g.drawRegion(barImages[2], 0, 0, barImages[2].getWidth(), barImages[2].getHeight(), 2, menuX + menuWidth, (Core.GameEngine.height - menuY + 9) + row * 28, 24);
        }

        // row is the count left over by the side loop, so the bottom edge sits just below the last
        // side piece, at top + 149 for a height of 160.
        g.drawImage(barImages[0], menuX, (Core.GameEngine.height - menuY + 9) + row * 28, 20);
        for(int k = 0; 92 + k * 6 < menuWidth; k++)
            g.drawImage(barImages[3], menuX + 46 + k * 6, (Core.GameEngine.height - menuY + 9) + row * 28, 20);

        g.drawRegion(barImages[0], 0, 0, barImages[0].getWidth(), barImages[0].getHeight(), 2, menuX + menuWidth, (Core.GameEngine.height - menuY + 9) + row * 28, 24);

        // Rows in paint and touch zones are both 45 apart, so each tap lands on the drawn row.
        g.drawImage(focusImage, Core.GameEngine.width / 2, (Core.GameEngine.height / 2 - 45) + selectedIndex * 45, 3);
        for(int i = 0; i < menuLabels.length; i++)
            g.drawImage(menuImages[i], Core.GameEngine.width / 2, (Core.GameEngine.height / 2 - 45) + i * 45, 3);

        // The on/off icon sits 45 px right of the centre row, which is entry 1, the sound toggle.
        if(SoundManager.instance.isEnabled())
        {
            g.drawImage(soundOnImage, Core.GameEngine.width / 2 + 45, Core.GameEngine.height / 2, 3);
        } else
        {
            g.drawImage(soundOffImage, Core.GameEngine.width / 2 + 45, Core.GameEngine.height / 2, 3);
        }
    }

	@Override
    public final void update()
    {
        if(++frameCounter > 2)
            frameCounter = 0;
    }

	@Override
    public final void keyPressed(int key)
    {
        switch(key)
        {
        // Key 17 forces entry 0, which closes the menu.
        case 17:
            selectedIndex = 0;
            activateSelected();
            return;

        case 18:
            if(selectedIndex >= 0)
                activateSelected();
            break;

        // Moving up from entry 0 wraps to index 2, and moving down from index 2 wraps to 0.
        case 12:
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = menuLabels.length - 1;
            break;

        case 13:
            selectedIndex++;
            if(selectedIndex > menuLabels.length - 1)
                selectedIndex = 0;
            break;
        }
    }

    private void activateSelected()
    {
        switch(selectedIndex)
        {
        // Entry 0 closes the screen and then resumes the background music.
        case 0:
            close();
            SoundManager.instance.resumeBackground();
            return;

        case 2:
            // SaveData.stage only grows here, keeping the highest level reached. The current
            // character is stored next, and save runs before leaving.
            if(LevelScreen.level > SaveData.stage)
                SaveData.stage = LevelScreen.level;
            SaveData.lastCharacter = PlayerData.instance.characterType;
            SaveData.save();
            changeState((short)1);
            ((MainMenuScreen)Core.GameEngine.instance.currentState).loadMenu();
            MainMenuScreen.state = 2;
            break;

        case 1:
            // Sound 1 plays only when the toggle leaves sound enabled.
            SoundManager.instance.setEnabled(!SoundManager.instance.isEnabled());
            if(SoundManager.instance.isEnabled())
                SoundManager.instance.play(1);
            break;
        }
    }
}
