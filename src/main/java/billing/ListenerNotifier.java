package billing;

import java.util.ArrayList;

public final class ListenerNotifier implements Runnable {
    public final BillingConnection owner;
    public final boolean value;

    /**
     * Every connection listener receives the same value, in list order.
     */
    @Override
    public final void run() {
        BillingConnection owner = this.owner;
        boolean value = this.value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        for (BillingStateCallback listener : (ArrayList<BillingStateCallback>) owner.connectionListeners) {
            listener.onBillingStateChanged(value);
        }
    }

    /**
     * The third argument is not stored.
     */
    public ListenerNotifier(BillingConnection owner, boolean value, int i) {
        this.owner = owner;
        this.value = value;
    }
}
