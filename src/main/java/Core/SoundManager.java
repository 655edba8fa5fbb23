package Core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.SoundNames;

/**
 * Holds one lazily created Player per entry in SoundNames; the shared instance is created by
 * GameEngine with sound disabled.
 */
public final class SoundManager {
	public static SoundManager instance = null;
	
	public SoundManager(){
		players = new Player[SoundNames.soundCount];
	}
	
	//##########################################################
	//# Variables
	//##########################################################
	/* 
	 * Mode
	 */
	private boolean enabled = false;
	
	/* 
	 * Sound Players
	 */
	private Player[] players = null;
	
	/* 
	 * Volume
	 */
	private int volume = 100;
	
	/* 
	 * Background Music
	 */
	private int lastIndex = -1;
	/**
	 * Remembered even while sound is disabled, so resumeBackground can restart the last track
	 * after sound is turned on.
	 */
	private int lastLoopCount = 1;
	
	//##########################################################
	//# Accessors
	//##########################################################
	public final boolean isEnabled(){	return enabled; }
	public final void setEnabled(boolean enable){  this.enabled = enable;	}
	

	//##########################################################
	//# Sound Player Functions
	//##########################################################
	/**
	 * Load Player
	 */
	private void loadPlayer(int index, int loop) {
		/*
		 * Load Player
		 */
		try {
			/*
			 * Release the old player.
			 */
			if(players[index] != null) {
				// Steps down one state at a time (started, prefetched, realized) so close runs on
				// a player that has already let go of its resources.
				try {
					if(players[index].getState() == Player.STARTED) {
						players[index].stop();
					} // if
					if(players[index].getState() == Player.PREFETCHED) {
						players[index].deallocate();
					} // if
					if((players[index].getState() == Player.REALIZED) || (players[index].getState() == Player.UNREALIZED)) {
						players[index].close();
					} // if
				} catch(Exception ex) {
					ex.printStackTrace();
				} // try
				players[index] = null;
				// The old player is dropped and collected before a new one is created, so only one
				// copy holds audio resources at a time.
				System.gc();
			} // if
			
			/*
			 * Check format of sound
			 */
			String name = SoundNames.soundNames[index];
			String format = "audio/x-wav";
			// Takes the last three characters, so "theme.mid" gives "mid"; names with another
			// extension stay "audio/x-wav".
			String ext = name.substring(name.length() - 3).toLowerCase();
			if (ext.equals("mid"))
				format = "audio/midi";
			else if (ext.equals("mmf"))
				format = "audio/x-smaf";
			else if (ext.equals("wav"))
				format = "audio/x-wav";
			else if (ext.equals("mp3"))
				format = "audio/mpeg";
			
			/*
			 * Load the player.
			 */
			InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/sound/").append(name).toString());
			if(is == null) {
				// A missing resource leaves the slot null, which play and isPlaying treat as
				// nothing to play.
				return;
			} // if
			
			players[index] = Manager.createPlayer(is, format);
			if(players[index].getState() != Player.REALIZED) {
				players[index].realize();
			} // if
			if(players[index].getState() != Player.PREFETCHED) {
				players[index].prefetch();
			} // if
					
			VolumeControl volumeControl = (VolumeControl)players[index].getControl("VolumeControl");
			// The level is 0 to 100 and is applied on every load, so a new player matches the
			// stored volume. A player without a volume control plays at its own level.
			if (volumeControl != null)
				volumeControl.setLevel(volume);
			
			/*
			 * Loop count
			 */
			players[index].setLoopCount(loop);
		} catch(javax.microedition.media.MediaException e) {
			e.printStackTrace();
		} catch(IOException ie) {
			ie.printStackTrace();
		} catch(RuntimeException re) {
			// e.g. no audio line on the host: the slot stays null and the sound is skipped
			System.out.println(new StringBuffer().append("ERROR=").append(re).toString());
		} // try
	}
	
	/**
	 * Play Background Sound
	 */
	public final void playLooped(int index, int loop) {
		// Stored before the enabled check so the request can be replayed later by
		// resumeBackground.
		lastIndex = index; 
		lastLoopCount = loop;
		
		if (!enabled)
			return;		
		
		/*
		 * Update index
		 */
		if (isPlaying(index))
			return;
		
		if (players[index] == null) {
			// The loop count only applies on first load; an existing player keeps the count it was
			// loaded with.
			loadPlayer(index, loop);
			System.out.println(">>> load sound Background");
		}
		
		play(index);
	}
	/**
	 * Resume Background Sound
	 */
	public final void resumeBackground() {
		if (!enabled)
			return;

		// Returns when nothing was played yet, since lastIndex starts at -1.
		if ( (lastIndex < 0) || (lastIndex >= SoundNames.soundCount) ) {
			return;
		}
		
		/*
		 * Update index
		 */
		if (players[lastIndex] == null) {
			playLooped(lastIndex, lastLoopCount);
			return;
		}
		
		play(lastIndex);
	} // resumeBackground

	/**
	 * Play Sound
	 */
	public final void play(int index) {
		if(!enabled) {
			return;
		} // if
		
		try {
			if(players[index] != null) {
				players[index].start();
			} else {
				// Sounds started here without a prior load play once.
				loadPlayer(index, 1);
				
				if(players[index] != null) {
					players[index].start();
				} // if
			} // if
		} catch(javax.microedition.media.MediaException e) {
			e.printStackTrace();
		} // try
	} // play
	
	/**
	 * Runs even when sound is disabled, so players can still be stopped after the sound setting is
	 * turned off.
	 */
	public final void stop(int index) {
		try {
			if(players[index] != null) {
				players[index].stop();
			} // if
		} catch(javax.microedition.media.MediaException e) {
			e.printStackTrace();
		} // try
	} // stop
	
	public final void stopAll() {
		for(int i = 0; i < SoundNames.soundCount; i++) {
			stop( i);
		} // for
	} // stopAll
	
	public final boolean isPlaying(int index) {
		if(players[index] != null) {
			return players[index].getState() == Player.STARTED;
		} 
		else {
			return false;
		} // if
	} // isPlaying
	
	public final void releaseAll() {
		try {
			for(int i = 0; i < SoundNames.soundCount; i++) {
				if(players[i] != null) {
					// An exception on one player ends the loop, leaving later players unreleased.
					players[i].stop();
					players[i].close();
					players[i] = null;
				} // if
			} // for 
			
			System.gc();
		} catch(javax.microedition.media.MediaException e) {
			System.out.println(new StringBuffer().append("ERROR=").append(e).toString());
		} // try
	} // releaseAll
	
	
}
