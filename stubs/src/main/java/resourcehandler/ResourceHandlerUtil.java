// Stand-in for the host's resourcehandler.ResourceHandlerUtil: loads icons from the class path, blank when missing.
package resourcehandler;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads images by path.
 */
public final class ResourceHandlerUtil {

    private ResourceHandlerUtil() {}

    /**
     * Loads the image at the given class-path path. The host's art is not available, so a missing
     * image gives the transparent placeholder icon.
     */
    public static Icon loadImage(String path) {
        URL url = ResourceHandlerUtil.class.getClassLoader().getResource(path);
        return url != null ? new ImageIcon(url) : ToolBarIcons.EMPTY_IMAGE;
    }
}
