// Stand-in for the store client's ProductDetails: the product-details form of a store product. A
// one-time product has one offer at its price; a subscription has one offer of one price phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final SkuDetails product;

    ProductDetails(SkuDetails product) {
        this.product = product;
    }

    public String getProductId() {
        return product.getSku();
    }

    public String getProductType() {
        return product.getType();
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return isSubs() ? null : new OneTimePurchaseOfferDetails(product);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return isSubs() ? Collections.singletonList(new SubscriptionOfferDetails(product)) : null;
    }

    private boolean isSubs() {
        return BillingClient.ProductType.SUBS.equals(product.getType());
    }

    /** The three price values that a one-time offer and a price phase both carry. */
    private abstract static class Price {
        private final SkuDetails product;

        Price(SkuDetails product) {
            this.product = product;
        }

        public String getFormattedPrice() {
            return product.getPrice();
        }

        public long getPriceAmountMicros() {
            return product.getPriceAmountMicros();
        }

        public String getPriceCurrencyCode() {
            return product.getPriceCurrencyCode();
        }
    }

    public static final class OneTimePurchaseOfferDetails extends Price {
        OneTimePurchaseOfferDetails(SkuDetails product) {
            super(product);
        }
    }

    public static final class PricingPhase extends Price {
        PricingPhase(SkuDetails product) {
            super(product);
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases;

        /**
         * Always one phase at the product's price. Play Billing lists every phase, such as a free
         * trial or an intro price, each with a billing period.
         */
        PricingPhases(SkuDetails product) {
            phases = Collections.singletonList(new PricingPhase(product));
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final SkuDetails product;

        SubscriptionOfferDetails(SkuDetails product) {
            this.product = product;
        }

        /**
         * Made from the product id, while Play Billing's offer tokens are opaque values issued by
         * the store.
         */
        public String getOfferToken() {
            return product.getSku() + ":offer";
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(product);
        }
    }
}
