/*
 * Maps sound ids to file names by array index. soundCount equals the table length, nine entries,
 * and several names are repeated under different ids.
 */
package unnamed;

public final class SoundNames {
	
	public static final String[] soundNames = new String[] {
		"background.wav", // 0
		"confirm.wav",
		"AntiAir.wav",
		"ExFar.wav",
		"pFemaleScream1.wav", // 4
		"aDoor.wav",
		"lumdo.wav",
		"AntiAir.wav",
		"AntiAir.wav",
	};
	
	public static final int soundCount = soundNames.length;
}
