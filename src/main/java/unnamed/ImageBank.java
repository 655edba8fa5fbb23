package unnamed;

import javax.microedition.lcdui.Image;

final class ImageBank {

    ItemData item;
    int currentIndex = -1;
    private String[] paths;
    private int count;
    String title;
    String caption;
    String status;
    private String[] names;
    Image[] images = null;
    private String[] descriptions;

    ImageBank(MenuScreen owner) {
    }

    /**
     * Also empties descriptions when they are set; they must then be at least as long as images.
     */
    public final void clear() {
        this.status = "";
        if (this.images == null) {
            return;
        }

        for (int i = 0; i < this.images.length; i++) {
            this.images[i] = null;
            if (this.descriptions != null) this.descriptions[i] = "";
        }
        this.images = null;
        // Drops image references so their memory can be reclaimed on small devices.
        System.gc();
    }
}
