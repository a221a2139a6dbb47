/*
 * A fixed, app-wide notification that carries its own title, body, level and icon. The icon is
 * stored separately from the level, but the single constant takes it from its level.
 */
package tasty.ui.text;

import tasty.icon.FontIcon;

public enum AppNotificationMessage implements NotificationMessage {
    /**
     * Shows as a WARNING, with the icon that level maps to.
     */
    BETA(
            "Beta Version",
            "You are currently testing an unreleased version of tastyworks.",
            NotificationLevel.WARNING,
            NotificationLevel.WARNING.getIcon()
    )
    ;

    private final String title;
    private final String bodyText;
    private final NotificationLevel level;
    private final FontIcon icon;

    AppNotificationMessage(String title, String bodyText, NotificationLevel level, FontIcon icon) {
        this.title = title;
        this.bodyText = bodyText;
        this.level = level;
        this.icon = icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getText() {
        return bodyText;
    }

    @Override
    public NotificationLevel getLevel() {
        return level;
    }

    @Override
    public FontIcon getIcon() {
        return icon;
    }
}
