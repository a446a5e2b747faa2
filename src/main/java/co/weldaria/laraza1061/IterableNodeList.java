/*
 * Adapts a DOM NodeList to Iterable so that for-each loops can walk it. Each call to iterator()
 * starts a new cursor at 0, and every hasNext() reads getLength() again instead of caching it.
 */
package co.weldaria.laraza1061;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lets a for-each loop walk a NodeList in document order.
 */
public class IterableNodeList implements Iterable<Node> {

    private final NodeList nodeList;

    public IterableNodeList(NodeList nodeList) {
        this.nodeList = nodeList;
    }

    public Iterator<Node> iterator() {
        return new Iterator<Node>() {
            // Position of the next item to hand out; only next() advances it.
            private int index = 0;

            public boolean hasNext() {
                return index < nodeList.getLength();
            }

            public Node next() {
                // Past the end this throws, as the Iterator contract requires, instead of
                // returning the null that item() gives for an index out of range.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return nodeList.item(index++);
            }
        };
    }
}
