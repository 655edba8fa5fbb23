/*
 * Plays levels through the booted engine. start gives the loading state a level to schedule; then
 * frame, key and nextEnemy advance time and hold raw keys. Meanwhile the tests reach into static
 * game state (enemies, player, boss, stage, save data) to steer play and check the outcome. These
 * statics outlive each test on the one engine, so the change to a character's level is undone in a
 * finally block.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

import Core.Emu;
import Core.GameEngine;

/** A level played through LevelScreen as the engine runs it: ticks, key presses, paints. */
public class LevelTest {

	/** Starts a level as the level select does: loading (14), then LevelScreen(27, level). */
	static LevelScreen start(int level) throws Exception {
		Emu.boot();
		SaveData.stage = Math.max(SaveData.stage, 2); // no tutorial overlay
		SaveData.lastCharacter = 0;
		PlayerData.lives = 3;
		// State 14 is the loading state. Once it is current it is given LevelScreen's id 27 and
		// the level number, and six ticks let it switch over.
		Emu.go(14);
		((LoadingScreen) Emu.state()).scheduleScreenWithArg((short) 27, level);
		Emu.tick(6);
		assertEquals(level, LevelScreen.level);
		return (LevelScreen) Emu.state();
	}

	/** One canvas frame: tick and repaint. */
	static void frame(int n) {
		for (int i = 0; i < n; i++) {
			Emu.tick(1);
			Emu.paint();
		}
	}

	/** Holds (true) or releases a raw key, as the canvas forwards it. */
	static void key(int code, boolean down) throws Exception {
		// Reflection calls the engine's key handlers one at a time, so a key can stay held across
		// frames; Emu.key always presses and releases together.
		Method m = GameEngine.class.getDeclaredMethod(down ? "keyPressed" : "keyReleased", int.class);
		m.setAccessible(true);
		m.invoke(Emu.engine, code);
	}

	static Enemy nextEnemy() {
		// Polls for up to 200 ticks for the first enemy whose state is 2 or less, and fails the
		// test if none comes.
		for (int t = 0; t < 200; t++) {
			for (int i = 0; i < Enemy.enemyCount; i++) {
				if (Enemy.enemies[i].state <= 2) return Enemy.enemies[i];
			}
			Emu.tick(1);
		}
		throw new AssertionError("no enemy came");
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void aClearedLevelOpensTheGateThenTheShopThenTheNextLevel() throws Exception {
		LevelScreen screen = start(1);
		PlayerData p = PlayerData.instance;
		key(Emu.FIRE, true);
		boolean shot = false;
		// every enemy that comes is put in the player's line of fire (facing down)
		for (int t = 0; t < 3000 && LevelScreen.screenState == 0; t++) {
			// Each frame, every enemy in state 2 or less is moved 40 px below the player, into the
			// line of fire. Health is refilled so the player cannot die before the level clears.
			for (int i = 0; i < Enemy.enemyCount; i++) {
				Enemy e = Enemy.enemies[i];
				if (e.state <= 2) {
					e.x = p.x;
					e.y = p.y + 40;
				}
			}
			p.health = 100;
			frame(1);
			// The first 20 bullet slots are scanned each frame so that any shot ever active is
			// recorded.
			for (int i = 0; i < 20; i++) shot |= PlayerData.weapons.bullets[i].active;
		}
		key(Emu.FIRE, false);
		assertTrue("a bullet flew", shot);
		assertEquals("gate open", 1, LevelScreen.screenState);
		assertEquals(0, Enemy.countActive());
		assertTrue(LevelScreen.score > 0);
		assertTrue(Stage.exitGate.visible);
		// walk to the gate and through it
		int held = 0, x0 = p.x, y0 = p.y;
		// With exit side 2 the player first centres horizontally and then walks up. Otherwise it
		// centres vertically and walks left for side 0 or right for the other side.
		for (int t = 0; t < 300 && LevelScreen.screenState == 1; t++) {
			int k;
			if (Stage.exitSide == 2) {
				int dx = Stage.levelWidth / 2 - p.x;
				k = Math.abs(dx) > 4 ? (dx < 0 ? Emu.LEFT : Emu.RIGHT) : Emu.UP;
			} else {
				int dy = Stage.levelHeight / 2 - p.y;
				k = Math.abs(dy) > 4 ? (dy < 0 ? Emu.UP : Emu.DOWN) : Stage.exitSide == 0 ? Emu.LEFT : Emu.RIGHT;
			}
			// A key changes only when the direction does, and the old one is released before the
			// new one is held, so two directions are never down together.
			if (k != held) {
				if (held != 0) key(held, false);
				key(held = k, true);
			}
			frame(1);
			if (t == 5) assertTrue("the player moves", p.x != x0 || p.y != y0);
		}
		key(held, false);
		assertEquals("walked out", 2, LevelScreen.screenState);
		// Allows up to 200 frames for the level to hand over to the shop; by then the level number
		// is already 2.
		for (int t = 0; t < 200 && Emu.state() == screen; t++) frame(1);
		assertTrue(Emu.state() instanceof ShopScreen2);
		assertEquals(2, LevelScreen.level);
		assertTrue(SaveData.stage >= 2);
		// Continuing from the shop returns to the same LevelScreen object, reset to state 0 with
		// enemies arriving.
		Emu.key(Emu.RIGHT_SOFT); // continue
		assertSame(screen, Emu.state());
		assertEquals(0, LevelScreen.screenState);
		nextEnemy();
		assertTrue(Enemy.countActive() > 0);
	}

	@Test
	public void anEnemyIsHurtThenDiesAndLeavesTheCount() throws Exception {
		start(2);
		PlayerData p = PlayerData.instance;
		int sharon = PlayerData.levels[1];
		try {
			// Setting its level to 1 unlocks character 1. The saved value goes back in finally,
			// because PlayerData.levels is shared with the other tests.
			PlayerData.levels[1] = 1;
			p.setCharacter(1);
			Enemy e = nextEnemy();
			// Waits up to 50 ticks for the player to reach state 0 before the enemy is placed.
			for (int t = 0; t < 50 && p.state != 0; t++) Emu.tick(1);
			e.x = p.x;
			e.y = p.y + 30; // in front: the player faces down
			int before = Enemy.countActive(), score = LevelScreen.score;
			// '0' is passed as its char code, 48.
			key('0', true); // Sharon's skill hits what is in front of her
			Emu.tick(1);
			key('0', false);
			// As asserted here, 15 is hurt, 16 dying and 17 dead. After a positive hitCooldown the
			// state must still be 15 six ticks later.
			assertEquals("hurt", 15, e.state);
			assertTrue(e.hitCooldown > 0);
			Emu.tick(6);
			assertEquals("one hit per cool-down", 15, e.state);
			for (int t = 0; t < 20 && e.state < 16; t++) Emu.tick(1);
			assertEquals("the second hit kills", 16, e.state);
			assertTrue(LevelScreen.score > score);
			for (int t = 0; t < 100 && e.state == 16; t++) Emu.tick(1);
			assertEquals("dead", 17, e.state);
			assertEquals(before - 1, Enemy.countActive());
			score = LevelScreen.score;
			// A huge hit on a dead enemy must change neither its state nor the score.
			e.takeDamage(1000);
			assertEquals("the dead take no hits", 17, e.state);
			assertEquals(score, LevelScreen.score);
		} finally {
			PlayerData.levels[1] = sharon;
		}
	}

	@Test
	public void aBossLevelClearsOnlyWithTheBossDeadThenOffersTheBonus() throws Exception {
		LevelScreen screen = start(5);
		assertTrue(Boss.instance.alive);
		// Every enemy is hit for 10000 each tick until none count as active. Twenty ticks later
		// the level must still be in state 0 on the same screen, because the boss is alive.
		for (int t = 0; t < 2000 && Enemy.countActive() > 0; t++) {
			for (int i = 0; i < Enemy.enemyCount; i++) Enemy.enemies[i].takeDamage(10000);
			PlayerData.instance.health = 1000;
			Emu.tick(1);
		}
		assertEquals(0, Enemy.countActive());
		Emu.tick(20);
		assertEquals("not clear while the boss lives", 0, LevelScreen.screenState);
		assertSame(screen, Emu.state());
		for (int t = 0; t < 400 && Boss.instance.alive; t++) {
			Boss.instance.takeDamage(100000);
			PlayerData.instance.health = 1000;
			Emu.tick(1);
		}
		// Two ticks after the boss dies, the bonus dialog must be current.
		Emu.tick(2);
		assertTrue("bonus prompt", Emu.state() instanceof BonusConfirmDialog);
		LevelScreen.bonusTimer = 0;
		Emu.key(Emu.RIGHT_SOFT); // yes
		assertSame(screen, Emu.state());
		assertTrue(LevelScreen.inBonusStage);
		Emu.tick(1);
		assertEquals("out through the gate to the bonus", 1, LevelScreen.screenState);
		// One tick after yes, the level is in the gate state with the bonus timer at 600 and a
		// 100-slot projectile pool.
		assertEquals(600, LevelScreen.bonusTimer);
		assertEquals(100, ProjectileSprite.instances.length);
	}

	@Test
	public void losingTheLastLifeShowsTheLoseBannerThenTheResult() throws Exception {
		LevelScreen screen = start(3);
		PlayerData p = PlayerData.instance;
		// With one life left, the first death spends it and respawns the player in state 0 without
		// game over. The second death, dealt once the respawn flashing ends, leads to state 17 and
		// gameOver.
		PlayerData.lives = 1;
		p.takeDamage(100000);
		assertEquals("dying", 16, p.state);
		for (int t = 0; t < 100 && p.state != 0; t++) Emu.tick(1);
		assertEquals("a life is spent", 0, PlayerData.lives);
		assertEquals(0, p.state);
		assertFalse(LevelScreen.gameOver);
		// A known score, to be found again on the result screen.
		LevelScreen.score = 321;
		for (int t = 0; t < 300 && p.state != 16; t++) {
			if (!p.flashing) p.takeDamage(100000); // once the respawn flashing is over
			Emu.tick(1);
		}
		for (int t = 0; t < 100 && !LevelScreen.gameOver; t++) frame(1);
		assertEquals(17, p.state);
		assertTrue(LevelScreen.gameOver);
		// After 100 more frames the level is still current with its result image loaded. Within
		// 150 more, the result screen takes over with isWin false and the score 321.
		frame(100);
		assertSame("the banner shows", screen, Emu.state());
		assertNotNull(field(screen, "resultImage"));
		for (int t = 0; t < 150 && Emu.state() == screen; t++) frame(1);
		assertTrue(Emu.state() instanceof ResultScreen);
		assertEquals(Boolean.FALSE, field(Emu.state(), "isWin"));
		assertEquals(Integer.valueOf(321), field(Emu.state(), "score"));
	}

	@Test
	public void theContinueStateStartsAtTheSavedStage() throws Exception {
		Emu.boot();
		SaveData.stage = 3;
		// Entering state 6 sets the level straight from SaveData.stage.
		Emu.go(6);
		assertEquals(3, LevelScreen.level);
	}

	@Test
	public void theLastBossCastsItsFireballRightAfterADodge() throws Exception {
		start(21);
		Boss b = Boss.instance;
		// All boss projectiles are cleared first, so an active one after the cast can only come
		// from it.
		for (int i = 0; i < b.projectiles.length; i++) b.projectiles[i].active = false;
		Field latch = Boss.class.getDeclaredField("attackPhase");
		latch.setAccessible(true);
		latch.setInt(b, 1); // a dodge has chosen its sidestep
		b.actionState = 0;
		// The player stands 100 px to the boss's right, on the same row.
		PlayerData.instance.x = b.x + 100;
		PlayerData.instance.y = b.y;
		Method cast = Boss.class.getDeclaredMethod("triggerAction", int.class);
		cast.setAccessible(true);
		cast.invoke(b, 24);
		assertEquals(24, b.actionState);
		boolean launched = false;
		for (int t = 0; t < 100 && b.actionState == 24; t++) {
			// The boss is updated directly, with no engine ticks, for up to 100 steps while action
			// 24 runs.
			b.update();
			for (int i = 0; i < b.projectiles.length; i++) launched |= b.projectiles[i].active;
		}
		assertTrue(launched);
	}

	@Test
	public void aProjectileReusedAfterAHitFliesAgain() throws Exception {
		start(21);
		PlayerData p = PlayerData.instance;
		for (int t = 0; t < 50 && p.state != 0; t++) Emu.tick(1);
		p.invulnerableTimer = 0;
		Projectile s = new Projectile();
		// The first update must leave the projectile active in its after-effect. It then runs
		// until it deactivates, and a new launchAtTarget must make it fly again.
		s.launch(p.x, p.y + 5, 8, 1, 8); // the ice ball, just above the player
		s.update();
		assertTrue("it hit and plays its after-effect", s.active);
		for (int t = 0; t < 200 && s.active; t++) s.update();
		s.launchAtTarget(p.x + 100, p.y, 6, 0); // away from the player
		s.update();
		assertTrue(s.active);
	}

	@Test
	public void spriteFilesHoldTheAnimationsTheCodeReads() {
		String[] files = {"jack", "sharon", "Soldier", "dan", "enemy", "gate", "bo", "boss-lv-1", "lion", "horus",
				"anubis", "pharaon"};
		// least[f] is the minimum animation count for files[f]. Each animation must report its end
		// within 500 advances and draw into a 50 x 50 image.
		int[] least = {28, 28, 28, 42, 15, 1, 1, 26, 26, 26, 26, 26};
		javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(50, 50).getGraphics();
		for (int f = 0; f < files.length; f++) {
			SpriteSet s = new SpriteSet();
			s.load("/" + files[f] + ".sprite");
			assertTrue(files[f], s.animations.length >= least[f]);
			for (int i = 0; i < s.animations.length; i++) {
				Animation a = s.animations[i];
				boolean looped = false;
				for (int t = 0; t < 500 && !looped; t++) looped = a.advance();
				assertTrue(files[f] + " " + i + " plays to its end", looped);
				a.drawTransformed(25, 25, g);
			}
		}
		SpriteSet missing = new SpriteSet();
		// A missing file leaves animations null rather than throwing.
		missing.load("/nothing.sprite");
		assertNull(missing.animations);
	}
}
