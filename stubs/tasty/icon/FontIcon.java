// Replacement of outside code (the icon library): an icon, known by its name only.
package tasty.icon;

public interface FontIcon {
    String name();
}
