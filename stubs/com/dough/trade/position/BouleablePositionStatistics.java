// Replacement of outside code (the core library's position statistics): position statistics that report their changes.
package com.dough.trade.position;

import com.dough.boule.Bouleable;

/**
 * Fires a change under {@link PositionStatistics.Property} for each figure that changes.
 */
public interface BouleablePositionStatistics extends PositionStatistics, Bouleable {
}
