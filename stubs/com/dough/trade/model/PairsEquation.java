// Replacement of outside code (the core library's trading model): a saved pairs equation. The
// project only holds one; nothing reads its parts.
package com.dough.trade.model;

public class PairsEquation {
}
