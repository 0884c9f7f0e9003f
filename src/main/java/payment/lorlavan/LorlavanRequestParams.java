package payment.lorlavan;

import app.result.RequestParams;

import card.CardData;

/**
 * Carries the card data from which mapRequest takes the pan, expiry date and CVV.
 */
public final class LorlavanRequestParams implements RequestParams {
    CardData config;

    public LorlavanRequestParams(CardData config) {
        this.config = config;
    }
}
