package billing;

// Told on the main thread: a new purchase, an owned one, or that none is owned.
public interface PurchaseEvents {
    void onPurchased(PurchaseInfo purchaseInfo);

    void onPurchaseRestored(PurchaseInfo purchaseInfo);

    /**
     * Sent only after both owned-purchase queries succeed and none is PURCHASED.
     */
    void onPurchasesCleared();
}
