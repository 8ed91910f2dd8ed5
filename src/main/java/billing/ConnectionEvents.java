/*
 * Listener type held in BillingConnection's connectionEventListeners list.
 */
package billing;

public interface ConnectionEvents {
    void onConnected();

    void onDisconnected();
}
