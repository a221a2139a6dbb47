/*
 * Contract for a displayable notification. Implementations that do not override the title or icon
 * get an empty title and the INFO icon.
 */
package tasty.ui.text;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

public interface NotificationMessage {
    String getText();

    NotificationLevel getLevel();

    default String getTitle() {
        return "";
    }

    default FontIcon getIcon() {
        return TastyworksIcon.INFO;
    }
}
