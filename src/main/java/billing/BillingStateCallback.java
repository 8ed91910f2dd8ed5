package billing;

// Told whether the billing client is ready, on the main thread.
public interface BillingStateCallback {
    /**
     * Gets false when setup fails, so a listener must handle that case instead of waiting.
     */
    void onBillingStateChanged(boolean isSuccess);
}
