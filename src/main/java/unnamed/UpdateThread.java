/*
 * Thread body that resets the owning MenuScreen's two uploaders and five loaders away from the
 * calling thread.
 */
package unnamed;

final class UpdateThread extends Thread {
    private final MenuScreen owner;

    UpdateThread(MenuScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        for(int i = 0; i < 2; i++)
            owner.uploaders[i].reset();

        for(int i = 0; i < 5; i++)
            owner.loaders[i].reset();

    }
}
