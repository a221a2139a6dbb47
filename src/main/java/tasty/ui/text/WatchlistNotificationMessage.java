/*
 * Fixed notifications for watchlist actions. Each one pairs a message with a level, and the icon
 * comes from that level.
 */
package tasty.ui.text;

import tasty.icon.FontIcon;

/**
 * getTitle is not overridden, so every constant uses the interface default title.
 */
public enum WatchlistNotificationMessage implements NotificationMessage {

    CREATE_SUCCESS("New watchlist created", NotificationLevel.SUCCESS),
    CREATE_FAILED("Failed to create watchlist, try again", NotificationLevel.FAILED),
    ALREADY_TAKEN("A watchlist with this name already exists", NotificationLevel.FAILED),

    DELETE_SUCCESS("Watchlist successfully deleted", NotificationLevel.SUCCESS),
    DELETE_FAILED("Failed to delete watchlist, try again", NotificationLevel.FAILED),

    RENAME_SUCCESS("Watchlist successfully renamed", NotificationLevel.SUCCESS),
    RENAME_FAILED("Failed to rename watchlist, try again", NotificationLevel.FAILED),

    ADD_SYMBOL_SUCCESS("Symbol successfully added", NotificationLevel.SUCCESS),
    ADD_SYMBOL_FAILED("Failed to add symbol to watchlist, try again", NotificationLevel.FAILED),
    ADD_SYMBOL_ALREADY_EXISTS("Symbol already in watchlist", NotificationLevel.FAILED);

    private final String text;
    private final NotificationLevel level;

    WatchlistNotificationMessage(String text, NotificationLevel level) {
        this.text = text;
        this.level = level;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public NotificationLevel getLevel() {
        return level;
    }

    /**
     * Follows the level, so every SUCCESS constant shares one icon and every FAILED constant
     * shares another.
     */
    @Override
    public FontIcon getIcon() {
        return level.getIcon();
    }
}
