// Stand-in for the host's xmlmodifier.xmlmodel.XmlElement: a thin wrapper over a JDK DOM element.
package xmlmodifier.xmlmodel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML element: its name, its child elements (text and comments are skipped) and its attributes.
 * A missing or unreadable attribute reads as "" (string), -1 (int), false (boolean) or null (colour)
 * unless a default is given. Colours are written "#rrggbb" (anything Color.decode takes) or "r,g,b".
 */
public class XmlElement {

    private final Element _element;

    XmlElement(Element element) {
        _element = element;
    }

    public String getNodeName() {
        return _element.getTagName();
    }

    public int xmlElementCount() {
        return children(null).size();
    }

    public Iterator<XmlElement> xmlElementIterator() {
        return children(null).iterator();
    }

    /** Iterates over the child elements with the given tag name. */
    public Iterator<XmlElement> xmlElementIterator(String tagName) {
        return children(tagName).iterator();
    }

    public String getAttributeAsString(String name) {
        return getAttributeAsString(name, "");
    }

    public String getAttributeAsString(String name, String defaultValue) {
        return _element.hasAttribute(name) ? _element.getAttribute(name) : defaultValue;
    }

    public int getAttributeAsInt(String name) {
        try {
            return Integer.parseInt(getAttributeAsString(name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean getAttributeAsBoolean(String name) {
        return getAttributeAsBoolean(name, false);
    }

    public boolean getAttributeAsBoolean(String name, boolean defaultValue) {
        String value = getAttributeAsString(name, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public Color getAttributeAsColor(String name) {
        String value = getAttributeAsString(name).trim();
        try {
            if (value.indexOf(',') < 0) {
                return value.isEmpty() ? null : Color.decode(value);
            }
            String[] rgb = value.split(",");
            return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<XmlElement> children(String tagName) {
        List<XmlElement> result = new ArrayList<>();
        for (Node n = _element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tagName == null || tagName.equals(n.getNodeName()))) {
                result.add(new XmlElement((Element) n));
            }
        }
        return result;
    }
}
