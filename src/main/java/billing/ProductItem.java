package billing;

// A product's store listing; price is in currency units, null when unknown.
public final class ProductItem {
    public final String title;
    public final String description;
    public final String currency;
    /**
     * Boxed so a missing price stays null instead of reading as zero; formattedPrice is the text
     * to show.
     */
    public final Double price;
    public final String formattedPrice;

    public ProductItem(String title, String description, String currency, Double price, String formattedPrice) {
        this.title = title;
        this.description = description;
        this.currency = currency;
        this.price = price;
        this.formattedPrice = formattedPrice;
    }
}
