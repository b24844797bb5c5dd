// Stand-in for the host's util.ResourceLoader: loads resources from the class path.
package util;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads named resources from the root of the class path.
 */
public final class ResourceLoader {

    private static final ResourceLoader INSTANCE = new ResourceLoader();

    private ResourceLoader() {}

    public static ResourceLoader instance() {
        return INSTANCE;
    }

    /**
     * Opens a resource given by its path from the class-path root, e.g. "templateModel.xml".
     * @throws FileNotFoundException if there is no such resource.
     */
    public InputStream loadInputStreamResource(String name) throws FileNotFoundException {
        String path = name.startsWith("/") ? name.substring(1) : name;
        InputStream in = ResourceLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException("Resource not found on the class path: " + name);
        }
        return in;
    }
}
