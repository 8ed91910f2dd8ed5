package billing;

import java.util.ArrayList;

// The listener lists; ListenerNotifier and PurchaseNotifier tell them on the main thread.
public class BillingConnection {
    /**
     * Plain lists with no locking; the shown code reads them only inside posts to the main looper.
     */
    public final ArrayList<BillingStateCallback> connectionListeners = new ArrayList<>();
    public final ArrayList<PurchaseEvents> purchaseListeners = new ArrayList<>();
    public final ArrayList<ConnectionEvents> connectionEventListeners = new ArrayList<>();
}
