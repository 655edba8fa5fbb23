/*
 * Startup screen that configures the game before the menu. init() loads save data, reads /code.dat
 * into a config string and parses it. It then asks hostName for gameinfo and parses a usable reply
 * with the same parser, so server values overwrite local ones; any failure of that request sets
 * MainMenuScreen.gameStart to false. The parser splits the text into ':' sections and each section
 * into '#' values, the section's position choosing the static field it fills. update() then waits
 * about a second before switching to state 1.
 */
package unnamed;

import Core.GMain;
import Core.GameEngine;
import Core.GameState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen2 extends GameState {
    private int phase = 0;
    private Image loadingImage = null;
    public static String[] itemList = new String[3];
    public static String[] endGameList = new String[3];
    public static String hostName = "scores.example";
    public static int scoreLimit = 1000;

    /**
     * Set once init finishes, so the one-second wait starts after the network request; if the
     * image load throws, it stays 0 and the wait is over on the first update.
     */
    private long startTime;
    public static String itemTag = "";
    private static String clientTag;

    public void init() {
        SaveData.load();
        MainMenuScreen.gameStart = true;
        try {

            String code = readCodeFile();

            // Parsing the local file first sets clientTag, which the gameinfo request puts into
            // its User-Agent.
            parseServerConfig(code);

                // The gameinfo request is sent even when code.dat fails to parse, and any failure
                // just sets gameStart false.
                String url = "http://" + hostName + "/highscore/?ctrl=gameinfo";

                try {
                    // Mode 1 is Connector.READ.
                    HttpConnection connection = (HttpConnection)Connector.open(url, 1);

                    connection.setRequestProperty("User-Agent", "J2ME;" + ResultScreen.gameCode + "-" + GameEngine.instance.version + ";" + clientTag);

                    System.out.println("=>J2ME;" + ResultScreen.gameCode + "-" + GameEngine.instance.version + ";" + clientTag);

                    String response;
                    if (connection.getResponseCode() == 200) {

                        InputStream in = connection.openInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                        int read;
                        while((read = in.read()) != -1) {
                            buffer.write(read);
                        }

                        byte[] data = buffer.toByteArray();
                        buffer.close();

                         // Decoded with the platform default encoding.
                         response = new String(data);

                        // A reply that is empty or starts with "R:" carries no config and sets
                        // gameStart to false.
                        if (response.startsWith("R:") || response.equals("")) {
                            MainMenuScreen.gameStart = false;
                        } else {
                            parseServerConfig(response);
                        }
                    } else {
                        MainMenuScreen.gameStart = false;
                    }
                } catch (SecurityException e) {
                    MainMenuScreen.gameStart = false;
                } catch (IOException e) {
                    MainMenuScreen.gameStart = false;
                } catch (Exception e) {
                    MainMenuScreen.gameStart = false;
                }
            this.loadingImage = Image.createImage("/jamo.png");

            Stage.scale = 1.0D;

            startTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void dispose() {
        this.loadingImage = null;
    }

    public void update() {
        if (phase == 0) {
            // Phase 0 holds until over 1000 ms have passed since startTime; the state change
            // happens on the following update.
            if (System.currentTimeMillis() - startTime > 1000) {
                phase++;
            }
        }else{
            changeState((short)1);
        }
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameEngine.width, GameEngine.height);
        g.setClip(left, top, width, height);
        // Anchor HCENTER | VCENTER centres the image on the screen.
        g.drawImage(this.loadingImage, GameEngine.width >> 1, GameEngine.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    private static String readCodeFile() {
        String code = "";
        try {
            InputStream in = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");

            int read;
            while((read = in.read()) != -1) {
                // bỏ qua ký tự xuống dòng và tab
                if (read != 10 && read != 13 && read != 9) {
                    StringBuffer builder = new StringBuffer(String.valueOf(code));
                    char ch = (char)read;
                    code = builder.append(ch).toString();
                }
            }

            in.close();
            code = code.trim();
        }catch (IOException e) {
            // On a read error the text read so far is returned.
            e.printStackTrace();
        }
        return code;
    }
    private static void parseServerConfig(String config) {
        System.out.println("str================" + config);
        if (!config.equals("") && config != null) {
            try {
                int section;
                String[] sections = ImageHolder.split(config, ":");

                for(int i = 0; i < sections.length; ++i) {
                    String[] values = ImageHolder.split(sections[i], "#");

                    System.out.println((new StringBuffer(String.valueOf(i))).append("::::::::::::::").append(sections[i]).toString());
                    section = i;
                    // Section 0 fills gameId and playerName from values 0 and 1, section 1 fills
                    // itemTag, section 2 clientTag, sections 3 and 4 replace itemList and
                    // endGameList with the whole value array, and section 5 sets scoreLimit; later
                    // sections are ignored.
                    switch(section) {
                        case 0:
                            ResultScreen.gameId = values[0];
                            ResultScreen.playerName = values[1];
                            break;
                        case 1:
                            itemTag = values[0];
                            break;
                        case 2:
                            clientTag = values[0];
                            break;
                        case 3:
                            itemList = values;
                            break;
                        case 4:
                            endGameList = values;
                            break;
                        case 5:
                            try {
                                scoreLimit = Integer.parseInt(values[0]);
                            } catch (Exception e) {
                                // A non-numeric limit falls back to 1000, the same as the initial
                                // value.
                                scoreLimit = 1000;
                            }
                    }
                }

                System.out.println("Cu phap InItem : " + itemTag + " : " + itemList[0]);
                System.out.println("Cu phap InEndGame : " + ResultScreen.gameId + " : " + ResultScreen.playerName);
            } catch (Exception e) {
                // An exception here, such as section 0 with fewer than two values, stops parsing,
                // so later sections keep their previous values.
                e.printStackTrace();
            }

        }
    }
}
