/*
 * Copies id, type and price into public fields from either SkuDetails or ProductDetails. Listeners
 * therefore see one shape whichever billing API produced the product. Both routes store the price
 * through setPrice, so the three price fields always come from the same source.
 */
package app.billing.verify;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

/**
 * A product as the query listeners get it, from either form of the store's details.
 */
public class ProductInfo {
    public String productId;
    public String type;
    /** The formatted price, e.g. "$0.99". */
    public String price;
    /**
     * The price in millionths of the currency unit, so a price of 0.99 is 990000.
     */
    public long priceAmountMicros;
    public String currencyCode;

    public void fromSkuDetails(SkuDetails details) {
        productId = details.getSku();
        type = details.getType();
        setPrice(details.getPrice(), details.getPriceAmountMicros(), details.getPriceCurrencyCode());
    }

    public void fromProductDetails(ProductDetails details) {
        productId = details.getProductId();
        type = details.getProductType();
        // A non-null one-time offer means a one-time product; otherwise the product is handled as
        // a subscription.
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        if (offer != null) {
            setPrice(offer.getFormattedPrice(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode());
        } else {
            // A subscription is priced by its first offer's first phase, as PurchaseVerifier reports it.
            ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0)
                    .getPricingPhases().getPricingPhaseList().get(0);
            setPrice(phase.getFormattedPrice(), phase.getPriceAmountMicros(), phase.getPriceCurrencyCode());
        }
    }

    private void setPrice(String price, long priceAmountMicros, String currencyCode) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
    }
}
