/*
 * Draws non-negative integers centred on a point, using digit cells cut from two strip images, and
 * also holds two string helpers: a delimiter splitter and a builder that encodes a score record
 * with Core.Codec. loadImages must run before either draw method, because both read the static
 * images and the large cell size is measured from the loaded strip. unloadImages drops the images
 * again. loadImages also decodes an embedded string into ResultScreen.gameCode.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberRenderer {


    public static void loadImages() {
        try {
            bigDigitsImage = Image.createImage("/numbers.png");
            smallDigitsImage = Image.createImage("/numbers1.png");
            // The strip's width is split into 13 equal cells, and digit d sits at d times the cell
            // width. The byte fields hold these sizes exactly only up to 127 pixels.
            digitHeight = (byte) bigDigitsImage.getHeight();
            digitWidth = (byte) (bigDigitsImage.getWidth() / 13);
        } catch (IOException e) {
            e.printStackTrace();


        }

        // This runs even when image loading failed, because it sits in its own try block.
        try {
            ResultScreen.gameCode = new String((new Core.Codec()).decode("AAAABmebLRs/CQ2f".getBytes("UTF-8")), "UTF-8");
            System.out.println("<<<<<<<<<<<<<<<<<<<: " + ResultScreen.gameCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void unloadImages() {
        bigDigitsImage = null;
        smallDigitsImage = null;
    }

    public static void drawNumber(Graphics g, int num, int x, int y, int colorType, boolean unused) {
        if (num < 0) {
            num = 0;
        }

        String numStr = num + "";
        // The row is centred horizontally on x, and y is its top edge. For 305 with 10-pixel
        // cells, the row starts at x - 15, and each digit is drawn top-left anchored (20) one cell
        // further right.
        int startX = x - numStr.length() * digitWidth / 2;
        if (num < 0) {
            g.drawRegion(bigDigitsImage, 12 * digitWidth, 0, digitWidth, digitHeight, 0, startX, y, 20);
        }

        int length = numStr.length();

        for (int i = num < 0 ? 1 : 0; i < length; ++i) {
            // Subtracting 48 from the character turns an ASCII digit into its cell index.
            g.drawRegion(bigDigitsImage, (numStr.charAt(i) - 48) * digitWidth, 0, digitWidth, digitHeight, 0, startX + digitWidth * i, y, 20);
        }

    }

    public static void drawSmallNumber(Graphics g, int val, int x, int y, int alignMode) {
        if (val < 0) {
            val = 0;
        }

        String numStr = "" + val;
        // Small cells are a fixed 9 by 13 pixels, and the row is centred on both axes: a two-digit
        // value starts 9 pixels left of x and 6 above y.
        int startX = x - numStr.length() * smallDigitWidth / 2;
        int startY = y - smallDigitHeight / 2;

        int i = 0;

        int digit;

        for (int length = numStr.length(); i < length; ++i) {
            digit = numStr.charAt(i) - 48;
            g.drawRegion(smallDigitsImage, digit * smallDigitWidth, 0, smallDigitWidth, smallDigitHeight, 0, startX + smallDigitWidth * i, startY, 20);
        }


    }

    public static String[] split(String input, String delimiter) {

        Vector parts = new Vector();

        int index;
        // Each pass cuts off one piece and keeps the rest after the delimiter. The remainder is
        // always added last, so "a,,b" gives a, empty, b, and input without the delimiter gives a
        // one-element array.
        while ((index = input.indexOf(delimiter)) >= 0) {
            parts.addElement(input.substring(0, index));
            input = input.substring(index + delimiter.length());
        }

        parts.addElement(input);
        String[] result = new String[parts.size()];

        if (parts.size() > 0) {
            for (index = 0; index < parts.size(); ++index) {
                result[index] = (String) parts.elementAt(index);
            }
        }


        return result;
    }

    /**
     * Builds "now,timestamp,score,level|name|score" and encodes it with a key taken from
     * ScoreUploader.decodeEmbeddedText().
     */
    public static String buildToken(String playerName, int playerScore) {
        String token = System.currentTimeMillis() + "," + ResultScreen.timestamp + "," + playerScore + "," + LevelScreen.level;

        token = token + "|" + playerName + "|" + playerScore;
        Core.Codec codec = new Core.Codec(ScoreUploader.decodeEmbeddedText().getBytes());

        // The token, the key and the encoded result all convert with the platform default charset.
        byte[] encoded = codec.encode(token.getBytes());
        return new String(encoded);
    }

    private static Image bigDigitsImage;
    private static Image smallDigitsImage;
    private static byte digitHeight;
    private static byte digitWidth;
    private static byte smallDigitHeight = 13;
    private static byte smallDigitWidth = 9;



    static {
        bigDigitsImage = null;
        smallDigitsImage = null;
        digitHeight = 0;
        digitWidth = 0;
    }
}
