package net.java.solrator.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.ImageIcon;

/**
 * <p>An ImageIcon whose image path is looked up in a ResourceBundle.
 * The key is the base key, optionally followed by the screen pixel size
 * and the screen resolution; the path is loaded relative to a base class.
 * All icon methods delegate to the lazily loaded icon.</p>
 */
public class FlexibleImageIcon extends ImageIcon {
  /**
   * The icon delegate
   */
  private ImageIcon m_delegateIcon;
  /**
   * These fields identify the icon, and the image itself is loaded only on first use.
   */
  private String     m_baseKey;
  private Class      m_baseClass;
  private ResourceBundle m_bundle;

  /**
   * <p>Determines the appropriate icon based on the platform. The resource
   * bundle handles the loading of a specific resource.</p>
   */
  public FlexibleImageIcon(ResourceBundle bundle, Class baseClass, String baseKey) {
	// The superclass is never given an image. Every icon method is overridden to delegate, so the
	// inherited image state stays empty.
	m_bundle     = bundle;
    m_baseKey   = baseKey;
    m_baseClass = baseClass;
  }

    public static void main(String[] args) {
        // Asking for the width forces the delegate to load a test key from the bundle.
        FlexibleImageIcon icon = new FlexibleImageIcon(ResourceBundle.getBundle("net.java.solrator.windows.xp.XPResources"), FlexibleImageIcon.class, "testkey");

         Toolkit.getDefaultToolkit().getDesktopProperty("BLAH");
        
        icon.getIconWidth();        
    }



  /**
   * Loads the icon on first use, trying the key with pixel size and
   * resolution, then with pixel size only, then the base key alone.
   */
  private ImageIcon getDelegateIcon() {
    // Example: base key "close" on a 32-bit, 96 dpi screen tries "close.32.96", then "close.32",
    // then "close".
    if(m_delegateIcon == null) {
      String pixelSize = String.valueOf(Toolkit.getDefaultToolkit().getColorModel().getPixelSize());
      String screenResolution = String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution());

      StringBuffer buffer = new StringBuffer(m_baseKey.length() + pixelSize.length() + screenResolution.length());
      buffer.append(m_baseKey);
      buffer.append(".");
      buffer.append(pixelSize);
      buffer.append(".");
      buffer.append(screenResolution);

      String path;
      try {
        path = m_bundle.getString(buffer.toString());
      } catch  (MissingResourceException e) {
        try {
          // Truncating works only because the pixel size is appended before the resolution, so the
          // base key, a dot and the pixel size remain.
          buffer.setLength(m_baseKey.length() + 1 + pixelSize.length());
          path = m_bundle.getString(buffer.toString());
        } catch (MissingResourceException e1) {
          buffer.setLength(m_baseKey.length());
          // If the base key is also missing, MissingResourceException escapes from whichever icon
          // method triggered loading.
          path = m_bundle.getString(buffer.toString());
        }
      }

      // The path is resolved relative to the base class, so a path without a leading slash is
      // looked up in that class's package.
      m_delegateIcon = new ImageIcon(m_baseClass.getResource(path));
    }

    return m_delegateIcon;
  }

  public AccessibleContext getAccessibleContext() {
    return getDelegateIcon().getAccessibleContext();
  }

  public String getDescription() {
    return getDelegateIcon().getDescription();

  }

  public int getIconHeight() {
    return getDelegateIcon().getIconHeight();
  }

  public int getIconWidth() {
    return getDelegateIcon().getIconWidth();
  }

  public Image getImage() {
    return getDelegateIcon().getImage();
  }

  public int getImageLoadStatus() {
    return getDelegateIcon().getImageLoadStatus();
  }

  public ImageObserver getImageObserver() {
    return getDelegateIcon().getImageObserver();
  }

  public void paintIcon(Component component, Graphics graphics, int x, int y) {
    getDelegateIcon().paintIcon(component, graphics, x, y);
  }

  /**
   * Setters also force loading and change the delegate, not this object's own inherited image.
   */
  public void setDescription(String description) {
    getDelegateIcon().setDescription(description);
  }

  public void setImage(Image image) {
    getDelegateIcon().setImage(image);
  }

  public void setImageObserver(ImageObserver imageObserver) {
    getDelegateIcon().setImageObserver(imageObserver);
  }

  public String toString() {
    return getDelegateIcon().toString();
  }
}
