/*
 * Builds an icon from the XP resource bundle, using this class as the anchor and the key
 * "testkey", checks that it loads as 16 by 16 pixels, and then runs the icon class's main method
 * with no arguments.
 */
package net.java.solrator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class FlexibleImageIconTest {

    @Test
    void loadsTheImageNamedInTheBundle() {
        FlexibleImageIcon icon = new FlexibleImageIcon(
                ResourceBundle.getBundle("net.java.solrator.windows.xp.XPResources"), FlexibleImageIcon.class, "testkey");
        assertEquals(16, icon.getIconWidth());
        assertEquals(16, icon.getIconHeight());
        FlexibleImageIcon.main(new String[0]);
    }
}
