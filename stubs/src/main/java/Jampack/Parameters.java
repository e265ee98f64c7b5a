/*
 * Stand-in for the Jampack library (complex matrices), which no package registry serves:
 * only the members that zaldavio calls, written from those calls.
 */
package Jampack;

/**
 * The index that get and put count from; it starts at 1.
 */
public class Parameters {

    private static int baseIndex = 1;

    public static int getBaseIndex() {
        return baseIndex;
    }

    public static void setBaseIndex(int base) {
        baseIndex = base;
    }
}
