/*
 * A Runnable whose run does nothing, posted as a no-op delayed task.
 */
package grant.media.player;

public final class EmptyRunnable implements Runnable {
    @Override
    public void run() {
    }
}
