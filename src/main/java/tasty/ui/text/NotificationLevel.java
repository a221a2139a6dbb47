/*
 * Notification severities, each tied to the icon that messages of that level show.
 */
package tasty.ui.text;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

public enum NotificationLevel {

    /**
     * WatchlistNotificationMessage returns these icons through level.getIcon().
     */
    SUCCESS(TastyworksIcon.CHECKMARK),
    FAILED(TastyworksIcon.CANCELLED),
    INFO(TastyworksIcon.INFO),
    WARNING(TastyworksIcon.NOTICE)
    ;

    private final FontIcon icon;

    NotificationLevel(FontIcon icon) {
        this.icon = icon;
    }

    public FontIcon getIcon() {
        return icon;
    }
}
