/*
 * Delivers a purchase or connection event to the listeners of a BillingConnection when run, with
 * kind choosing the listener list and success choosing the callback. Kind 0 goes to
 * purchaseListeners, calling onPurchaseRestored when success is true and onPurchased otherwise.
 * Any other kind goes to connectionEventListeners, calling onConnected or onDisconnected in the
 * same way.
 */
package billing;

import java.util.ArrayList;

public final class PurchaseNotifier implements Runnable {
    public final int kind;
    public final BillingConnection owner;
    public final PurchaseInfo purchaseInfo;
    public final boolean success;

    public PurchaseNotifier(BillingConnection owner, PurchaseInfo purchaseInfo, boolean success, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.purchaseInfo = purchaseInfo;
        this.success = success;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    BillingConnection owner = this.owner;
                    PurchaseInfo purchaseInfo = this.purchaseInfo;
                    boolean success = this.success;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(purchaseInfo, "$purchaseInfo");
                    // The ArrayList is iterated directly, so a listener that adds or removes
                    // listeners from inside its callback causes a ConcurrentModificationException.
                    for (PurchaseEvents listener : (ArrayList<PurchaseEvents>) owner.purchaseListeners) {
                        if (success) {
                            listener.onPurchaseRestored(purchaseInfo);
                            continue;
                        }
                        listener.onPurchased(purchaseInfo);
                    }
                    return;
                }
            default:
                {
                    BillingConnection owner = this.owner;
                    PurchaseInfo purchaseInfo = this.purchaseInfo;
                    boolean success = this.success;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                    // purchaseInfo is still required to be non-null here even though this branch
                    // never passes it to a listener, so callers must supply one for connection
                    // events too.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(purchaseInfo, "$purchaseInfo");
                    for (ConnectionEvents listener : (ArrayList<ConnectionEvents>) owner.connectionEventListeners) {
                        if (success) {
                            listener.onConnected();
                            continue;
                        }
                        listener.onDisconnected();
                    }
                    return;
                }
        }
    }
}
