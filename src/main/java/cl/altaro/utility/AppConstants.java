/*
 * Holds two string key constants, PROMO_CODE and SHIPPING_CHARGES, shared as interface fields.
 */
package cl.altaro.utility;

public interface AppConstants {

    String PROMO_CODE = "promoName";
    String SHIPPING_CHARGES = "shippingCharges";
}
