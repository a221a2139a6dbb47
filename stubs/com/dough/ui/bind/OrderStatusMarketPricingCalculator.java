// Replacement of outside code (the core library's bindings): prices an order status against the market.
// Nothing in this layer calls it beyond creating it, so the stand-in is empty.
package com.dough.ui.bind;

public class OrderStatusMarketPricingCalculator {
}
