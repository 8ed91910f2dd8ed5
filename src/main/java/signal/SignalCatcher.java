package signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Installed through Signal.handle, it replaces the signal's default action with doing nothing.
 */
public final class SignalCatcher implements SignalHandler {
    // Signals are received and ignored.
    @Override
    public void handle(Signal signal) {
    }
}
