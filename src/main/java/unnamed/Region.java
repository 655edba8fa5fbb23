/*
 * Plain rectangle with a visibility flag.
 */
package unnamed;

public final class Region {
   public int x;
   public int y;
   public int width;
   public int height;
   public boolean visible;
}
