// Stand-in for the host's vpumlinfo.FeatureConstants: the edition's feature flags.
package vpumlinfo;

/**
 * Feature flags set by the host's edition.
 */
public final class FeatureConstants {

    /** Whether this edition allows editing. No stand-in sets it; only tests do. */
    public static boolean _canModify = false;

    private FeatureConstants() {}
}
