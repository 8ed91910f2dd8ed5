/*
 * Calls onBillingStateChanged with value on each of the owner's connectionListeners when run; the
 * constructor's int argument is not stored.
 */
package billing;

public final class ListenerNotifier implements Runnable {
    public final BillingConnection owner;
    public final boolean value;

    @Override
    public final void run() {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        for (BillingStateCallback listener : owner.connectionListeners) {
            listener.onBillingStateChanged(value);
        }
    }

    public ListenerNotifier(BillingConnection owner, boolean value, int i) {
        this.owner = owner;
        this.value = value;
    }
}
