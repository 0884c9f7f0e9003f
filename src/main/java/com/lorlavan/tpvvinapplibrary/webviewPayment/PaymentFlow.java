/*
 * Empty marker type for the controller; the web view client casts it back.
 */
package com.lorlavan.tpvvinapplibrary.webviewPayment;

interface PaymentFlow {
}
