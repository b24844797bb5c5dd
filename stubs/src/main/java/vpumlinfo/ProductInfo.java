// Stand-in for the host's vpumlinfo.ProductInfo: product naming.
package vpumlinfo;

/**
 * Information about the host product.
 */
public final class ProductInfo {

    private ProductInfo() {}

    /** The series name shown in menus such as "Export Modeler Project...". */
    public static String getProductSeriesName() {
        return "Modeler";
    }
}
