/*
 * Checks that progress and the eight-slot score table survive SaveData.save and SaveData.load
 * through record store "XUAC0". table fills the score table. The tests check a round trip of every
 * field, how saving places a score in the last slot, how out-of-range values come back, loading
 * from an empty store, and the path from typing a name on the result screen to the high-score
 * screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Core.Emu;
import Core.GameEngine;
import Core.Storage;

/** Saved progress in record store "XUAC0" (SaveData through Core.Storage) and the score table. */
public class SaveDataTest {

	@Before
	public void setUp() throws Exception {
		Emu.boot();
	}

	@After
	public void tearDown() {
		Emu.go(1); // leaves no level or overlay behind
	}

	static void table(int... scores) {
		// Fills all 8 slots with names p0 to p7 and the given scores in order, and 0 where none is
		// given. table() therefore zeroes every score.
		for (int i = 0; i < 8; i++) {
			SaveData.names[i] = "p" + i;
			SaveData.scores[i] = i < scores.length ? scores[i] : 0;
		}
	}

	@Test
	public void resultNameTypedByMultiTapIsSavedAndShownInHighScoresAfterReload() throws Exception {
		table(9000, 5000, 100);
		Emu.go(12);
		((ResultScreen) Emu.state()).setResult(1, 7000); // as the level does after a win
		Emu.key('2');
		Emu.key('2'); // a second press of the same key: "b"
		// '3' is a different key, so it ends the "b" and adds a "d", giving "bd".
		Emu.key('3');
		Emu.tick(1);
		assertTrue(MenuFlowTest.painted().indexOf("|bd|") >= 0);
		// Taps near the bottom edge, at x 50.
		Emu.tap(50, MenuFlowTest.H - 10); // the touch menu's save button
		Arrays.fill(SaveData.names, "");
		SaveData.load(); // as after a restart
		// 7000 falls between 9000 and 5000, so it takes slot 1 and 5000 moves down to slot 2.
		assertEquals("bd", SaveData.names[1]);
		assertEquals(7000, SaveData.scores[1]);
		assertEquals(5000, SaveData.scores[2]);
		assertEquals(1, SaveData.stage); // a win starts over
		Emu.go(8);
		String shown = MenuFlowTest.painted();
		assertTrue(shown, shown.indexOf("|bd|") >= 0);
		assertTrue(shown.indexOf("|p0|") >= 0);
	}

	@Test
	public void aNewScoreInTheLastSlotSortsIntoPlaceAndTheLowestDrops() {
		// Saving moves 850 in slot 7 up to slot 1 with its name p7, and the rest shift down one.
		// In the second table, 50 is the lowest, so it stays in slot 7 under 300.
		table(900, 800, 700, 600, 500, 400, 300, 850);
		SaveData.save();
		assertArrayEquals(new int[] {900, 850, 800, 700, 600, 500, 400, 300}, SaveData.scores);
		assertEquals("p7", SaveData.names[1]);
		table(900, 800, 700, 600, 500, 400, 300, 50);
		SaveData.save();
		assertEquals(50, SaveData.scores[7]);
		assertEquals(300, SaveData.scores[6]);
	}

	@Test
	public void everyFieldIsSavedAndLoadedAndBadValuesAreSanitised() {
		table(80, 70, 60, 50, 40, 30, 20, 10);
		// Copies of the static arrays, put back in finally because other tests share them.
		int[][] keep = {PlayerData.levels.clone(), WeaponSystem.levels.clone(), WeaponSystem.ammo.clone()};
		try {
			SaveData.stage = 7;
			PlayerData.money = 1234;
			PlayerData.lives = 4;
			PlayerData.levels[0] = 2; PlayerData.levels[1] = 3; PlayerData.levels[2] = 5;
			WeaponSystem.levels[0] = 1; WeaponSystem.levels[1] = 4; WeaponSystem.levels[2] = 0;
			WeaponSystem.ammo[0] = 11; WeaponSystem.ammo[1] = 22; WeaponSystem.ammo[2] = 33;
			SaveData.lastCharacter = 2;
			SaveData.save();
			table();
			// Zeroed so that each later assertion can only pass through load.
			SaveData.stage = PlayerData.money = PlayerData.lives = SaveData.lastCharacter = 0;
			Arrays.fill(PlayerData.levels, 0);
			Arrays.fill(WeaponSystem.levels, 0);
			Arrays.fill(WeaponSystem.ammo, 0);
			SaveData.load();
			assertEquals("p3", SaveData.names[3]);
			assertArrayEquals(new int[] {80, 70, 60, 50, 40, 30, 20, 10}, SaveData.scores);
			assertEquals(7, SaveData.stage);
			assertEquals(1234, PlayerData.money);
			assertEquals(4, PlayerData.lives);
			assertArrayEquals(new int[] {2, 3, 5}, PlayerData.levels);
			assertArrayEquals(new int[] {1, 4, 0}, WeaponSystem.levels);
			assertArrayEquals(new int[] {11, 22, 33}, WeaponSystem.ammo);
			assertEquals(2, SaveData.lastCharacter);

			SaveData.stage = 0;
			PlayerData.money = -5;
			PlayerData.levels[0] = 0; PlayerData.levels[1] = 6;
			WeaponSystem.levels[2] = -1;
			WeaponSystem.ammo[0] = -1;
			SaveData.lastCharacter = 3;
			SaveData.save();
			// Set after the save, so the check shows whether load takes the stored -1 or keeps
			// 100.
			WeaponSystem.ammo[0] = 100;
			SaveData.load();
			assertEquals(1, SaveData.stage);
			assertEquals(0, PlayerData.money);
			// Level 0 comes back as 1, level 6 as 0, and level 5 is kept. Weapon level -1 becomes
			// 0, and character 3 becomes 0.
			assertArrayEquals(new int[] {1, 0, 5}, PlayerData.levels);
			assertEquals(0, WeaponSystem.levels[2]);
			assertEquals(100, WeaponSystem.ammo[0]); // a bad value keeps the one in memory
			assertEquals(0, SaveData.lastCharacter);

			Storage saved = GameEngine.instance.stringTable;
			// Points storage at a record store with nothing saved. It is restored in finally so
			// later saves go to XUAC0.
			GameEngine.instance.stringTable = new Storage("XUAC0-empty");
			try {
				SaveData.load();
			} finally {
				GameEngine.instance.stringTable = saved;
			}
			assertEquals("", SaveData.names[0]);
			assertEquals(1, SaveData.stage);
			assertEquals(0, PlayerData.money);
			assertEquals(0, PlayerData.lives);
			// With nothing stored, load sets defaults: stage 1, money and lives 0, levels {1, 0,
			// 0}.
			assertArrayEquals(new int[] {1, 0, 0}, PlayerData.levels);
			assertArrayEquals(new int[] {100, 22, 33}, WeaponSystem.ammo); // nothing stored: kept
			assertEquals(0, SaveData.lastCharacter);
		} finally {
			System.arraycopy(keep[0], 0, PlayerData.levels, 0, 3);
			System.arraycopy(keep[1], 0, WeaponSystem.levels, 0, 3);
			System.arraycopy(keep[2], 0, WeaponSystem.ammo, 0, 3);
			// Leaves stage 1 saved for the tests that follow.
			SaveData.stage = 1;
			SaveData.save();
		}
	}
}
