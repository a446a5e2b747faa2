/*
 * Holds recently played songs read from an XML feed. The nested factory walks the element children
 * of the feed's root and fills one entry from each of them.
 */
package co.weldaria.laraza1061;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * One recently played song. Fields are package-private and read directly by RecentAdapter.
 */
public class RecentEntry {
    String title;
    String artist;

    public static class RecentEntryFactory {

        /**
         * One entry for each child element of the root, in document order, from its Title and
         * Artist child elements. A missing one leaves that field null.
         */
        public static List<RecentEntry> parseRecentEntries(Node rootNode) {
            List<RecentEntry> entries = new LinkedList<RecentEntry>();
            for (Node song : new IterableNodeList(rootNode.getChildNodes())) {
                // Skips the whitespace text and comments between songs, so only elements produce
                // entries.
                if (song.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                RecentEntry entry = new RecentEntry();
                // Names are matched exactly and with case. If a song has two Title elements, the
                // last one wins. An element with neither Title nor Artist still adds an entry with
                // both fields null.
                for (Node n : new IterableNodeList(song.getChildNodes())) {
                    if (n.getNodeName().equals("Title")) {
                        entry.title = NodeUtils.getTextContent(n);
                    } else if (n.getNodeName().equals("Artist")) {
                        entry.artist = NodeUtils.getTextContent(n);
                    }
                }
                entries.add(entry);
            }
            return entries;
        }
    }
}
