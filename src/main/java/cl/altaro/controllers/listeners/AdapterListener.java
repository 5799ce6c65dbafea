/*
 * Callback contract for passing an updated ProductGeneral back to a listener.
 */
package cl.altaro.controllers.listeners;

import cl.altaro.modals.ProductGeneral;

public interface AdapterListener {
    void update(ProductGeneral productGeneral);
}
