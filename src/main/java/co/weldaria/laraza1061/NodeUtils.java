/*
 * Gives callers one static helper for reading all the text under a DOM node.
 */
package co.weldaria.laraza1061;

import org.w3c.dom.Node;

public class NodeUtils {

    /**
     * The text of the node and of all its descendants, CDATA included.
     */
    public static String getTextContent(Node node) {
        return node.getTextContent();
    }
}
