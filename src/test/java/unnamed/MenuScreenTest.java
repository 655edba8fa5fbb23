/*
 * Drives the games-list screen (state 9) against a GameServer started on a free loopback port,
 * with LoadingScreen2.hostName pointed at it. setUp records the statics the tests change, and
 * tearDown puts them back, stops the server and goes to state 1. Tests press keys and tick the
 * emulator, and await polls until the list holds an expected number of entries with no load
 * running. The cases cover paging, icon fetching, search, failed and 404 requests, and two direct
 * checks on ScoreUploader and ImageBank.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import Core.Emu;

/** The "other games" screen (9) against stubs/GameServer.java on loopback. */
public class MenuScreenTest {
	/**
	 * serverErrorsShowTheRequestsMessage replaces this with a second server, so tearDown stops
	 * whichever server is current.
	 */
	private HttpServer server;
	private String host;
	private boolean gameStart;
	private int stage;

	@Before
	public void setUp() throws Exception {
		Emu.boot();
		host = LoadingScreen2.hostName;
		gameStart = MainMenuScreen.gameStart;
		stage = SaveData.stage;
		server = serve("stubs");
	}

	@After
	public void tearDown() {
		LoadingScreen2.hostName = host;
		MainMenuScreen.gameStart = gameStart;
		SaveData.stage = stage;
		server.stop(0);
		Emu.go(1);
	}

	private HttpServer serve(String dir) throws Exception {
		HttpServer s = (HttpServer) Class.forName("GameServer").getMethod("start", int.class, File.class)
				.invoke(null, 0, new File(dir));
		LoadingScreen2.hostName = "127.0.0.1:" + s.getAddress().getPort();
		return s;
	}

	@Test
	public void aPageRequestedWhileDataLoadsWaitsWithoutStoppingIt() throws Exception {
		ScoreUploader u = new ScoreUploader((MenuScreen) null);
		u.running = true; // a data request is in flight
		Field mode = ScoreUploader.class.getDeclaredField("mode");
		mode.setAccessible(true);
		mode.setShort(u, (short) 1);
		ScoreUploader.getPendingUrls(u)[0] = "http://" + LoadingScreen2.hostName + "/highscore/?ctrl=games";
		// With a load already running, the page URL must go into slot 1 of the pending URLs, built
		// as host plus "/highscore" plus the query. The uploader must not be stopped and its mode
		// must stay 1.
		u.requestPage(5, (short) 0, "?q");
		assertFalse(ScoreUploader.isStopped(u));
		assertEquals(1, ScoreUploader.getMode(u));
		assertEquals("http://" + LoadingScreen2.hostName + "/highscore?q", ScoreUploader.getPendingUrls(u)[1]);
	}

	@Test
	public void theGalleryClearsItsIconsWithNoDescriptions() {
		ImageBank gallery = new ImageBank(null);
		gallery.images = new javax.microedition.lcdui.Image[2]; // icons shown, no descriptions
		// The gallery has icons but no descriptions, and clear must still drop the icon array.
		gallery.clear();
		assertNull(gallery.images);
	}

	/** Ticks until the screen's games list holds n entries and no request is loading. */
	private static MenuScreen await(int n) throws Exception {
		MenuScreen s = (MenuScreen) Emu.state();
		// The loop runs at most 500 ticks with a 10 ms sleep each, about 5 s for the HTTP thread.
		// loading is private, so it is read through get.
		for (int i = 0; i < 500 && (MenuScreen.getItems(s).size() != n || (Boolean) get(s, "loading")); i++) {
			Emu.tick(1);
			Thread.sleep(10);
		}
		assertEquals(n, MenuScreen.getItems(s).size());
		assertFalse(s.list.locked);
		return s;
	}

	private static Object get(Object o, String name) throws Exception {
		// getDeclaredField looks only at o's own class, so a field declared in a superclass is not
		// found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static String title(MenuScreen s, int i) {
		return ((ItemData) MenuScreen.getItems(s).elementAt(i)).title;
	}

	@Test
	public void menuEntryShowsPagesFromTheServerAndBackReturnsToTheMenu() throws Exception {
		MainMenuScreen.gameStart = true;
		SaveData.stage = 1; // "continue" hidden: other games is the third entry
		MainMenuScreen.state = 2;
		// From this menu, two DOWN presses reach the third entry and FIRE opens state 9.
		Emu.go(1);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		assertEquals(9, Emu.state().stateId);
		MenuScreen s = await(8);
		// The limit is 18 while 8 entries are loaded; after a 3-entry search it is 3. The test
		// therefore expects it to follow the match count on the server reply's first line.
		assertEquals(18, MenuScreen.getItemLimit(s));
		assertEquals("Sample Racing", title(s, 0));
		assertEquals("9100 DL G01", ((ItemData) MenuScreen.getItems(s).elementAt(0)).footer);
		Emu.paint();
		// Seven presses reach entry 7; the eighth, at the end, asks for the next page. The
		// server's default page size of 8 gives entries 8 to 15.
		for (int i = 0; i < 8; i++) Emu.key(Emu.DOWN); // the last key is at the list's end
		await(16);
		assertEquals("Sample Adventure", title(s, 8));
		// Icons arrive after the list, so this polls up to 300 ticks for the first one.
		for (int i = 0; i < 300 && ((ItemData) MenuScreen.getItems(s).elementAt(0)).icon == null; i++) {
			Emu.tick(1);
			Thread.sleep(10);
		}
		assertNotNull("icon fetched", ((ItemData) MenuScreen.getItems(s).elementAt(0)).icon);
		Emu.key(Emu.RIGHT_SOFT);
		assertEquals(1, Emu.state().stateId);
		assertEquals(2, MainMenuScreen.state);
	}

	@Test
	public void searchShowsOnlyMatchingEntries() throws Exception {
		Emu.go(9);
		MenuScreen s = await(8);
		s.inputField.setString("puzzle");
		// okCommand is private. Calling commandAction with it has the same effect as choosing OK
		// on the search field.
		s.commandAction((Command) get(s, "okCommand"), s.inputField);
		s = await(3);
		assertEquals(3, MenuScreen.getItemLimit(s));
		for (int i = 0; i < 3; i++) assertTrue(title(s, i), title(s, i).contains("Puzzle"));
		Emu.key(Emu.DOWN);
		Emu.key(Emu.DOWN);
		// Two presses reach entry 2 and the third is at the end. All 3 of the 3 matches are
		// loaded, so no request starts and the list stays unlocked.
		Emu.key(Emu.DOWN); // at the end of a complete list nothing more is asked for
		assertFalse(s.list.locked);
	}

	@Test
	public void serverErrorsShowTheRequestsMessage() throws Exception {
		Emu.go(9);
		MenuScreen s = await(8);
		// Any later request now fails to connect.
		server.stop(0); // stopped while the screen is open
		for (int i = 0; i < 7; i++) Emu.key(Emu.DOWN); // the last entry asks for the next page
		// The failed page adds nothing, so the list still holds 8.
		await(8);
		assertEquals("Access not available! Please try again later!", get(s.messageBox, "text"));
		// The message waits for a key at -1 and is dismissed at 0.
		assertEquals(-1, s.messageBox.visibleTimer);
		Emu.paint();
		Emu.key(Emu.FIRE); // any key dismisses it
		assertEquals(0, s.messageBox.visibleTimer);

		// The src directory has no catalogue.txt, so the server replies 404. The screen shows a
		// different message from a connection failure and loads no entries.
		server = serve("src"); // no catalogue there: 404
		Emu.go(9);
		s = await(0);
		assertEquals("Ask not authentic!", get(s.messageBox, "text"));
		Emu.paint();
	}
}
