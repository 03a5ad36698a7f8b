/*
 * Picks floor or ceiling when halving image sizes for each detail level.
 */
package net.calbenex.attributes;

public enum RoundingMode {
    /**
     * ROUND_UP adds 16 to the stored level byte.
     */
    ROUND_DOWN, ROUND_UP
}
