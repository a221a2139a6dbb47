// Replacement of outside code (the core library's brokerage model): marks an enum of the brokerage's model.
package com.dough.tw.model;

/**
 * An enum whose constants the brokerage's model and preferences use by name.
 */
public interface TwEnum {
}
