package net.miravik.banxehoi.model.request;

/**
 * Common type of the payment bodies. Each subclass declares its own fields; the method code tells
 * ApiClient.requestPayment which path to call.
 */
public abstract class BasePaymentRequest {

    public abstract int getMethod();
}
