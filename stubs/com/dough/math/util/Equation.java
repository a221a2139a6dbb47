// Replacement of outside code (the core library's math): a function of one variable.
package com.dough.math.util;

import java.util.List;

public interface Equation {
    double apply(double x);

    /**
     * The sum of the equations' values.
     */
    class Total implements Equation {
        private final List<Equation> equations;

        public Total(List<Equation> equations) {
            this.equations = equations;
        }

        @Override
        public double apply(double x) {
            double total = 0;
            for (Equation equation : equations) {
                total += equation.apply(x);
            }
            return total;
        }
    }
}
