// Replacement of outside code (the core library's math): a function of one variable.
package com.dough.math.util;

public interface Equation {
    double apply(double x);
}
