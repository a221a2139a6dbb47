// Replacement of outside code (the core library's position statistics): account statistics that report their changes.
package com.dough.trade.position;

import com.dough.boule.Bouleable;

/**
 * Fires a change under {@link MutableAccountStatistics.Property}, and under
 * {@link PositionStatistics.Property} when a figure of the position statistics changes.
 */
public interface MutableBouleableAccountStatistics extends MutableAccountStatistics, Bouleable {
}
