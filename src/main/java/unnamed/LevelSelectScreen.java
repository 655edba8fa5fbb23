/*
 * Screen for picking one of three slots, each unlocked when PlayerData.levels holds a positive
 * star count for it. init() loads the images. paint() draws a tiled background, the three rows
 * with five stars each, HP and attack values for unlocked rows or a lock for locked ones, and a
 * focus frame on selectedIndex. Key codes 12 and 13 move the focus, 18 confirms and 20 goes back;
 * pointer input is turned into the same calls, a press on the focused row confirming and the -11
 * region from start() going back.
 */
package unnamed;

import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen extends GameState {

    private Image[] bgMenuImages;

    private Image[][] slotImages; // images cho 3 ô chọn
    private Image[] attackIcons; // icon công
    private Image[] hpIcons; // icon máu
    private Image lockImage;
    private Image focusImage;
    private Image backImage;
    private Image iconImage;
    private Image[] starImages;

    private int itemWidth;
    private int rowHeight;
    private int totalHeight;
    private int totalWidth;

    /**
     * Focused row, 0 to 2; starts at 0 and wraps in keyPressed.
     */
    private int selectedIndex ;

    public void init() {
        // Any exception stops loading at the failing image and leaves it and every later image
        // field null.
        try {
            // load 3 cặp image
            slotImages = new Image[3][2];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 2; j++) {
                    // Index j picks the art: paint uses 1 for a row with stars and 0 for a locked
                    // one, so row 2 unlocked loads "/ncnv21.png".
                    slotImages[i][j] = Image.createImage("/ncnv" + i + "" + j + ".png");
                }
            }
            // load icon công và máu
            attackIcons = new Image[2];
            attackIcons[0] = Image.createImage("/icon-atk-off.png");
            attackIcons[1] = Image.createImage("/icon-atk-on.png");
            System.out.println("2");
            hpIcons = new Image[2];
            hpIcons[0] = Image.createImage("/icon-HP-off.png");
            hpIcons[1] = Image.createImage("/icon-HP-on.png");
            System.out.println("3");
            bgMenuImages = new Image[2];
            bgMenuImages[0] = Image.createImage("/bg-menu-1.png");
            bgMenuImages[1] = Image.createImage("/bg-menu-2.png");
            System.out.println("4");
            backImage = Image.createImage("/back.png");
            iconImage = Image.createImage("/icon1.png");
            System.out.println("5");
            lockImage = Image.createImage("/lock-nhan-vat.png");
            focusImage = Image.createImage("/focus-chon-nhan-vat.png");

            starImages = new Image[2];
            starImages[0] = Image.createImage("/sao-off.png");
            starImages[1] = Image.createImage("/sao-on.png");
            System.out.println("6");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These widths must match the slot art; pointerPressed hard-codes its own 220 x 240 box
        // instead of reading them.
        itemWidth = 221; // tổng chiều rộng 1 item
        rowHeight = 79; // khoảng cách giữa 3 ô
         
        totalWidth = itemWidth + 20; // padding trái/phải
        totalHeight = rowHeight * 3 + 20;
    }

    public void pointerSwiped(int area, int x, int y, int duration, int startX, int startY) {}

    public void start() {
        GameFlags.clearRegions();
        // Button id -11 is the one pointerTapped treats as Back, placed as a 40 x 40 square in the
        // bottom-right corner.
        GameFlags.addRegion(-11, GameEngine.width - 40, GameEngine.height - 40, 40, 40);
    }

    public void dispose() {}

    public void onUpdate() {}

    public void pointerDragged(int x, int y) {}

    public void pointerPressed(int button, int x, int y) {
        // 1. Giới hạn click chỉ trong khung 3 ô
        if (x < GameEngine.width / 2 - 110
                || x > GameEngine.width / 2 + 110
                || y < GameEngine.height / 2 - 120
                || y > GameEngine.height / 2 + 120) {
            // Presses outside the 220 x 240 box centred on the screen are ignored.
            return;
        }

        // 2. Tính chỉ số ô (0,1,2)
        int idx = (y - (GameEngine.height / 2 - 120)) / 80;
        // Rows are taken as 80 px bands from the top of the box: on a 320 px tall screen the box
        // starts at y 40, so y 200 gives (200 - 40) / 80 = 2, while y 280 gives 3, which is
        // rejected here.
        if (idx > 2 || idx < 0) {
            return;
        }

        // 3. Chọn hoặc vào game
        if (idx == selectedIndex) {
            // A press on the already focused row confirms it; a press on another row only moves
            // the focus, so entering an unfocused row takes two presses.
            keyPressed(18);
        } else {
            selectedIndex = idx;
        }
    }

    public void pointerReleased(int button, int x, int y) {}

    public void pointerTapped(int button, int x, int y) {
        // Nút Back
        if (button == -11 ) {
            keyPressed(20);
        }
    }

    public void update() {}

    public void paint(Graphics g) {
        // vẽ nền
        g.setColor(0x000000);
        g.fillRect(0, 0, GameEngine.width, GameEngine.height);

        g.setClip(0, 0, GameEngine.width, GameEngine.height);
        // Tiles the background in columns 29 px apart that alternate image 0 and 1, and rows 99 px
        // apart; i restarts at 0 each row, so every row begins with image 0. Anchor 20 is TOP |
        // LEFT.
        for (int k = 0; k < GameEngine.height;) {
            for (int i = 0, j = 0; j < GameEngine.width; j += 29) {
                // vẽ ảnh nền
                if (bgMenuImages[i] != null) {
                    g.drawImage(bgMenuImages[i], j, k, 20);
                }
                if (++i > 1) {
                    i = 0;
                }

            }
            k += 99;

        }
        int screenW = GameEngine.width;
        int screenH = GameEngine.height;

        for (int i = 0; i < 3; i++) {

            int starCount = PlayerData.levels[i];
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            // vẽ ảnh vai trò theo i
            if (slotImages[i][starCount > 0 ? 1 : 0] != null) {
                // Anchor 3 is HCENTER | VCENTER; row centres sit at height / 2 - 79 + i * 79, so
                // row 1 is on the screen centre and rows 0 and 2 are 79 px above and below.
                g.drawImage(slotImages[i][starCount > 0 ? 1 : 0],
                        GameEngine.width / 2,
                        GameEngine.height / 2 - rowHeight + i * rowHeight,
                        3);
            }
            // Rows 0 and 2 shift their stars 60 px left; row 1 keeps them in place.
            int starOffsetX = i % 2 == 0 ? -60 : 0;

            // Hiển thị 5 sao cho mỗi vai trò
            
            for (int starIndex = 0; starIndex < 5; starIndex++) {
                // Vẽ sao nền (luôn hiển thị)
                g.drawImage(starImages[0],
                        screenW / 2 - 25 + starOffsetX + starIndex * 20,
                        screenH / 2 - rowHeight + i * rowHeight - 5,
                        6);

                // Vẽ sao sáng (chỉ nếu có sao)
                if (starIndex < PlayerData.levels[i]) {
                    // Five dim stars are always drawn and lit ones overdraw the first levels[i];
                    // anchor 6 is VCENTER | LEFT, so on row 0 the first star's left edge is at
                    // width / 2 - 85.
                    g.drawImage(starImages[1],
                            screenW / 2 - 25 + starOffsetX + starIndex * 20,
                            screenH / 2 - rowHeight + i * rowHeight - 5,
                            6);
                }
            }

            // Stats are read at index starCount - 1, so a row with 1 star shows column 0 of
            // maxHealths and attackPowers.
            if (starCount > 0) {
                // Icons switch to their lit image only on the focused row.
                if (hpIcons[(selectedIndex == i) ? 1 : 0] != null) {
                    g.drawImage(hpIcons[(selectedIndex == i) ? 1 : 0],
                            screenW / 2 - 15, screenH / 2 - rowHeight + i * rowHeight + 15 - 6,
                            3);
                }
                if (attackIcons[(selectedIndex == i) ? 1 : 0] != null) {
                    g.drawImage(attackIcons[(selectedIndex == i) ? 1 : 0],
                            screenW / 2 - 15, screenH / 2 - rowHeight + i * rowHeight + 31 - 6,
                            3);
                }
                // Vẽ chỉ số HP
                drawLabel(g, PlayerData.maxHealths[i][starCount - 1] + "",
                        screenW / 2 - 5, screenH / 2 - rowHeight + i * rowHeight + 15 - 15,
                        0);

                // Vẽ chỉ số Attack
                drawLabel(g, PlayerData.attackPowers[i][starCount - 1] + "",
                        screenW / 2 - 2, screenH / 2 - rowHeight + i * rowHeight + 31 - 15,
                        0);
            }

            // Xử lý trường hợp sao = 0 (nhân vật bị khóa)
            if (starCount <= 0) {
                // Even rows draw the lock centred; odd rows draw it mirrored (transform 2 is
                // Sprite.TRANS_MIRROR) with its left edge at width / 2 - itemWidth / 2, the left
                // side of the row.
                if (i % 2 == 0) {
                    if (lockImage != null) {
                        g.drawImage(lockImage, GameEngine.width / 2, GameEngine.height / 2 - rowHeight + i * rowHeight, 3);
                    }
                } else {
                    if (lockImage != null) {
                        g.drawRegion(lockImage, 0, 0, lockImage.getWidth(), lockImage.getHeight(), 2, GameEngine.width / 2 - itemWidth / 2, GameEngine.height / 2 - rowHeight + i * rowHeight, 6);
                    }
                }
            }
        }

        // Drawn after all rows so the frame sits on top of the focused row.
        if (focusImage != null) {
            g.drawImage(focusImage, screenW / 2, screenH / 2 - rowHeight + selectedIndex * rowHeight, 3);
        }

        // Vẽ icon game ở góc dưới phải
        if (iconImage != null) {
            // Anchor 40 is BOTTOM | RIGHT, so this icon and the back image both sit in the
            // bottom-right corner covered by the -11 region; the back image is drawn last, on top.
            g.drawImage(iconImage, GameEngine.width, GameEngine.height, 40);
        }

        // nút back
        if (backImage != null) {
            g.drawImage(backImage, GameEngine.width, GameEngine.height, 40);
        }
    }

    public void keyPressed(int cmd) {
        switch (cmd) {
            case 12:
                // Moves focus up, wrapping from 0 to 2; case 13 moves down and wraps from 2 to 0.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 2;
                }
                break;

            case 13:
                selectedIndex++;
                if (selectedIndex > 2) {
                    selectedIndex = 0;
                }
                break;

            // Codes 14 and 15 are accepted but do nothing.
            case 14:
                return;

            case 15:
                return;

            // chọn nhân vật
            case 18:
                // Clamps an out-of-range index before it is used to index PlayerData.levels.
                if (selectedIndex < 0 || selectedIndex > 2) {
                    selectedIndex = 0;
                }
                // A slot with zero stars is locked and cannot be chosen; the chosen index is
                // stored in SaveData.lastCharacter.
                if (PlayerData.levels[selectedIndex] > 0) {
                    SaveData.lastCharacter = selectedIndex;
                    changeState((short) 22);
                }
                break;

            // quay lại
            case 20:
                // Requests state 1 and then sets MainMenuScreen.state to 2.
                changeState((short) 1);
                MainMenuScreen.state = 2;
                break;
        }
    }
}
