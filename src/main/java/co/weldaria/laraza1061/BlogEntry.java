package co.weldaria.laraza1061;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One RSS item. Fields are package-private and read directly by the adapters.
 */
public class BlogEntry {
 	String title;
 	String url;
 	Date pubDate;
 	String description;
 	String imageURL;
 	Bitmap bitmap;

    public static final String LOG_TAG = "Laraza1061-BlogEntry";
 	
 	/**
 	 * This constructor gives empty strings and the current time. The other constructors and the
 	 * builder can leave fields null.
 	 */
 	BlogEntry() {
 		title = new String();
 		url = new String();
 		pubDate = new Date();
 		description = new String();
 		imageURL = new String();
 		bitmap = null;
 	}
 	
 	public BlogEntry(String title, String url, Date pubDate, String description, String imageURL) {
 		this.title = title;
 		this.url = url;
 		this.pubDate = pubDate;
 		this.description = description;
 		this.imageURL = imageURL;
 	}
 	
 	public BlogEntry(String title, String url, Date pubDate, String description, String imageURL, Bitmap bitmap) {
 		this.title = title;
 		this.url = url;
 		this.pubDate = pubDate;
 		this.description = description;
 		this.imageURL = imageURL;
 		this.bitmap = bitmap;
 	}

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return url;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * Unset fields stay null. bitmap is never passed to build, so built entries have no bitmap.
     */
    public static class BlogEntryBuilder {
        private String title;
        private String url;
        private Date pubDate;
        private String description;
        private String imageURL;
        private Bitmap bitmap;

        public BlogEntryBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public BlogEntryBuilder withURL(String url) {
            this.url = url;
            return this;
        }

        public BlogEntryBuilder withPubDate(Date pubDate) {
            this.pubDate = pubDate;
            return this;
        }

        public BlogEntryBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        public BlogEntryBuilder withImageURL(String imgURL) {
            this.imageURL = imgURL;
            return this;
        }

        public BlogEntry build() {
            return new BlogEntry(title, url, pubDate, description, imageURL);
        }
    }

 	public static class BlogEntryFactory {

        public static final String LOG_TAG = "Laraza1061-BlogEntryFactory";

 		/**
 		 * Static function that creates BlogEntries from a RSSFeed
 		 * Parse this into a List of BlogEntry.
 		 *
 		 * @param rootNode The root DOM Node of the parsed RSS Feed
 		 * @return a List of BlogEntry from the root node passed in
 		 */
 		public static List<BlogEntry> parseBlogEntries(Node rootNode) {
 			// LinkedList keeps entries in document order. An empty feed gives an empty list, not
 			// null.
 			List<BlogEntry> entries = new LinkedList<BlogEntry>();
 			NodeList nl = rootNode.getChildNodes();
 			// rootNode is expected to be the rss element. Only its direct channel children are
 			// searched, and only their direct item children become entries.
 			for (Node rootNodeChild : new IterableNodeList(nl)) {
 				// Grab all the children of each
 				// It should have channel node that holds the content
 				if (rootNodeChild.getNodeName().equals("channel")) {
	 				NodeList childNodes = rootNodeChild.getChildNodes();
	 				for (Node n : new IterableNodeList(childNodes)) {
	 					if (n.getNodeName().equals("item")) {
	 						// Create a BlogEntry for each Item
	 						BlogEntry be = createBlogEntry(n);
	 						// Items that createBlogEntry rejects are dropped silently.
	 						if (be != null)
	 							entries.add(be);
	 					}
	 				}
 				}
 			}
			
 			return entries;
 		}

 		/**
 		 * Helper function that creates a BlogEntry from a DOM Node
 		 *
 		 * @param node The Node is representative of the Item Node in the DOM
 		 *        Tree That has title, link, description and imgURL children
 		 * @return a new BlogEntry, or null if the node can't be used
 		 */
 		private static BlogEntry createBlogEntry(Node node) {
 			// pubDate is never set here, so every built entry has a null pubDate. Unknown child
 			// names are ignored.
 			BlogEntry entry;
 			if (node.getNodeName().equals("item") && node.hasChildNodes()) {
                BlogEntry.BlogEntryBuilder beb = new BlogEntryBuilder();
                try {
                    for (Node n : new IterableNodeList(node.getChildNodes())) {
                        String nodeName = n.getNodeName();
                        // Empty elements such as <title/> have no first child and leave that field
                        // null.
                        Node nodeChild = n.getChildNodes().item(0);
                        if (nodeChild != null) {
                            if (nodeName.equals("title")) {
                                beb.withTitle(NodeUtils.getTextContent(n));
                            }
                            else if (nodeName.equals("link"))
                                beb.withURL(NodeUtils.getTextContent(n));
                            else if (nodeName.equals("pubDate")) {
                               // pubDate is not parsed
                               continue;
                            }
                            else if (nodeName.equals("description"))
                                beb.withDescription(NodeUtils.getTextContent(n));
                            else if (nodeName.equals("imgURL"))
                                beb.withImageURL(NodeUtils.getTextContent(n));
                        }
                    }
                } catch (Exception e) {
                    // Any failure drops the whole item instead of keeping a partial entry.
                    Log.e(LOG_TAG, "", e);
                    return null;
                }
                entry = beb.build();
			} else {
                Log.i(LOG_TAG, "Either node is not item or doesn't have child Nodes. Name: " + node.getNodeName() + " Has child nodes " + node.hasChildNodes());
                entry = null;
            }
 			return entry;
 		}
 	}
}
