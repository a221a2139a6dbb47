// Replacement of outside code (the option-theoretical pricing library): the pricing models.
package com.tastyworks.optiontheoretical;

public enum OptionPricingMathModel {
    BLACK_SCHOLES
}
