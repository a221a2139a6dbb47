// Replacement of outside code (the option-theoretical library): a log-normal distribution.
package com.tastyworks.optiontheoretical.distribution;

/**
 * The distribution of a price whose log is normal with the mean μ (scale) and the deviation s
 * (shape); the density is handed on to commons-math3.
 */
public class LogNormalDistribution {
    private final org.apache.commons.math3.distribution.LogNormalDistribution distribution;

    public LogNormalDistribution(double scale, double shape) {
        this.distribution = new org.apache.commons.math3.distribution.LogNormalDistribution(scale, shape);
    }

    public double density(double x) {
        return distribution.density(x);
    }

    /**
     * The most likely price, e^(μ−s²), where the density is highest.
     */
    public double getMode() {
        return Math.exp(distribution.getScale() - distribution.getShape() * distribution.getShape());
    }
}
