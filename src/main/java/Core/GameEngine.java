/*
 * Runs the game by keeping one engine, reachable through the static instance, that builds
 * GameState screens from numeric ids and passes every platform callback (keys, pointer, show/hide,
 * resize, paint, tick) to the current state. initScreen stores the screen size and enters state 0.
 * Each switch sets transitioning so that paintState and tick stay idle until the new state has
 * been prepared, initialised and started. With isRender set, a new state is stacked over the
 * previous one as its child, and both are painted. KeyInput and GameFlags are static input stores
 * that are cleared on every state entry.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.MainMenuScreen;
import unnamed.NumberRenderer;
import unnamed.ShopScreen;
import unnamed.LoadingScreen;
import unnamed.OptionMenu;
import unnamed.HighScoreScreen;
import unnamed.StageMenuScreen;
import unnamed.ShopScreen2;
import unnamed.ResultScreen;
import unnamed.LevelScreen;
import unnamed.BonusConfirmDialog;
import unnamed.AboutScreen;
import unnamed.LevelSelectScreen;
import unnamed.LoadingScreen2;
import unnamed.SmsPromptScreen;
import unnamed.HelpScreen;
import unnamed.MenuScreen;

public final class GameEngine 
{
	//##########################################################
	//# Variables
	//##########################################################
	/* 
	 * Platform
	 */
	public static int platform = 0;
	
	/*
	 * Screen Size
	 */
	public static int width, height;
	public static boolean hasPointerEvents = false;
	/**
	 * Set from detectPlatform's argument, then forced true for names containing MAUI or NOKIAE61.
	 */
	public static boolean needsWorkaround = false;
	
	/*
	 * Current running
	 */
	public static GameEngine instance = null;
	/**
	 * Cleared by stopLoop and set back to true by every state entry.
	 */
	public boolean running = true;
	
	/*
	 * Version string
	 */
	public String version = "1.0";
	
	/*
	 * Is this a Nokia legacy device?
	 */
	public boolean nokiaLegacy = false;
	
	/* 
	 * Game layer
	 */
	public GameState currentState = null;
	/**
	 * The state replaced by the last switch; in changeState with isRender set it stays alive as
	 * the new state's parent.
	 */
	public GameState previousState = null;
	
	/* 
	 * String table
	 */
	public Storage stringTable = new Storage("XUAC0");
	
	/*
	 * Fonts
	 */
	public BitmapFont mediumFont = new BitmapFont("/font/medium.pak");
	public BitmapFont bigFont = new BitmapFont("/font/big.pak");
	
	/*
	 * Layer
	 */
	public RenderLayer screenLayer = new RenderLayer(new ScreenPainter());
	public RenderLayer overlayLayer = new RenderLayer(new OverlayPainter());
	
	/* 
	 * Status
	 */
	private short lastStateId = -3;
	/**
	 * Set while states are switched or torn down; paintState, tick and hideNotify do nothing
	 * while it is set.
	 */
	private boolean transitioning = false;
	/**
	 * Time of the last pointer press, used to compute GameFlags.pressDuration on release.
	 */
	private long pressTime = 0;
	
	//##########################################################
	//# GameEngine
	//##########################################################	
	public GameEngine() {
		// Set first so that the static disposeCurrentState can reach this engine.
		instance = this;
		
		/*
		 * Sound Manager
		 */
		SoundManager.instance = new SoundManager();
		// Sound starts off, so play and playLooped do nothing until setEnabled(true) is called.
		SoundManager.instance.setEnabled(false);
		
		/* 
		 * Big font
		 */
		bigFont.large = true;
	}
	
	protected final void destroy()
	{
		// Raised before teardown so that paint, tick or hide callbacks arriving meanwhile return
		// at once.
		transitioning = true;
		
		NumberRenderer.unloadImages();
		GameFlags.dispose();
		
		disposeCurrentState();

		SoundManager.instance.releaseAll();
		// hideNotify and showNotify test for null, so they stay usable after this.
		SoundManager.instance = null;

		/*
		 * Release string table
		 */
		stringTable.release();
		stringTable = null;
	}
	
	//##########################################################
	//# State Management
	//##########################################################	
	private static void disposeCurrentState() {
		if(instance != null) {
			if(instance.currentState != null) {
				// The stacked child is disposed before its parent.
				if (instance.currentState.childState != null)
				{
					instance.currentState.childState.dispose();
				}				

				instance.currentState.dispose();
				System.gc();
			}
		}
	}
	
	/**
	 * With isRender false the old state is disposed first; with it true the old state is kept and
	 * linked as the new state's parent. Ids that have no case print a message and return early.
	 */
	public final void changeState(short stateID, boolean isRender)
	{
		transitioning = true;
		
		/*
		 * Dispose previous state
		 */
		previousState = currentState;
		if (!isRender)
			disposeCurrentState();
		
		/*
		 * Create new state
		 */
		
		switch (stateID)
		{
			//=========================================================================================
			// Display Intro Screen
			//=========================================================================================
			case 0 :
			{
				currentState = new LoadingScreen2();
			}
			break;			
			//=========================================================================================
			// Display Main Menu Screen
			//=========================================================================================
			case 1 :
			{
				currentState = new MainMenuScreen();
			}
			break;
			//=========================================================================================
			// Display Option Screen
			//=========================================================================================
			case 3 :
			{
				currentState = new OptionMenu();
			}
			break;
			
			//****************** Select Level *******************
			case 4 :
			case 5 :
			case 6 :
				{
				 // LevelScreen receives the raw id 4, 5 or 6; the stored stateId is reduced to 4
				 // below.
				 currentState = new LevelScreen(stateID);
				}
				 break; 
			// These three ids share one screen type, and the stored stateId keeps 7, 11 or 14.
			case 7 :
			case 11 :
			case 14 :
				{
				 currentState = new LoadingScreen();
				}
				 break;

			case 8 :
			{
				currentState = new HighScoreScreen();
			}
			break;
			case 9 :
			{
				currentState = new MenuScreen();
			}
			break;
			case 10 :
			{
				currentState = new AboutScreen();
			}
			break;
			case 12 :
			{
				currentState = new ResultScreen();
			}
			break;
			case 22 :
				{
				 currentState = new StageMenuScreen();
				}
				break;
			case 21 :
				{
				 currentState = new LevelScreen(21, 1);
				}
				break;
				
			case 26 :
			{
				currentState = new SmsPromptScreen();
			}
			break;
			
			case 25 : 
			{
				currentState = new ShopScreen();
			}
			break;
			case 23 : 
			{
				currentState = new ShopScreen2();
			}
			break;
			case 28 :
			{
				currentState = new BonusConfirmDialog();
			}
			break;
			case 29 :
			{
				currentState = new LevelSelectScreen();
			}
			break;
			case 30 :
			{
				currentState = new HelpScreen();
			}
			break;
			
			default :
			{
				currentState = null;				
			}
			break;
		}
		
		if(currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		} // if
		
		/*
		 * Set stateID
		 */

		if ( (stateID == 6) || (stateID == 5) || (stateID == 21) || (stateID == 27) ) stateID = 4;
	
		// Level ids 5, 6, 21 and 27 are stored as 4, so the check for 4 in hideNotify covers every
		// level screen; for example changeState(21) builds LevelScreen(21, 1) and stores 4.
		currentState.stateId = stateID;
			
		if (isRender)
		{
			// paintState paints this parent before the child, so the child draws over it.
			previousState.childState = currentState;
			currentState.parentState = previousState;			
		}
		
		// Runs before init and start, so the new state begins with no keys held and reset flags.
		enterState();
		
		/*
		 * Initialize state
		 */
		currentState.init();
		
		/*
		 * Change to current state
		 */
		currentState.start();

		transitioning = false;
	} // changeState
	
	
	/**
	 * Always disposes the old state and accepts only level ids, passing startLevel to LevelScreen.
	 * No parent link is made, so isRender has no effect.
	 */
	public final void changeStateWithParam(short stateID, boolean isRender,int startLevel)
	{
		transitioning = true;
		
		/*
		 * Dispose previous state
		 */
		previousState = currentState;
		disposeCurrentState();
		
		/*
		 * Create new state
		 */
		
		switch (stateID)
		{

			case 4 :
			case 5 :
			case 6 :
			{
				 currentState = new LevelScreen(stateID, startLevel);
			}
			break;
			case 21 :
			{
				 currentState = new LevelScreen(stateID, startLevel);
			}
			break;
			case 27 :
			{
				 currentState = new LevelScreen(stateID, startLevel);    
			}
			break;
			default :
			{
				currentState = null;				
			}
			break;
		}
		
		if(currentState == null) {
			System.out.println("INVALID STATE!");
			return;
		} // if
		
		/*
		 * Set stateID
		 */

		if ( (stateID == 6) || (stateID == 5) || (stateID == 21) || (stateID == 27) ) stateID = 4;
	
		currentState.stateId = stateID;
					
		enterState();
		
		/*
		 * Initialize state
		 */
		currentState.init();
		
		/*
		 * Change to current state
		 */
		currentState.start();

		transitioning = false;
	} // changeStateWithParam
	
	/**
	 * Takes a state that is already built, leaving the old one undisposed and unlinked; it neither
	 * calls init nor sets stateId.
	 */
	public final void setState( GameState state, boolean isRender)
	{
		transitioning = true;
		
		/*
		 * Remember previous state
		 */
		previousState = currentState;
		
		/*
		 * Set new state
		 */
		currentState = state;
		enterState();
		
		/*
		 * Change to current state
		 */
		currentState.start();
		transitioning = false;
	} // setState
	
	private void enterState() {
		// Keys held across the switch are dropped so they do not act in the new state.
		KeyInput.clearKeys();
		GameFlags.reset();
		currentState.prepare();
		running = true;
	} // enterState
	
	//##########################################################
	//# Event
	//##########################################################

	protected final void detectPlatform(boolean hasPointerEvents, String platformName, 
			int fireKeyCode, String version, boolean needWorkaround) {
		
		GameEngine.hasPointerEvents = hasPointerEvents;
		this.version = version;
		GameEngine.needsWorkaround = needWorkaround;
		// Upper-casing lets the substring tests below match regardless of case.
		platformName = platformName == null ? "" : platformName.toUpperCase();
		
		if (platformName.indexOf("NOKIA200") != -1 ||
				platformName.indexOf("NOKIA202") != -1 ||
				platformName.indexOf("NOKIA205") != -1 ||
				platformName.indexOf("NOKIA300") != -1 ||
				platformName.indexOf("NOKIA302") != -1 ||
				platformName.indexOf("NOKIA303") != -1 ||
				platformName.indexOf("NOKIA305") != -1 ||
				platformName.indexOf("NOKIA306") != -1 ||
				platformName.indexOf("NOKIA308") != -1 ||
				platformName.indexOf("NOKIA309") != -1 ||
				platformName.indexOf("NOKIA311") != -1)
			nokiaLegacy = true;
		else
			nokiaLegacy = false;
	
		// A fire-key code of -20 selects platform 5 unless a device name below matches and
		// overrides it.
		if (fireKeyCode == -20) {
			platform = 5;
		}		
		
		// A null name was turned into "" above, so it also gives platform 0.
		if (platformName == null || platformName.length() == 0)
		{
			platform = 0;
		}
		else 
		{
			// The first match wins in this order, so a name containing both NOKIA and LG gives 1;
			// for example "SAMSUNG-S8300" gives 7.
			if(platformName.indexOf("NOKIA") != -1) {
				platform = 1;
			} else if(platformName.indexOf("SAMSUNG") != -1 || platformName.indexOf("S8300") != -1) {
				platform = 7;
			} else if(platformName.indexOf("SONY") != -1) {
				platform = 2;
			} else if(platformName.indexOf("RIM") != -1) {
				platform = 3;
			} else if(platformName.indexOf("LG") != -1) {
				platform = 45;
			} else if(platformName.indexOf("SIE-EL71") != -1) {
				platform = 6;
			} else if(platformName.indexOf("MAUI") != -1) {
				platform = 4;
				GameEngine.needsWorkaround = true;
			}
			
		}
		
		// E63 names and platform 4 leave the flag unchanged (platform 4 has already forced it
		// true); E61 names turn it on.
		if (platformName.indexOf("NOKIAE63") != -1) {
			// Not need workaround
		} else if (platform == 4) {
			// Not need workaround
		} else if (platformName.indexOf("NOKIAE61") != -1) {
			GameEngine.needsWorkaround = true;
		}
		
		// Paired with NumberRenderer.unloadImages in destroy.
		NumberRenderer.loadImages();
	}
	
	protected final void initScreen(int width, int height) 
	{
		GameEngine.width = width;
		GameEngine.height = height;

		// Enters state 0 as a plain switch, with no parent.
		changeState((short) 0,false);
	}
		
	public final void stopLoop()
	{
		running = false;
	}
	

	protected final void keyPressed(int keyCode) 
	{
		// Recorded so that a release can be ignored if this press caused a change of state.
		lastStateId = currentState.stateId;
		
		// key codes for special keys
		if(keyCode == 114) KeyInput.keyStates[1] = 1;
		if(keyCode == 121) KeyInput.keyStates[3] = 1;
		if(keyCode == 109) KeyInput.keyStates[0] = 1;
		
		// translateKey is given -2 here and -3 on release, and only the press result is handed to
		// the state.
		currentState.keyPressed(KeyInput.translateKey(keyCode,(short) -2));
	}
	protected final void keyReleased(int keyCode)
	{
		
		// Compares ids only, so two screens that share an id, such as two level screens stored as
		// 4, pass this check.
		if(lastStateId != currentState.stateId) {
			System.out.println("HAS JUST CHANGE STATE!!!");
			return;
		} // if

		// The release updates KeyInput only; the current state is not called.
		KeyInput.translateKey(keyCode,(short) -3);
		// key codes for special keys
		if(keyCode == 114) KeyInput.keyStates[1] = 0;
		if(keyCode == 121) KeyInput.keyStates[3] = 0;
		if(keyCode == 109) KeyInput.keyStates[0] = 0;	
	}

	
	protected final void pointerPressed(int x, int y) {
		/*
		 * Hot spot
		 */
		GameFlags.pressed = true;
		
		lastStateId = currentState.stateId;
		pressTime = System.currentTimeMillis();
		
		/*
		 * Position
		 */
		GameFlags.startX = x;
		GameFlags.startY = y;
		
		/*
		 * Touch check
		 */
		GameFlags.pressedArea = GameFlags.hitTest(x, y);
		// The hit area found at press time is compared with the release area to tell a tap apart.
		currentState.pointerPressed( GameFlags.pressedArea, x, y);
	}
	
	protected final void pointerDragged(int x, int y) {
		// Drags are dropped once the state has changed since the press.
		if(lastStateId != currentState.stateId) {
			return;
		} // if
		currentState.pointerDragged(x, y);
	}
	
	protected final void pointerReleased(int x, int y) {
		/*
		 * Hot spot
		 */
		GameFlags.pressed = false;
		
		// pressed is cleared above even when the rest is skipped because the state changed.
		if(lastStateId != currentState.stateId) {
			return;
		} // if
		
		/*
		 * Touch check
		 */
		GameFlags.releasedArea = GameFlags.hitTest(x, y);
	
		/*
		 * Swipe x, y
		 */
		int dx = x - GameFlags.startX;
		if(dx < 0) {
			dx = -dx;
		} // if
		
		int dy = y - GameFlags.startY;
		if(dy < 0) {
			dy = -dy;
		} // if

		/*
		 * Clip time
		 */
		GameFlags.pressDuration = (int) (System.currentTimeMillis() - pressTime);
		
			// A tap needs the same area at press and release, and either a real area or a move of
			// at most 1 pixel on both axes. Pressing and releasing in area 2 after a 30 pixel move
			// is a tap; doing the same with area -1 and a 5 pixel move is a swipe.
			if(GameFlags.releasedArea == GameFlags.pressedArea && 
					(GameFlags.releasedArea != -1 || (GameFlags.releasedArea == -1 && dx <= 1 && dy <= 1))) {
				currentState.pointerTapped(GameFlags.releasedArea, x, y);
			}
			else 
			{
				
				// Different areas with a move of at most 1 pixel give neither a tap nor a swipe;
				// pointerReleased below is still called in every case that gets past the check
				// above.
				if (dx > 1 || dy > 1)
					
				{
					currentState.pointerSwiped( GameFlags.releasedArea, x, y,GameFlags.pressDuration,GameFlags.startX,GameFlags.startY);
				}
			}

		/*
		 * Touch check
		 */
		currentState.pointerReleased( GameFlags.releasedArea, x, y);




	}
	
	protected final void hideNotify() {
		// Sound is stopped even while a switch is in progress.
		if (SoundManager.instance != null)
			SoundManager.instance.stopAll();

		if(transitioning) {
			return;
		} // if
		
		// Hiding during a level asks GameState for state 3.
		if(currentState.stateId == 4) {
			GameState.requestState((short) 3);
		}

	}
	
	protected final void showNotify() 
	{
		// Background music stays silent on return in states 3 and 9; elsewhere resumeBackground
		// does nothing unless sound is enabled and a track was started.
		if(currentState.stateId == 3 
				|| currentState.stateId == 9)
			return;
				
		if (SoundManager.instance != null)
			SoundManager.instance.resumeBackground();
	} // showNotify
	
	protected final void sizeChanged(int w, int h) {
		System.out.println("---RESIZE");
		GameEngine.width = w;
		GameEngine.height = h;
		
		if (currentState == null) return;

		// The parent is laid out again first, but only the current state is restarted below.
		if(currentState.parentState != null) {
			currentState.parentState.prepare();
			currentState.parentState.onSizeChanged();
		} // if
			
		GameFlags.reset();
		currentState.prepare();

				
		currentState.onSizeChanged();
		GameFlags.reset();
		currentState.start();
	}
	
	//##########################################################
	//# Game Loop
	//##########################################################
	protected final void paintState(Graphics g) {
		if(transitioning) {
			return;
		} // if
		
		// The parent is painted first so the stacked child covers it.
		if(currentState.parentState != null) {
			currentState.parentState.paint(g);
		} // if
			
		currentState.paint(g);
		
	}
	
	protected final void tick() {
		if(transitioning) {
			return;
		} // if
		
		// Key states advance before update, so update sees this tick's input.
		KeyInput.tickKeys();
			
		currentState.update();
	}
}
