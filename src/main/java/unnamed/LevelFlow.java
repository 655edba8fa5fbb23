/*
 * Runs the level-end state machine on LevelScreen.screenState, one step per call. In state 0 or
 * below it checks whether the level is clear; the rules differ for regular levels and for the
 * bonus stages of levels 5, 10, 15 and 20. When clear, it spawns rewards, opens an exit gate on
 * one edge, and moves to state 1, or to state 3 to offer the bonus. State 1 waits for the player
 * to leave the map and wraps them to the opposite side. State 2 waits out a delay before flagging
 * the next level, and state 4 builds the bonus stage and then returns to state 1.
 */
package unnamed;

import java.util.Random;

import Core.GameEngine;
import Core.SoundManager;

public final class LevelFlow {
	
	/**
	 * Frames spent in state 2. Reset when the player wraps around.
	 */
	private static int settleFrames;
	
	/// <summary>
	/// Kiểm tra điều kiện qua màn: </br>
	/// Dọn sạch enemy, qua màn hoặc vào màn bonus, teleport player ở mép màn
	/// </summary>
	public static void update() {

		// A regular level is clear when every enemy is in state 17, none are active (active ones
		// are ignored on level 20), and the boss, if alive, is in state 17.
		if (LevelScreen.screenState <= 0) {
			boolean clear = true;
			if (!LevelScreen.inBonusStage) {
				// Màn thường
				for (int i = 0; i < Enemy.enemyCount; i++) {
					if (Enemy.enemies[i].state != 17) {
						clear = false;
						break;
					}
				}
				if (Enemy.countActive() > 0 && LevelScreen.level != 20) {
					clear = false;
				}
				if (Boss.instance.alive && clear
						&& Boss.instance.actionState != 17) {
					clear = false;
				}
			} else {
				// Màn bonus
				if (LevelScreen.level == 5) {
					// Hết thời gian đếm thì cả 100 projectile phải ở trạng thái 17
					clear = true;
					// Post-decrement: starting from 600, the first 601 calls read 0 or more, so
					// projectiles are checked only from the 602nd call on. All 100 must be in
					// state 17.
					if (LevelScreen.bonusTimer-- < 0) {
						int t = 0;
						while (t < 100) {
							if (ProjectileSprite.instances[t].state != 17) {
								clear = false;
							}
							t++;
						}
					} else {
						clear = false;
					}
				} else if (LevelScreen.level == 10) {
					// Hết màn nếu mở đủ 5 cái rương
					if (TreasureChest.openedCount < 5) {
						clear = false;
					} else {
						clear = true;
						for (int i = 0; i < Enemy.enemyCount; i++) {
							if (Enemy.enemies[i].state != 17) {
								clear = false;
							}
						}
					}
				} else if (LevelScreen.level == 15) {
					// Hết thời gian qua màn bonus
					clear = true;
					// Starting from 1000, the first 1000 calls read a positive value, so the stage
					// can end only after that and only if every enemy is in state 17.
					if (LevelScreen.bonusTimer-- > 0) {
						clear = false;
					}
					int i = 0;
					while (i < Enemy.enemyCount) {
						if (Enemy.enemies[i].state != 17) {
							clear = false;
						}
						i++;
					}
				} else if (LevelScreen.level == 20) {
					// Cửa đã tắt, trùm và toàn bộ enemy ở trạng thái 17 -> end màn bonus
					clear = true;
					// doorTriggered is set true during the level-20 setup, so the stage cannot
					// clear until it is reset.
					if (DoorSprite.doorTriggered) {
						clear = false;
					}
					if (Boss.instance.actionState != 17) {
						clear = false;
					}
					for (int i = 0; i < Enemy.enemyCount; i++) {
						if (Enemy.enemies[i].state != 17) {
							clear = false;
							break;
						}
					}
				}
			}
			if (clear) {
				// Reward positions fall in x 50..levelWidth-51 and y 100..levelHeight-51. nextInt
				// throws if levelWidth is 100 or less, or levelHeight is 150 or less.
				Random random = Config.random;
				boolean offerBonus = true;
				if (LevelScreen.inBonusStage && LevelScreen.level == 20) {
					if (Boss.instance.bonusChoice == 0) {
						Pickup.pool[0].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 5);
						Pickup.pool[2].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 5);
						Pickup.pool[3].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 6);
					}
					if (Boss.instance.bonusChoice == 1) {
						Pickup.pool[0].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 6);
					} else if (Boss.instance.bonusChoice == 2) {
						Pickup.pool[0].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 7);
					} else if (Boss.instance.bonusChoice == 3) {
						Pickup.pool[0].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 5);
						Pickup.pool[2].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 5);
						Pickup.pool[3].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 6);
						Pickup.pool[4].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 7);
						Pickup.pool[5].spawn(
							random.nextInt(Stage.levelWidth - 100) + 50,
							random.nextInt(Stage.levelHeight - 150) + 100, 8);
					}
				}
				// The bonus is offered only after a regular pass of level 5, 10, 15 or 20, never
				// after a bonus stage itself.
				if ((LevelScreen.level != 5 && LevelScreen.level != 10
						&& LevelScreen.level != 15 && LevelScreen.level != 20)
						|| LevelScreen.inBonusStage) {
					offerBonus = false;
				}
				if (!offerBonus) {
					LevelScreen.screenState = 1;
					LevelScreen.inBonusStage = false;
				} else {
					LevelScreen.screenState = 3;
				}
				// Chọn ngẫu nhiên hướng cổng ra
				if (Stage.exitSide == 2) {
					Stage.exitSide = random.nextInt(3);
				} else if (random.nextInt(2) == 0) {
					Stage.exitSide = 2;
				}
				if (LevelScreen.level == 10 || LevelScreen.level == 20) {
					Stage.exitSide = 2;
				}
				if (LevelScreen.level == 15 && Stage.exitSide == 2) {
					Stage.exitSide = 0;
				}
				// Tạo cổng qua màn dựa trên mode
				Stage.exitGate.visible = true;
				if (Stage.exitSide == 0) {
					// Cổng ở mép trái
					Stage.exitGate.x = -100;
					Stage.exitGate.y = Stage.levelHeight / 2 - 30;
					Stage.exitGate.width = 200;
					Stage.exitGate.height = 60;
				} else if (Stage.exitSide == 1) {
					// Cổng ở mép phải
					Stage.exitGate.x = Stage.levelWidth - 100;
					Stage.exitGate.y = Stage.levelHeight / 2 - 30;
					Stage.exitGate.width = 200;
					Stage.exitGate.height = 60;
				} else if (Stage.exitSide == 2) {
					// Cổng ở mép trên
					Stage.exitGate.x = Stage.levelWidth / 2 - 30;
					Stage.exitGate.y = -100;
					Stage.exitGate.width = 60;
					Stage.exitGate.height = 200;
				}
				System.out.println("<<Qua man>>");
				if (SoundManager.instance.isEnabled()
						&& GameEngine.platform != 7) {
					SoundManager.instance.play(5);
				}
			}
			// Checked on every call in this state, whether or not the level is clear.
			if (PlayerData.instance.state == 17) {
				LevelScreen.gameOver = true;
			}
		}
		if (LevelScreen.screenState == 1) {
			// Thoát màn và teleport player đến mép màn khác
			if (PlayerData.instance.x < -20
					|| PlayerData.instance.x > Stage.levelWidth + 20
					|| PlayerData.instance.y < -20
					|| PlayerData.instance.y > Stage.levelHeight + 20) {
				Stage.exitGate.visible = false;
				// Shifts the player and camera by the same amount so the view does not jump. For
				// example, x = -25 on a 480-wide level becomes 455.
				if (PlayerData.instance.x < 0) {
					PlayerData.instance.x += Stage.levelWidth;
					CameraBounds.scrollX += Stage.levelWidth;
				}
				if (PlayerData.instance.x > Stage.levelWidth) {
					PlayerData.instance.x -= Stage.levelWidth;
					CameraBounds.scrollX -= Stage.levelWidth;
				}
				if (PlayerData.instance.y < 0) {
					PlayerData.instance.y += Stage.levelHeight;
					CameraBounds.scrollY += Stage.levelHeight;
				}
				if (PlayerData.instance.y > Stage.levelHeight) {
					PlayerData.instance.y -= Stage.levelHeight;
					CameraBounds.scrollY -= Stage.levelHeight;
				}
				LevelScreen.screenState = 2;
				// Chests and doors were placed levelHeight above the map. Shifting them here
				// brings them onto the map in the same frame the player wraps to the bottom after
				// leaving through the top exit forced on levels 10 and 20.
				if (LevelScreen.inBonusStage && LevelScreen.level == 10) {
					for (int i = 0; i < TreasureChest.chestCount; i++) {
						TreasureChest.chests[i].y += Stage.levelHeight;
					}
				}
				if (LevelScreen.inBonusStage && LevelScreen.level == 20) {
					for (int i = 0; i < DoorSprite.doorCount; i++) {
						DoorSprite.doors[i].y += Stage.levelHeight;
					}
				}
				if (LevelScreen.level == 10) {
					Actor.buildRenderList();
				}
				if (LevelScreen.level == 20) {
					Actor.buildRenderList();
				}
				settleFrames = 0;
			}
		} else if (LevelScreen.screenState == 2) {
			// Đợi hơn 50 frame rồi gọi callback của cổng
			if (settleFrames++ > 50) {
				LevelScreen.screenState = 0;
				Stage.exitGate.visible = false;
				// Back in state 0 before the gate is rewound, so the next update checks the new
				// stage.
				Stage.gateSprite.animations[0].reset();
				LevelScreen.passingLevel = true;
			}
		} else if (LevelScreen.screenState == 4) {
			// Khởi tạo màn bonus
			switch (LevelScreen.level) {
				case 15:
					LevelScreen.bonusTimer = 1000;
					Enemy.enemyCount = 10;
					Actor.buildRenderList();
					break;
				case 10:
					Enemy.enemyCount = 0;
					TreasureChest.generate();
					Actor.buildRenderList();
					break;
				case 20:
					Boss.instance.bonusPanel.visible = false;
					Enemy.enemyCount = 11;
					DoorSprite.doorCount = 4;
					// Four doors in a 2x2 grid, at levelWidth/2 ± 100 and y 160 or 260, placed
					// levelHeight above the map until the wrap shifts them down.
					DoorSprite.doors = new DoorSprite[4];
					for (int i = 0; i < DoorSprite.doorCount; i++) {
						DoorSprite.doors[i] = new DoorSprite();
						DoorSprite.doors[i].listIndex = i;
						DoorSprite.doors[i].x = Stage.levelWidth / 2
								+ (i % 2 == 0 ? -100 : 100);
						DoorSprite.doors[i].y = 160 + i / 2 * 100
								- Stage.levelHeight;
					}
					DoorSprite.doorTriggered = true;
					Actor.buildRenderList();
					break;
				case 5:
					// Fresh pool of 100, matching the 100-slot scan in the level-5 clear check.
					ProjectileSprite.instances = new ProjectileSprite[100];
					for (int i = 0; i < 100; i++) {
						ProjectileSprite.instances[i] = new ProjectileSprite();
						ProjectileSprite.instances[i].listIndex = i;
					}
					LevelScreen.bonusTimer = 600;
					break;
			}
			// Every bonus setup ends in state 1, so the player leaves through the gate that was
			// opened before the offer.
			LevelScreen.screenState = 1;
		}
	}
}
