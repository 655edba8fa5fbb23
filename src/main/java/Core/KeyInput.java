package Core;

/** Translates device key codes and keeps the state of each of the 21 keys. */

public final class KeyInput {

	/**
	 * Returns a unique code for the key.
	 * 
	 * @param keyCode
	 *            the device key code
	 * @param event
	 *            the event
	 * @return -1 if the key is unknown
	 */
	public static int translateKey(int keyCode, short event) {
		System.out.println("getKey");
		int key = -1;

		// Only printable characters (32 and above) are kept as lastChar; control and negative
		// device codes leave it at 0.
		if (keyCode >= 32) {
			lastChar = (char) keyCode;
		}
		else {
			lastChar = 0;
		}

		// platform specific key codes
		if (GameEngine.platform == 5) {
			switch (keyCode) {
			case -23:
				keyCode = -8;
				break;
			case -22:
				keyCode = -7;
				break;
			case -21:
				keyCode = -6;
				break;
			case -20:
				keyCode = -5;
				break;
			case -6:
				keyCode = -2;
				break;
			case -5:
				keyCode = -4;
				break;
			case -2:
				keyCode = -3;
				break;
			}
		}
		else if (GameEngine.platform == 6) {
			switch (keyCode) {
			case -62:
				keyCode = -4;
				break;
			case -61:
				keyCode = -3;
				break;
			case -60:
				keyCode = -2;
				break;
			case -59:
				keyCode = -1;
				break;
			case -26:
				keyCode = -5;
				break;
			case -4:
				keyCode = -7;
				break;
			case -1:
				keyCode = -6;
				break;
			}
		}
		else if (GameEngine.platform == 3) {
			switch (keyCode) {
			case 'q':
			case '#':
			case 'Q':
				keyCode = -6;
				break;
			case 'p':
			case '@':
			case 'P':
				keyCode = -7;
				break;
			}
		}

		// Remapping of letters and digits to directions happens only while the engine runs;
		// otherwise '2' stays numeric key 2 instead of direction 12.
		if (GameEngine.instance.running) {

			int realKey = keyCode;

			if (GameEngine.needsWorkaround) {
				// Lower-case ASCII letters are folded to upper case by subtracting 32, e.g. 'g'
				// (103) becomes 'G' (71), so one case label matches both.
				int lastKey = (lastChar >= 97 && lastChar <= 122) ? (lastChar - 32) : lastChar;
				if (GameEngine.platform == 1) {
					switch (lastKey) {
					case 'T':
						realKey = -1;
						break;

					case 'B':
						realKey = -2;
						break;

					case 'F':
						realKey = -3;
						break;

					case 'H':
						realKey = -4;
						break;

					case 'G':
						realKey = -5;
						break;
					}
				}
				else if (GameEngine.platform == 4) {
					switch (lastKey) {
					case 'E':
						realKey = -1;
						break;
					case 'X':
						realKey = -2;
						break;
					case 'S':
						realKey = -3;
						break;
					case 'F':
						realKey = -4;
						break;
					case 'D':
						realKey = -5;
						break;
					}					
				}
				else if (GameEngine.platform == 7) {
					switch (lastKey) {
					case 'R':
						realKey = -1;
						break;
					case 'C':
						realKey = -2;
						break;
					case 'D':
						realKey = -3;
						break;
					case 'G':
						realKey = -4;
						break;
					case 'F':
						realKey = -5;
						break;
					}
				}
			}

			// number keys act as directions and fire
			switch (keyCode) {
			case '2':
				realKey = -1;
				break;

			case '8':
				realKey = -2;
				break;

			case '4':
				realKey = -3;
				break;

			case '6':
				realKey = -4;
				break;

			case '5':
				realKey = -5;
				break;

			}
			keyCode = realKey;
		}
		// Unique codes: 0-9 digits, 10 '#', 11 '*', 12-15 up/down/left/right, 16-20 other actions;
		// anything else leaves key at -1 and no state changes.
		switch (keyCode) {
		case -1:
		case 1:
			key = 12;
			break;

		case -2:
		case 6:
			key = 13;
			break;

		case -3:
		case 2:
			key = 14;
			break;

		case -4:
		case 5:
			key = 15;
			break;

		case -5:
		case 10:
		case 13:
			key = 18;
			break;

		case -8:
		case 8:
			key = 16;
			break;

		case -7:
			key = 20;
			break;

		case -6:
			key = 19;
			break;

		case -11:
			key = 17;
			break;

		// numeric
		case '1':
			key = 1;
			break;

		case '2':
			key = 2;
			break;

		case '3':
			key = 3;
			break;

		case '4':
			key = 4;
			break;

		case '5':
			key = 5;
			break;

		case '6':
			key = 6;
			break;

		case '7':
			key = 7;
			break;

		case '8':
			key = 8;
			break;

		case '9':
			key = 9;
			break;

		case '0':
			key = 0;
			break;

		case '*':
			key = 11;
			break;

		case '#':
			key = 10;
			break;
		}

		if (key != -1) {
			// Event -2 marks a press and sets the state to 1; any other event value releases the
			// key by setting 0.
			keyStates[key] = (short) ((event == -2) ? 1 : 0);
		}
		System.out.println("key: " + key + " event " + event);
		return key;
	}

	/** Returns true while the key is held down. */
	public static boolean isKeyDown(short keyCode) {
		// keyCode must be 0..20 or the array access throws.
		if (keyStates[keyCode] > 0) {
			return true;
		}

		return false;
	}

	public static int getKeyState(short keyCode) {
		return keyStates[keyCode];
	}

	/** Clears ALL the key - clear key bufer */
	public static void clearKeys() {
		for (int i = 0; i < 21; i++) {
			keyStates[i] = 0;
		}
	}

	/** Clears the key - clear key bufer */
	public static void releaseKey(short keyCode) {
		keyStates[keyCode] = 0;
	}

	/** Presses a key by its unique code, or translates a device key code. */
	public static void pressKey(int keyCode) {
		// check for unique key codes
		if (keyCode >= 0 && keyCode < 21) {
			// A key already held keeps its tick count, so repeated presses do not restart it at 1.
			if (keyStates[keyCode] == 0) {
				keyStates[keyCode] = 1;
			}
		}
		// check for other keys
		else {
			// Codes outside 0..20 are treated as device codes and fed in as a press event.
			translateKey(keyCode, (short) -2);
		}
	}

	/** Counts the tics on each key to handle pressed/released events. */
	public static void tickKeys() {
		for (int i = 0; i < 21; i++) {
			// The cap at Short.MAX_VALUE stops the count from wrapping negative, which would read
			// as released.
			if (keyStates[i] > 0 && keyStates[i] < Short.MAX_VALUE) {
				keyStates[i]++;
			}
		}
	}

	public static char lastChar;
	public static short keyStates[] = new short[21];
}
