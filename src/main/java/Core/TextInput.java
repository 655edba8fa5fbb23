package Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field drawn on the canvas: multi-tap on the digit keys, typed characters from a
 * QWERTY keyboard, and on touch screens the phone's own text box.
 */
public final class TextInput implements CommandListener {

	/** Letters of the digit keys 0-9, cycled by repeated presses. */
	private static final String[] KEY_CHARS = {
		" 0", ".,-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
	};

	/** A second press of the same key within this time (ms) changes the last letter. */
	private static final int MULTI_TAP_TIME = 1000;

	public int x, y, width, height;
	/** Set whenever the text is edited. */
	public boolean changed;

	private String text;
	private final int maxLength;
	/** TextField constraints: TextField.ANY (0) takes letters, TextField.NUMERIC digits only. */
	private final int mode;
	private int borderColor;

	private int lastKey = -1;
	private long lastKeyTime;
	private int tapIndex;
	private boolean upperCase;
	private int ticks;

	private TextBox textBox;
	private Command okCommand;

	public TextInput(String text, int maxLength, int mode) {
		this.text = text == null ? "" : text;
		this.maxLength = maxLength;
		this.mode = mode;
	}

	public void setBounds(int x, int y, int w, int h, int borderColor) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.borderColor = borderColor;
	}

	/** Ends a pending multi-tap letter and restarts the caret blink. */
	public void refresh() {
		lastKey = -1;
		ticks = 0;
	}

	public String getText() {
		return text;
	}

	/** Takes a unique key code from KeyInput: 0-9 digits, 11 ('*') letter case, 16 deletes. */
	public void handleKey(int key) {
		long now = System.currentTimeMillis();
		if (key >= 0 && key <= 9) {
			if (mode == TextField.NUMERIC) {
				append((char) ('0' + key));
			} else {
				String chars = KEY_CHARS[key];
				// Needs non-empty text because the last character is replaced, on the assumption
				// that this same key typed it.
				if (key == lastKey && now - lastKeyTime < MULTI_TAP_TIME && text.length() > 0) {
					// Cycling key 2 quickly: a, b, c, 2, then back to a.
					tapIndex = (tapIndex + 1) % chars.length();
					text = text.substring(0, text.length() - 1) + letter(chars.charAt(tapIndex));
					changed = true;
				} else {
					tapIndex = 0;
					if (!append(letter(chars.charAt(0)))) {
						// When the field is full the press is forgotten, so the next press of that
						// key does not overwrite an earlier letter.
						key = -1;
					}
				}
			}
			// Digits in numeric mode also count as a pending key, keeping the caret solid for a
			// moment.
			lastKey = key;
			lastKeyTime = now;
			ticks = 0;
			return;
		}

		// Any other key ends a pending multi-tap letter, so the next digit starts a new letter.
		lastKey = -1;
		if (key == 16) {
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
				changed = true;
			}
		} else if (key == 11) {
			// Changes only the letters that come next, not one already typed.
			upperCase = !upperCase;
		} else if (key == -1 && KeyInput.lastChar >= 32 && mode != TextField.NUMERIC) {
			// a character typed on a full keyboard
			append(KeyInput.lastChar);
		}
		ticks = 0;
	}

	private char letter(char c) {
		if (upperCase && c >= 'a' && c <= 'z') {
			// Subtracting 32 turns ASCII a-z into A-Z; digits, space and punctuation pass through.
			return (char) (c - 32);
		}
		return c;
	}

	private boolean append(char c) {
		// The field never grows past maxLength; false tells the caller nothing was added.
		if (text.length() >= maxLength) {
			return false;
		}
		text = text + c;
		changed = true;
		return true;
	}

	/** Ends a multi-tap letter once its time is up and blinks the caret. */
	public void update() {
		ticks++;
		if (lastKey != -1 && System.currentTimeMillis() - lastKeyTime >= MULTI_TAP_TIME) {
			lastKey = -1;
		}
	}

	/** A tap inside the field opens the phone's text box; its OK brings the text back. */
	public void tap(int px, int py) {
		if (px < x || py < y || px >= x + width || py >= y + height) {
			return;
		}
		lastKey = -1;
		// The text must fit maxLength and match mode, or the TextBox constructor throws
		// IllegalArgumentException.
		textBox = new TextBox(null, text, maxLength, mode);
		okCommand = new Command("OK", Command.OK, 1);
		textBox.addCommand(okCommand);
		textBox.addCommand(new Command("Cancel", Command.CANCEL, 2));
		textBox.setCommandListener(this);
		Display.getDisplay(GMain.gMidlet).setCurrent(textBox);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCommand && textBox != null) {
			String s = textBox.getString();
			// Cut to maxLength in case the box returned more.
			text = s.length() > maxLength ? s.substring(0, maxLength) : s;
			changed = true;
		}
		// OK and Cancel both return to the canvas; Cancel leaves the text unchanged.
		textBox = null;
		okCommand = null;
		Display.getDisplay(GMain.gMidlet).setCurrent(GMain.gMidlet.m_canvas);
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(x, y, width, height);
		g.setColor(borderColor);
		g.drawRect(x, y, width - 1, height - 1);

		// The clip is saved and restored so clipping the text does not narrow later drawing.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x + 2, y + 2, width - 4, height - 4);
		BitmapFont font = GameEngine.instance.mediumFont;
		int textWidth = font.stringWidth(text);
		int tx = x + 10;
		// long text is shifted left so its end and the caret stay in view
		if (tx + textWidth > x + width - 6) {
			// With x 0, width 100 and text 120 wide, tx is -26 and the text ends at 94, leaving
			// room for the caret.
			tx = x + width - 6 - textWidth;
		}
		int ty = y + (height - font.height) / 2;
		g.setColor(0xFFFFFF);
		font.drawString(g, text, tx, ty, Graphics.TOP | Graphics.LEFT);
		// Solid while a multi-tap letter is pending, otherwise 5 ticks on and 5 off.
		if (lastKey != -1 || (ticks / 5) % 2 == 0) {
			g.fillRect(tx + textWidth + 1, ty, 2, font.height);
		}
		g.setClip(cx, cy, cw, ch);
	}
}
