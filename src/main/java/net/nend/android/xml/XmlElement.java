package net.nend.android.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One element of an XmlDocument. Paths are child tag names joined by "/", and every match on
 * every branch is kept, in document order.
 */
public class XmlElement {
    private final Element element;

    XmlElement(Element element) {
        this.element = element;
    }

    public List<XmlElement> getElements(String path) {
        List<XmlElement> current = new ArrayList<>();
        current.add(this);
        for (String step : path.split("/")) {
            List<XmlElement> next = new ArrayList<>();
            for (XmlElement parent : current) {
                for (Node child = parent.element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.ELEMENT_NODE && step.equals(child.getNodeName())) {
                        next.add(new XmlElement((Element) child));
                    }
                }
            }
            current = next;
        }
        return current;
    }

    // "" when the attribute is absent.
    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    // The text content, CDATA included, without surrounding whitespace.
    public String getText() {
        return element.getTextContent().trim();
    }

    // The text of the first element at the path, or "" when there is none.
    public String getElementText(String path) {
        List<XmlElement> elements = getElements(path);
        return elements.isEmpty() ? "" : elements.get(0).getText();
    }
}
