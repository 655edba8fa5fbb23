/*
 * Manages the chests of the level-10 bonus stage. generate loads the shared images once, places
 * chestCount chests in a five-wide grid above the map, and hides five random rewards (0 to 6) and
 * five enemy spawns (7) in distinct chests. update bobs the reward icon and opens a closed chest
 * the player stands next to, applying its content, until five are open; LevelFlow reads
 * openedCount to end the stage. release drops the chests and the images.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TreasureChest extends Actor {
	
	/**
	 * -1 means empty, 0 to 6 a reward, and 7 an enemy spawn.
	 */
	private int chestItem;
	/**
	 * Oscillates between -2 and 2: the step reverses once the value passes 1 or falls below -1.
	 */
	private int bobOffset;
	private int bobStep;
	private static Image[] chestImages;
	private static Image[] bonusImages;
	public static int openedCount;
	public static int chestCount = 20;
	public static TreasureChest[] chests;
	
	public TreasureChest() {
		bobStep = 1;
		state = 0;
		chestItem = -1;
	}
	
	/// <summary>
	/// Tạo chest cho màn bonus + item bên trong
	/// </summary>
	public static void generate() {
		System.out.println("tao ruong");
		if (TreasureChest.chestImages == null) {
			try {
				chestImages = new Image[2];
				chestImages[0] = Image.createImage("/ruong-kho-bau-1.png");
				chestImages[1] = Image.createImage("/ruong-kho-bau-2.png");
				bonusImages = new Image[2];
				bonusImages[0] = Image.createImage("/x4.png");
				bonusImages[1] = Image.createImage("/x5.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		openedCount = 0;
		TreasureChest.chests = new TreasureChest[chestCount];
		for (int i = 0; i < chestCount; i++) {
			TreasureChest.chests[i] = new TreasureChest();
			TreasureChest.chests[i].x = Stage.levelWidth / 2 - 160 + i % 5
					* 80;
			// 20 chests form 4 rows of 5, spaced 80 px apart and centred on the level width. Each
			// row sits levelHeight above its final y until LevelFlow shifts it.
			TreasureChest.chests[i].y = 150 + i / 5 * 80 - Stage.levelHeight;
		}
		int bonusLeft = 5;
		// Item 7: rương sinh ra enemy
		int enemyLeft = 5;
		Random random = Config.random;
		// A random pick that lands on a filled chest is retried without decrementing the counter.
		// The loop ends only if at least 10 chests exist.
		while (bonusLeft > 0 || enemyLeft > 0) {
			System.out.println("tao item cho ruong");
			if (bonusLeft > 0) {
				int index = random.nextInt(chestCount);
				if (TreasureChest.chests[index].chestItem == -1) {
					TreasureChest.chests[index].chestItem = random.nextInt(7);
					--bonusLeft;
					System.out.println("item "
							+ TreasureChest.chests[index].chestItem);
				}
			}
			if (enemyLeft > 0) {
				int index = random.nextInt(chestCount);
				if (TreasureChest.chests[index].chestItem == -1) {
					TreasureChest.chests[index].chestItem = 7;
					System.out.println("item "
							+ TreasureChest.chests[index].chestItem);
					--enemyLeft;
				}
			}
		}
		
	}
	
	public final void update() {
		if ((bobOffset += bobStep) > 1 || bobOffset < -1) bobStep = -bobStep;
		if (openedCount < 5 && state == 0) {
			PlayerData player = PlayerData.instance;
			// The chest opens when it is less than 40 px from the player horizontally and between
			// 4 px above and 19 px below the player's y.
			if (Math.abs(x - player.x) < 40 && y - player.y > -5
					&& y - player.y < 20) {
				state = 1;
				if (chestItem >= 0) {
					// 4 gives an extra life and 0 to 3 apply a power-up. 5 and 6 unlock
					// WeaponSystem.levels[1] or [2] only if that level is 0. 7 activates the next
					// enemy slot at the chest's position.
					if (chestItem == 4) {
						PlayerData.lives += 1;
					} else if (chestItem < 4) {
						player.usePowerUp(chestItem);
					} else if (chestItem == 5 || chestItem == 6) {
						if (WeaponSystem.levels[chestItem - 4] == 0) {
							WeaponSystem.levels[chestItem - 4] = 1;
						}
					} else if (chestItem == 7) {
						// enemyCount is 0 after the level-10 setup, so the five spawn chests use
						// slots 0 to 4.
						Enemy.enemies[Enemy.enemyCount].activate(0, 0);
						Enemy.enemies[Enemy.enemyCount].x = x;
						Enemy.enemies[Enemy.enemyCount].y = y;
						Enemy.enemyCount += 1;
					}
				}
				// Every opened chest counts, including empty and enemy ones, and no chest opens
				// once the count reaches 5.
				openedCount += 1;
			}
		}
	}
	
	public final void paint(Graphics g) {
		super.paint(g);
		// state is 0 (closed) or 1 (open) and indexes the chest image directly. Anchor 33 is
		// BOTTOM|HCENTER.
		g.drawImage(chestImages[state], screenX, screenY, 33);
		if (chestItem != -1 && chestItem != 7 && state == 1) {
			// Rewards 0 to 4 use the pickup icons, and 5 and 6 use bonusImages[0] and [1], drawn
			// 20 px above the chest.
			if (chestItem <= 4 && chestItem >= 0) {
				g.drawImage(Pickup.itemImages[chestItem], screenX, screenY - 20
						+ bobOffset, 33);
			} else if (chestItem == 5 || chestItem == 6) {
				g.drawImage(bonusImages[chestItem - 5], screenX, screenY - 20
						+ bobOffset, 33);
			}
		}
	}
	
	/**
	 * Clearing chestImages makes the next generate reload the images.
	 */
	public static void release() {
		if (chests != null) {
			for (int i = 0; i < chests.length; i++) {
				chests[i] = null;
			}
		}
		bonusImages = null;
		chestImages = null;
	}
}
