package billing;

import android.app.Activity;

import java.util.List;

// Creates the BillingService for the given product ids and starts its connection.
public final class BillingManager {
    public final BillingService service;

    public BillingManager(Activity activity, List<String> nonConsumables, List<String> subscriptions,
            List<String> consumables) {
        service = new BillingService(activity, nonConsumables, subscriptions, consumables);
        // The connection starts during construction, so callers add their listeners right after,
        // on the main thread.
        service.mBillingClient.startConnection(new BillingSetupListener(service));
    }

    public BillingService getClient() {
        return service;
    }
}
