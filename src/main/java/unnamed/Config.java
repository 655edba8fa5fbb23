/*
 * Shared constants: a 240 by 320 screen size and one common random generator.
 */
package unnamed;

import java.util.Random;

public interface Config {
    int[] screenSize = new int[]{240, 320};
    
    Random random = new Random();
}
