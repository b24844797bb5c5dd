// Stand-in for the host's icon.ResizableIconUtil: prepares icons for the screen scale (1 here).
package icon;

import javax.swing.Icon;

/**
 * Prepares the host's resizable icons for display.
 */
public final class ResizableIconUtil {

    private ResizableIconUtil() {}

    /** At scale 1 the icon is used as it is. */
    public static Icon prepareIcon(Icon icon) {
        return icon;
    }
}
