package net.nend.android.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An XML string parsed with the platform's DOM parser. A failed parse leaves no root: the result
 * says why, and every lookup gives an empty list.
 */
public class XmlDocument {

    public enum ParseResult {
        NONE,
        SAX_EXCEPTION,
        PARSE_CONFIGURATION_EXCEPTION,
        IO_EXCEPTION
    }

    private Element root;
    private ParseResult parseResult = ParseResult.NONE;

    public XmlDocument(String xml) {
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (SAXException e) {
            parseResult = ParseResult.SAX_EXCEPTION;
        } catch (ParserConfigurationException e) {
            parseResult = ParseResult.PARSE_CONFIGURATION_EXCEPTION;
        } catch (IOException e) {
            parseResult = ParseResult.IO_EXCEPTION;
        }
    }

    public ParseResult getParseResult() {
        return parseResult;
    }

    /**
     * The first step of the path names the root, e.g. "VAST/Ad" gives the Ad children of a VAST
     * root and "VAST" the root itself.
     */
    public List<XmlElement> getElements(String path) {
        List<XmlElement> found = new ArrayList<>();
        if (root != null) {
            String[] steps = path.split("/", 2);
            if (steps[0].equals(root.getTagName())) {
                XmlElement element = new XmlElement(root);
                if (steps.length == 1) {
                    found.add(element);
                } else {
                    found.addAll(element.getElements(steps[1]));
                }
            }
        }
        return found;
    }
}
