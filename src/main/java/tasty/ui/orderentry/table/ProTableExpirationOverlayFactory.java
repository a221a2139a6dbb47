/*
 * Declares the assisted factory that builds the overlay for one expiration header row.
 */
package tasty.ui.orderentry.table;

/**
 * Makes the overlay of an expiration's header (assisted: the entry is given per call).
 */
public interface ProTableExpirationOverlayFactory {
    ProTableExpirationOverlay create(ProTableExpirationEntry expirationEntry);
}
