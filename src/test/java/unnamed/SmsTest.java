package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import Core.Emu;
import Core.GameEngine;
import Core.SmsSender;

/** The three SMS sends through their screens, against the stand-in billing (refusing unless told). */
public class SmsTest {

	@Before
	public void setUp() throws Exception {
		Emu.boot();
		// deliver and the recorded sends are static, so each test starts from refusal with nothing
		// recorded, and tearDown resets refusal.
		Connection.deliver(false);
		Connection.clear();
	}

	@After
	public void tearDown() {
		Connection.deliver(false);
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Waits (up to 5 s) for the SMS thread's callback to show. */
	static void await(Callable<Boolean> c) throws Exception {
		// The send runs on its own thread, so results are polled against a 5 s deadline.
		long end = System.currentTimeMillis() + 5000;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Waits until the SMS thread has ended, so its listener has finished saving. */
	static void awaitSenderDone() throws Exception {
		// This looks at every live thread, so any thread inside Core.SmsSender keeps it waiting.
		await(() -> {
			for (StackTraceElement[] st : Thread.getAllStackTraces().values())
				for (StackTraceElement e : st)
					if (e.getClassName().equals("Core.SmsSender")) return false;
			return true;
		});
	}

	/** In a level with no money: item shop (left soft key), buy, refused, then the SMS offer confirmed. */
	private ShopPanel shopOffer(int money) throws Exception {
		SaveData.stage = 2; // no tutorial overlay
		Emu.go(4);
		Emu.tap(20, GameEngine.height - 20); // left soft-key area
		Emu.tick(1);
		ShopScreen shop = (ShopScreen) Emu.state();
		assertEquals(25, shop.stateId);
		PlayerData.money = money;
		Emu.key(Emu.FIRE); // buy item 0: too little money
		Emu.tick(32);
		// buyDialog is private, so it is read by reflection.
		ShopPanel panel = (ShopPanel) field(shop, "buyDialog");
		Emu.key(Emu.RIGHT_SOFT); // confirm the money purchase
		return panel;
	}

	@Test
	public void moneyPurchaseRefusedLeavesMoney() throws Exception {
		ShopPanel panel = shopOffer(3);
		await(() -> field(panel, "message") != null);
		assertEquals("Money buy failure", field(panel, "message"));
		Emu.tick(1); // the message blinks on
		Emu.paint();
		// A refused send leaves the money unchanged.
		assertEquals(3, PlayerData.money);
		// The purchase goes to itemList[0] with the text "<gameId> KH <gameCode>".
		assertEquals(LoadingScreen2.itemList[0], Connection.lastNumber());
		assertEquals(ResultScreen.gameId + " KH " + ResultScreen.gameCode, Connection.lastText());
		Emu.tick(34); // the message ends, back to the list
		assertTrue(panel.finished);
	}

	@Test
	public void moneyPurchaseDeliveredCreditsAndSaves() throws Exception {
		Connection.deliver(true);
		ShopPanel panel;
		// the stand-in's send holds this lock: the send is in flight until it is released
		synchronized (Connection.class) {
			panel = shopOffer(3);
			// While this lock is held the send cannot finish, so pending must already be true.
			assertTrue(SmsSender.pending);
		}
		await(() -> field(panel, "message") != null);
		assertEquals("Money buy successfull", field(panel, "message"));
		assertFalse(SmsSender.pending);
		// A delivered purchase adds scoreLimit to the 3 held.
		assertEquals(3 + LoadingScreen2.scoreLimit, PlayerData.money);
		// load could otherwise read the record from before the listener's save.
		awaitSenderDone();
		PlayerData.money = 0;
		SaveData.load();
		assertEquals(3 + LoadingScreen2.scoreLimit, PlayerData.money);
	}

	/** Level select with stage 3 saved: move to level 4 (locked) and confirm its activation. */
	private SmsPromptScreen activate() {
		// With stage 3 saved, level 4 is the first locked level, one step right.
		SaveData.stage = 3;
		SaveData.save();
		Emu.go(22);
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		SmsPromptScreen p = (SmsPromptScreen) Emu.state();
		assertEquals(4, p.level);
		Emu.key(Emu.RIGHT_SOFT);
		return p;
	}

	@Test
	public void activationRefusedBackToLevelSelect() throws Exception {
		SmsPromptScreen p = activate();
		await(() -> "Activation failed".equals(field(p, "message")));
		Emu.tick(1); // the message blinks on
		Emu.paint();
		// Activation goes to itemTag, with the same text as a purchase.
		assertEquals(LoadingScreen2.itemTag, Connection.lastNumber());
		assertEquals(ResultScreen.gameId + " KH " + ResultScreen.gameCode, Connection.lastText());
		// After the message, the screen returns to level select and the saved stage stays 3.
		Emu.tick(50);
		assertTrue(Emu.state() instanceof StageMenuScreen);
		assertEquals(3, SaveData.stage);
	}

	@Test
	public void activationDeliveredRaisesStageAndStartsLevel() throws Exception {
		Connection.deliver(true);
		activate();
		await(() -> SaveData.stage == 4);
		awaitSenderDone();
		SaveData.stage = 0;
		SaveData.load();
		assertEquals(4, SaveData.stage);
		Emu.tick(50 + 6); // the message, then loading
		assertTrue(Emu.state() instanceof LevelScreen);
		assertEquals(4, LevelScreen.level);
	}

	/** Result screen: type a name, save (fire); the score is saved, then the report is sent. */
	private ResultScreen report(final int score) throws Exception {
		Emu.go(12);
		ResultScreen r = (ResultScreen) Emu.state();
		r.setResult(0, score);
		Emu.key('2');
		Emu.key('3');
		Emu.key(Emu.FIRE);
		// Zeroed in memory, so the assert proves the score was saved before the report was sent.
		SaveData.scores[0] = 0;
		SaveData.load();
		assertEquals(score, SaveData.scores[0]);
		return r;
	}

	@Test
	public void reportRefusedShowsRetry() throws Exception {
		// The report text is expected to end in "|name|score", checked with this 8-digit score.
		final ResultScreen r = report(99999998);
		await(() -> r.labelRetry.equals(field(r, "message")));
		Emu.tick(1); // the message blinks on
		Emu.paint();
		assertEquals(1, Connection.sendCount()); // sent, not skipped for want of a number
		assertEquals(ResultScreen.playerName, Connection.lastNumber());
		String text = Connection.lastText();
		assertTrue(text, text.startsWith(ResultScreen.gameId + " " + ResultScreen.gameCode + " "));
		assertTrue(text, text.endsWith("|" + SaveData.names[0] + "|99999998"));
		// Two keys were typed, so the saved name has two letters.
		assertEquals(2, SaveData.names[0].length());
	}

	@Test
	public void reportDeliveredShowsStart() throws Exception {
		Connection.deliver(true);
		final ResultScreen r = report(99999999);
		await(() -> r.labelStart.equals(field(r, "message")));
		Emu.tick(51);
		assertEquals(1, Emu.state().stateId);
	}
}
