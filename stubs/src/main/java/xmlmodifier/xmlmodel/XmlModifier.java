// Stand-in for the host's xmlmodifier.xmlmodel.XmlModifier: parses XML documents with the JDK's DOM parser.
package xmlmodifier.xmlmodel;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Opens XML documents.
 */
public class XmlModifier {

    public XmlModifier() {}

    /** Parses the whole stream; the caller closes it. */
    public XmlDocument openDocument(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        return new XmlDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in));
    }

    /** An opened document (the host's type for it is not named by the project). */
    public static class XmlDocument {
        private final Document _document;

        XmlDocument(Document document) {
            _document = document;
        }

        public XmlElement getXmlDocumentElement() {
            return new XmlElement(_document.getDocumentElement());
        }
    }
}
