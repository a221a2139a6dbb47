// Replacement of outside code (the core library's trading model): stand-in of the futures
// contract lookup, which the host hands in wrapped; nothing here calls it.
package com.dough.trade.model;

public class FuturesContractHelper {
    public static class Wrapped {
    }
}
