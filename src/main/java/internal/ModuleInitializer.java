/*
 * Offers a static initialize hook that does nothing when called.
 */
package internal;

public final class ModuleInitializer {

    public static void initialize() {
        // Nothing in this module needs setting up.
    }
}
