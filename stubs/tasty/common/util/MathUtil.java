// Replacement of outside code (the shared common library): math helpers.
package tasty.common.util;

public final class MathUtil {
    private MathUtil() {
    }

    /**
     * The least and the greatest of the values seen; NaN values are passed over. Before any value
     * the least is +infinity and the greatest -infinity.
     */
    public static class MinMax {
        public double min = Double.POSITIVE_INFINITY;
        public double max = Double.NEGATIVE_INFINITY;

        public void update(double value) {
            if (value < min) {
                min = value;
            }
            if (value > max) {
                max = value;
            }
        }

        /**
         * Takes in the values the other has seen; one that has seen none changes nothing.
         */
        public void merge(MinMax other) {
            min = Math.min(min, other.min);
            max = Math.max(max, other.max);
        }
    }
}
