// The "other games" screen (state 9): the server's games and top players, icons, search and SMS.
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import Core.GMain;
import Core.GameEngine;
import Core.GameFlags;
import Core.GameState;
import Core.RenderLayer;
import Core.ScrollView;
import Core.SmsSender;
import Core.TextInput;

/**
 * Pages two lists from http://<hostName>/highscore through uploaders (0 the games, 1 the top players
 * of this game) and fetches the games' icons through loaders. A list reply is the number of entries
 * the list holds on the server, then one entry a line, its fields split by '|' in ItemData's order:
 * title|subtitle|detail|summary|footer|icon|count (footer is the download SMS "number text", icon a
 * path on the host).
 */
public final class MenuScreen extends GameState implements CommandListener {

	/** Entries asked for per page. */
	private static final int PAGE = 8;
	/**
	 * Height of a list row in pixels; scrolling, taps and content height all count in it.
	 */
	private static final int ROW = 40;
	/**
	 * Height of the tab bar above the list.
	 */
	private static final int BAR = 24;

	/**
	 * False shows the games (uploader 0), true the top players of this game (uploader 1).
	 */
	boolean usePlayers;
	/** 0 the list, 1 a game's page, 2 waiting for a list, 3 typing a friend's number. */
	int mode;
	int cursorY;
	String statusText = "";
	ScrollView list;
	ImageBank gallery;
	MessageBox messageBox;
	LevelRecord recipient;
	TextBox inputField;
	TextInput subscriberField;
	/**
	 * Index 0 pages the games, 1 the players. The five loaders fetch up to five icons at once; a
	 * loader's index is the id onDataResponse gets back.
	 */
	ScoreUploader[] uploaders = new ScoreUploader[2];
	ScoreUploader[] loaders = new ScoreUploader[5];

	private Vector items = new Vector();
	private Vector players = new Vector();
	/** Entries on the server; -1 until a reply tells. */
	private int itemLimit = -1;
	private int playerLimit = -1;
	private boolean loading;
	private boolean active;
	/** The search the games list was loaded with; its next pages keep it. */
	private String search = "";
	private Command okCommand;

	public void init() {
		list = new ScrollView(width, 0, 0);
		list.scrollStep = ROW;
		list.setListener(new CountCheckListener(this));
		gallery = new ImageBank(this);
		messageBox = new MessageBox(this);
		recipient = new LevelRecord(this);
		inputField = new TextBox("Search", "", 30, TextField.ANY);
		okCommand = new Command("OK", Command.OK, 1);
		inputField.addCommand(okCommand);
		inputField.addCommand(new Command("Cancel", Command.CANCEL, 2));
		inputField.setCommandListener(this);
		for (int i = 0; i < uploaders.length; i++) uploaders[i] = new ScoreUploader(this);
		for (int i = 0; i < loaders.length; i++) loaders[i] = new ScoreUploader(this);
		refresh();
		statusText = "... Please wait loading ...";
		cursorY = (height >> 1) - 5;
		// Mode 2 shows statusText at cursorY until the first games page answers, and
		// onTextResponse sets mode 0.
		transition(this, (short) 2, 1);
	}

	/** Soft keys at the bottom corners; the tabs, the friend button or the number field by mode. */
	public void start() {
		GameFlags.clearRegions();
		// 70x40 soft keys at the bottom corners; pointerTapped turns -10 into key 19 and -11 into
		// key 20.
		GameFlags.addRegion(-10, 0, GameEngine.height - 40, 70, 40);
		GameFlags.addRegion(-11, GameEngine.width - 70, GameEngine.height - 40, 70, 40);
		if (mode == 0 || mode == 2) {
			GameFlags.addRegion(1, left, top, width >> 1, BAR);
			GameFlags.addRegion(2, left + (width >> 1), top, width >> 1, BAR);
		} else if (mode == 1) {
			GameFlags.addRegion(3, (GameEngine.width >> 1) - 45, GameEngine.height - 40, 90, 40);
		} else if (subscriberField != null) {
			GameFlags.addRegion(4, subscriberField.x, subscriberField.y, subscriberField.width, subscriberField.height);
		}
	}

	/** Leaving cancels every request on its own thread. */
	public void dispose() {
		new UpdateThread(this).start();
		gallery.clear();
	}

	public void onSizeChanged() {
		refresh();
		messageBox.layout();
	}

	static Vector getItems(MenuScreen s) {
		return s.items;
	}

	static Vector getPlayers(MenuScreen s) {
		return s.players;
	}

	static int getItemLimit(MenuScreen s) {
		return s.itemLimit;
	}

	static int getPlayerLimit(MenuScreen s) {
		return s.playerLimit;
	}

	static void setLoading(MenuScreen s, boolean loading) {
		s.loading = loading;
	}

	/** Opens or closes the text input: the friend's number in mode 3, else the search box. */
	static void setActive(MenuScreen s, boolean active) {
		s.active = active;
		if (active) {
			if (s.mode == 3) {
				// digits stay digits while the number is typed
				GameEngine.instance.stopLoop();
			} else {
				Display.getDisplay(GMain.gMidlet).setCurrent(s.inputField);
			}
			return;
		}
		// Closing either input sets the engine running again.
		GameEngine.instance.running = true;
		// Closing the number field returns to the game's page and its touch regions.
		if (s.mode == 3) {
			s.mode = 1;
			s.start();
		}
		// The display only switches back when the search box is the one showing.
		if (s.inputField.isShown()) {
			Display.getDisplay(GMain.gMidlet).setCurrent(GMain.gMidlet.m_canvas);
		}
	}

	/** Sets the mode and asks for the next pages of the list on show (the games with the search). */
	static void transition(MenuScreen s, short mode, int pages) {
		s.mode = mode;
		boolean p = s.usePlayers;
		Vector v = p ? s.players : s.items;
		// The search is taken only when the games list is empty, so later pages keep the first
		// query even if the box changes.
		if (!p && v.size() == 0) {
			s.search = s.inputField.getString().trim();
		}
		s.loading = true;
		// Grows the list only when it is not already locked, so overlapping requests don't stack
		// loading rows.
		if (!s.list.locked) {
			s.list.grow();
		}
		String query = p ? "/?ctrl=players&game=" + encode(ResultScreen.gameId) : "/?ctrl=games&q=" + encode(s.search);
		// start is the count already held, so pages append. With 8 games held and pages 1, this
		// asks start=8&count=8.
		s.uploaders[p ? 1 : 0].requestPage(v.size(), (short) (p ? 1 : 0), query + "&start=" + v.size() + "&count=" + pages * PAGE);
	}

	/** Fits the scrolling list to the entries of the list on show, and a loading row while locked. */
	void refresh() {
		list.contentWidth = width;
		// scrollStep is ROW, so 8 entries while locked give 8 * 40 + 40 = 360 pixels.
		list.contentHeight = (usePlayers ? players : items).size() * ROW + (list.locked ? list.scrollStep : 0);
		// The view lies between the tab bar and the 40-pixel soft-key strip.
		list.setViewport(left, top + BAR, width, height - BAR - 40);
	}

	/** A list page (id 0 games, 1 players), or null when the request failed. */
	synchronized void onTextResponse(short id, String text) {
		Vector v = id == 1 ? players : items;
		// The loading row goes even when the request failed.
		if (list.locked) {
			list.shrink();
		}
		loading = false;
		statusText = "";
		if (mode == 2) {
			mode = 0;
		}
		if (text != null) {
			String[] lines = ImageHolder.split(text, "\n");
			int limit;
			try {
				limit = Integer.parseInt(lines[0].trim());
			} catch (NumberFormatException e) {
				// If the first line is not a number, the limit becomes the count held before this
				// page.
				limit = v.size();
			}
			if (id == 1) {
				playerLimit = limit;
			} else {
				itemLimit = limit;
			}
			for (int i = 1; i < lines.length; i++) {
				String[] f = ImageHolder.split(lines[i].trim(), "|");
				// Lines with fewer than seven fields, such as an empty last line, are skipped.
				if (f.length < 7) {
					continue;
				}
				ItemData it = new ItemData(this);
				it.title = f[0];
				it.subtitle = f[1];
				it.detail = f[2];
				it.summary = f[3];
				it.footer = f[4];
				// Icon paths are relative to the host. An empty path leaves the address empty, and
				// update never fetches it.
				ItemData.setIconUrl(it, f[5].length() > 0 ? "http://" + LoadingScreen2.hostName + f[5] : "");
				try {
					// A count that is not a number leaves the ItemData default.
					it.count = Integer.parseInt(f[6]);
				} catch (NumberFormatException e) {
				}
				// The entry's position in its own list; open and the download use it.
				it.index = v.size();
				v.addElement(it);
			}
		}
		refresh();
	}

	/** An icon fetched by loader id: every game with that icon's address gets it. */
	synchronized void onDataResponse(short id, byte[] data) {
		// The address this loader asked for. Data that is not an image is dropped, and those games
		// keep state 1 and the grey square.
		String url = ScoreUploader.getPendingUrls(loaders[id])[0];
		Image icon;
		try {
			icon = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			ItemData it = (ItemData) items.elementAt(i);
			// Games sharing one icon address all take the same image.
			if (url.equals(ItemData.getIconUrl(it))) {
				it.icon = icon;
				ItemData.setIconState(it, 2);
			}
		}
	}

	public synchronized void update() {
		// A positive timer counts down. A negative one stays until a key or tap clears it.
		if (messageBox.visibleTimer > 0) {
			messageBox.visibleTimer--;
		}
		list.animate();
		if (mode == 3) {
			subscriberField.update();
		}
		// Each idle loader fetches the next icon not yet asked for (frame 0 not asked, 1 asked, 2 got).
		for (int k = 0; k < loaders.length; k++) {
			// A loader is busy while running or while it still holds a pending address.
			if (loaders[k].running || ScoreUploader.getPendingUrls(loaders[k])[0].length() > 0) {
				continue;
			}
			String url = null;
			for (int i = 0; i < items.size(); i++) {
				ItemData it = (ItemData) items.elementAt(i);
				// The first unasked game with an address picks the URL. Later games with the same
				// address are marked too, so one fetch serves them all.
				if (ItemData.getIconState(it) == 0 && (url == null ? ItemData.getIconUrl(it).length() > 0 : url.equals(ItemData.getIconUrl(it)))) {
					url = ItemData.getIconUrl(it);
					ItemData.setIconState(it, 1);
				}
			}
			if (url == null) {
				// Nothing left to ask for, so the other loaders stay idle this frame.
				break;
			}
			loaders[k].requestData((short) k, url);
		}
	}

	public synchronized void keyPressed(int key) {
		// a message that stays until dismissed goes on any key
		if (messageBox.visibleTimer < 0) {
			messageBox.visibleTimer = 0;
			return;
		}
		if (mode == 3) {
			if (key == 18 || key == 19) {
				sendToFriend();
			} else if (key == 17 || key == 20) {
				new CancelCallback(this).execute();
			} else {
				subscriberField.handleKey(key);
			}
		} else if (key == 17 || key == 20) {
			// Back from a game's page frees the gallery and restores the list's regions.
			if (mode == 1) {
				gallery.clear();
				mode = 0;
				start();
			} else {
				leave();
			}
		} else if (mode == 1) {
			if (key == 19) {
				download();
			} else if (key == 18) {
				mode = 3;
				subscriberField = new TextInput("", 15, TextField.NUMERIC);
				subscriberField.setBounds(left + 20, height - 70, width - 40, 26, 0xFFFFFF);
				setActive(this, true);
				start();
			}
		} else if (mode == 0) {
			Vector v = usePlayers ? players : items;
			if (key == 12 && list.selected > 0) {
				select(list.selected - 1);
			} else if (key == 13 && list.selected < v.size() - 1) {
				select(list.selected + 1);
			} else if (key == 13 && v.size() > 0) {
				// at the last entry: the list's end asks for the next page
				select(list.selected);
			} else if ((key == 14 || key == 15) && !loading && usePlayers != (key == 15)) {
				usePlayers = key == 15;
				list.selected = 0;
				list.resetPosition(0, 0);
				refresh();
				if ((usePlayers ? playerLimit : itemLimit) < 0) {
					transition(this, (short) 0, 1);
				}
			} else if (key == 18 && !usePlayers && list.selected < v.size()) {
				open((ItemData) v.elementAt(list.selected));
			} else if (key == 19 && !loading) {
				setActive(this, true);
			}
		}
	}

	public void pointerPressed(int area, int x, int y) {
		if (mode == 0) {
			list.onPress(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (mode == 0) {
			list.onDrag(x, y);
		}
	}

	public void pointerSwiped(int area, int x, int y, int duration, int startX, int startY) {
		if (mode == 0) {
			list.fling(x, y, duration, startX, startY);
		}
	}

	public synchronized void pointerTapped(int area, int x, int y) {
		if (messageBox.visibleTimer < 0) {
			messageBox.visibleTimer = 0;
		} else if (area == -10) {
			keyPressed(19);
		} else if (area == -11) {
			keyPressed(20);
		} else if (area == 1 || area == 2) {
			keyPressed(area == 1 ? 14 : 15);
		} else if (area == 3) {
			keyPressed(18);
		} else if (area == 4) {
			subscriberField.tap(x, y);
		} else if (mode == 0 && y >= list.getViewTop() && y < GameEngine.height - 40) {
			int i = list.toContentY(y) / ROW;
			// A second tap on the selected row opens it; keyPressed checks the row is in range.
			if (i == list.selected) {
				keyPressed(18);
			} else if (i < (usePlayers ? players : items).size()) {
				select(i);
			}
		}
	}

	/** The search box's OK starts the search in the games list; Cancel closes it. */
	public void commandAction(Command c, Displayable d) {
		// Anything but OK, Cancel included, closes the box without searching.
		if (c != okCommand) {
			new CancelCallback(this).execute();
			return;
		}
		setActive(this, false);
		synchronized (this) {
			// A non-empty search always lands in the games list.
			if (inputField.getString().trim().length() > 0) {
				usePlayers = false;
			}
			new StartLoadingListener(this).execute();
		}
	}

	private void select(int i) {
		list.selected = i;
		// Brings the row's 40 pixels into view; row 3 spans content 120 to 160.
		list.scrollBy(i * ROW, ROW);
	}

	/** Shows a game's page: its icon, texts, and how to get it by SMS. */
	private void open(ItemData it) {
		gallery.item = it;
		gallery.currentIndex = it.index;
		gallery.title = it.title;
		gallery.caption = it.subtitle;
		// A footer of "1234 GAME" shows "SMS GAME to 1234". With no space, or a space first, the
		// status is empty.
		int sp = it.footer.indexOf(' ');
		gallery.status = sp > 0 ? "SMS " + it.footer.substring(sp + 1) + " to " + it.footer.substring(0, sp) : "";
		// Wrapped once and kept on the item.
		if (ItemData.getDetailLines(it) == null) {
			ItemData.setDetailLines(it, GameEngine.instance.mediumFont.wrapText(it.detail, width - 16));
		}
		mode = 1;
		start();
	}

	/** Sends the game's download SMS (footer: number, then text). */
	private void download() {
		ItemData it = gallery.item;
		int sp = it.footer.indexOf(' ');
		// Without a number-and-text footer, or while an SMS is pending, nothing is sent.
		if (sp <= 0 || SmsSender.pending) {
			return;
		}
		recipient.name = it.title;
		// recipient records the game and the number the SMS goes to.
		recipient.text = it.footer.substring(0, sp);
		recipient.index = it.index;
		SmsSender.send(it.footer.substring(sp + 1), recipient.text, new MessageSuccessListener(this), new DownloadFailedListener(this));
	}

	/** Tells the number typed in subscriberField about the game on show. */
	private void sendToFriend() {
		String number = subscriberField.getText().trim();
		if (number.length() == 0 || SmsSender.pending) {
			return;
		}
		// The friend gets the title and the same "SMS ... to ..." line shown on the page.
		SmsSender.send(gallery.title + ": " + gallery.status, number, new SubscribeSuccessListener(this), new DownloadFailedListener(this));
		setActive(this, false);
	}

	/** Back to the main menu's list; the menu starts its music again. */
	private void leave() {
		MainMenuScreen.state = 2;
		changeState((short) 1);
	}

	public synchronized void paint(Graphics g) {
		g.setClip(0, 0, GameEngine.width, GameEngine.height);
		g.setColor(0x102030);
		g.fillRect(0, 0, GameEngine.width, GameEngine.height);
		int cx = GameEngine.width >> 1;
		if (mode == 1 || mode == 3) {
			ItemData it = gallery.item;
			int x = left + 8;
			int y = top + 8;
			paintIcon(g, it, x, y);
			drawText(this, g, gallery.title, x + 40, y, 0, 0xFFFF00);
			drawText(this, g, gallery.caption, x + 40, y + 18, 0, 0xC0C0C0);
			y += 44;
			String[] lines = ItemData.getDetailLines(it);
			// Detail lines stop above the downloads, status and number field.
			for (int i = 0; i < lines.length && y < height - 148; i++, y += 18) {
				drawText(this, g, lines[i], x, y, 0, 0xFFFFFF);
			}
			drawText(this, g, "Downloads: " + it.count, x, height - 130, 0, 0xC0C0C0);
			drawText(this, g, gallery.status, x, height - 110, 0, 0x80FF80);
			if (mode == 3) {
				drawText(this, g, "Friend's number:", x, height - 90, 0, 0xFFFFFF);
				subscriberField.paint(g);
				paintSoftKeys(g, "Send", null, "Cancel");
			} else {
				paintSoftKeys(g, "Download", "Friend", "Back");
			}
		} else {
			paintList(g);
			paintSoftKeys(g, loading ? null : "Search", null, "Back");
			if (mode == 2) {
				drawText(this, g, statusText, cx, cursorY, 2, 0xFFFFFF);
			}
		}
		messageBox.paint(g);
	}

	private void paintList(Graphics g) {
		int half = width >> 1;
		g.setColor(usePlayers ? 0x203040 : 0x3060A0);
		g.fillRect(left, top, half, BAR);
		g.setColor(usePlayers ? 0x3060A0 : 0x203040);
		g.fillRect(left + half, top, width - half, BAR);
		drawText(this, g, "Games", left + (half >> 1), top + 4, 2, 0xFFFFFF);
		drawText(this, g, "Top players", left + half + (half >> 1), top + 4, 2, 0xFFFFFF);
		list.clipTo(g);
		Vector v = usePlayers ? players : items;
		int y0 = list.getScreenY();
		for (int i = 0; i < v.size(); i++) {
			int y = y0 + i * ROW;
			if (!list.overlaps(y, ROW)) {
				continue;
			}
			ItemData it = (ItemData) v.elementAt(i);
			if (i == list.selected) {
				g.setColor(0x305080);
				g.fillRect(left, y, width, ROW - 1);
			}
			if (usePlayers) {
				drawText(this, g, (i + 1) + ". " + it.title, left + 8, y + 4, 0, 0xFFFFFF);
				drawText(this, g, it.subtitle, left + 8, y + 21, 0, 0xC0C0C0);
				drawText(this, g, String.valueOf(it.count), left + width - 8, y + 4, 1, 0xFFFF00);
			} else {
				paintIcon(g, it, left + 4, y + 4);
				drawText(this, g, it.title, left + 42, y + 4, 0, 0xFFFFFF);
				drawText(this, g, it.summary, left + 42, y + 21, 0, 0xC0C0C0);
			}
		}
		// The loading row sits under the last entry. Mode 2 shows its own status text instead.
		if (list.locked && mode != 2) {
			drawText(this, g, "Loading...", left + (width >> 1), y0 + v.size() * ROW + 10, 2, 0xC0C0C0);
		} else if (v.size() == 0 && mode != 2) {
			drawText(this, g, "Nothing found", left + (width >> 1), list.getViewTop() + 10, 2, 0xC0C0C0);
		}
		// Undoes the list's clip so later drawing covers the whole screen.
		g.setClip(0, 0, GameEngine.width, GameEngine.height);
	}

	/** The icon, or a grey square until it arrives. */
	private void paintIcon(Graphics g, ItemData it, int x, int y) {
		if (it.icon != null) {
			g.drawImage(it.icon, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0x606060);
			g.fillRect(x, y, 32, 32);
		}
	}

	private void paintSoftKeys(Graphics g, String leftLabel, String middle, String right) {
		int y = GameEngine.height - 28;
		if (leftLabel != null) {
			drawText(this, g, leftLabel, 6, y, 0, 0xFFFFFF);
		}
		if (middle != null) {
			drawText(this, g, middle, GameEngine.width >> 1, y, 2, 0xFFFFFF);
		}
		drawText(this, g, right, GameEngine.width - 6, y, 1, 0xFFFFFF);
	}

	/**
	 * A box: a rounded rectangle (corners arcW x arcH) filled with color, with a dark border when
	 * border is set. The six other sizes are unused.
	 */
	static void drawFrame(MenuScreen s, Graphics g, int x, int y, int w, int h, int color, int arcW, int arcH,
			int size1, int size2, int size3, int size4, int size5, int size6, boolean border) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, arcW, arcH);
		if (border) {
			g.setColor(0x003300);
			g.drawRoundRect(x, y, w - 1, h - 1, arcW, arcH);
		}
	}

	static int frameColor(MenuScreen s) {
		return 0xD8F0C8;
	}

	/** Text in the medium font; anchor 0 left, 1 right, 2 centre; y is the top. */
	static void drawText(MenuScreen s, Graphics g, String text, int x, int y, int anchor, int color) {
		if (text == null) {
			return;
		}
		g.setColor(color);
		GameEngine.instance.mediumFont.drawString(g, text, x, y, RenderLayer.anchor(anchor));
	}

	/** Percent-encodes text as UTF-8 for a query value. */
	private static String encode(String text) {
		if (text == null) {
			return "";
		}
		byte[] b;
		try {
			b = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform encoding when UTF-8 is not supported.
			b = text.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking keeps bytes 128 and up positive: "é" becomes C3 A9 in UTF-8 and then
			// "%C3%A9", and a space becomes "%20".
			int c = b[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
				sb.append((char) c);
			} else {
				sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
			}
		}
		return sb.toString();
	}
}
