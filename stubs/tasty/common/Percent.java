// Replacement of outside code (the shared common library): a percentage.
package tasty.common;

public final class Percent {
}
