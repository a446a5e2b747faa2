/*
 * Holds one photo-gallery album (title, description, path strings and the image file names) and
 * builds such albums from a parsed XML DOM. PGEntryFactory looks at the root's direct children,
 * descends into each album among them and turns each album nested one level below into an entry
 * through createPGEntry. createPGEntry fills a PGEntryBuilder from the album's attributes and from
 * the src attribute of its image children, then calls build. Albums at any other depth are not
 * read.
 */
package co.weldaria.laraza1061;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PGEntry {

    String title = new String();
    String description = new String();
    String imagePath = new String(); 
    String tn = new String();
    String tnPath = new String();
    /**
     * tnURL and thumb are set by neither constructor nor the builder; they keep an empty string
     * and null.
     */
    String tnURL = new String();
    List<String> images = new ArrayList<String>();
    Bitmap thumb = null;

    public static final String LOG_TAG = "Laraza1061-PGEntry";

    /**
     * imagePath is not reassigned here and keeps the empty string from its field initializer.
     */
    PGEntry() {
        this.title = new String();
        this.description = new String();
        this.tn = new String();
        this.tnPath = new String();
        this.images = new ArrayList<String> ();
    }

    public PGEntry(String title, String description, String tn, String imagePath, String tnPath, List<String>images) {

        this.title = title;
        this.description = description;
        this.tn = tn;
        this.imagePath = imagePath;
        this.tnPath = tnPath;
        // The list is stored by reference, so an entry from build shares the builder's list, and a
        // later withImage on that builder also changes the entry.
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() { 
        return description;
    }

    public String getTN() {
        return this.tn;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public String getTNPath() {
        return this.tnPath;
    }

    public List<String> getImages(){
        return this.images;
    }
    
    /**
     * Every field starts as an empty string or empty list, so a build with no with-calls gives an
     * entry with no nulls apart from thumb.
     */
    public static class PGEntryBuilder {

        String title = new String();
        String description = new String();
        String tn = new String();
        String tnPath = new String();
        String imagePath = new String();
        List<String> images = new ArrayList<String>();
        Bitmap thumb;
        PGEntryBuilder() {
        }

        public PGEntry.PGEntryBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public PGEntry.PGEntryBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        public PGEntry.PGEntryBuilder withTN(String tn) {
            this.tn = tn;
            return this;
        }

        public PGEntry.PGEntryBuilder withTNPath(String tnPath) {
            this.tnPath = tnPath;
            return this;
        }
        
        public PGEntry.PGEntryBuilder withImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }
        

        /**
         * Appends rather than replaces, keeping document order and duplicate names.
         */
        public PGEntry.PGEntryBuilder withImage(String image){
        	images.add(image);
        	return this;
        }
        
        public PGEntry build() {
            return new PGEntry(title, description, tn, imagePath, tnPath, images);
        }

    }

    public static class PGEntryFactory {

        public static final String LOG_TAG = "Laraza1061-PGEntryFactory";


        /**
         * Parse the albums nested inside the top-level album nodes.
         *
         * @param rootNode The root node of the gallery document.
         * @return A list of any albums present below that node.
         */
        public static List<PGEntry> parsePGEntries(Node rootNode) {
            // Example: root > album > (album A, album B) gives [A, B]; albums directly under the
            // root are containers only and never become entries themselves.
            List<PGEntry> result = new LinkedList<PGEntry>();

            NodeList nodeList = rootNode.getChildNodes();
            for (Node node : new IterableNodeList(nodeList))
            {
            	if (node.getNodeName().equals("album"))
            	{
            		NodeList childNodeList = node.getChildNodes();
            		for (Node childNode : new IterableNodeList(childNodeList))
            		{
            			// Non-album children at this level, such as whitespace text nodes, are
            			// skipped by name.
            			if (childNode.getNodeName().equals("album")){
            				PGEntry entry = createPGEntry(childNode);
            				// Albums rejected by createPGEntry are left out, so the result can be
            				// shorter than the number of nested album nodes.
            				if (entry != null) result.add(entry);
            			}
            		}
            	}	
            	
            }

            return result;
        }

        /**
         * Creates a PGEntry from the node provided if it meets the right
         * criteria.
         * 
         * @param node An album node from the gallery document.
         * @return A new PGEntry or null if the provided node isn't a valid
         * album.
         */
        private static PGEntry createPGEntry(Node node) {
            PGEntry result;

            // DOM counts whitespace text as child nodes, so an album with only whitespace inside
            // passes this check; only a truly empty album is rejected.
            if (node.getNodeName().equals("album") && node.hasChildNodes()) {
                PGEntry.PGEntryBuilder pgeb = new PGEntry.PGEntryBuilder();
                try {
                    // Attributes with other names are ignored, and any that are not set keep the
                    // builder's empty-string default.
                    NamedNodeMap nnm = node.getAttributes();
                    for (int i=0; i<nnm.getLength(); i++) {
                        Attr attr = (Attr) nnm.item(i);
                        if (attr.getName().equals("title")) {
                            pgeb.withTitle(attr.getValue());
                        } else if (attr.getName().equals("description")) {
                            pgeb.withDescription(attr.getValue());
                        } else if (attr.getName().equals("imagePath")) {
                            pgeb.withImagePath(attr.getValue());
                        } else if (attr.getName().equals("tnPath")) {
                            pgeb.withTNPath(attr.getValue());
                        } else if (attr.getName().equals("tn")) {
                            pgeb.withTN(attr.getValue());
                        }                      
                    }
                } catch (Exception e) {
                    // attribute errors are ignored
                }

                // An exception in the attribute loop above is swallowed, so a partly read album is
                // still built. An exception while reading images instead drops the whole album.
                try {
                    NodeList nl = node.getChildNodes();
                    for (Node n : new IterableNodeList(nl)) {
                        if (n.getNodeName().equals("image")) {
                            NamedNodeMap nnm = n.getAttributes();
                            for (int i=0; i<nnm.getLength(); i++) {
                                Attr attr = (Attr) nnm.item(i);
                                if (attr.getName().equals("src")) {
                                	pgeb.withImage(attr.getValue());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "", e);
                    return null;
                }
                // Images come only from the src attribute of direct image children, so an album
                // without them is built with an empty image list.
                result = pgeb.build();
            } else {
                // Reached for a nested album with no child nodes; the caller then skips it.
                Log.i(LOG_TAG, "Either node is not item or doesn't have child Nodes. Name: " + node.getNodeName() + " Has child nodes " + node.hasChildNodes());
                result = null;
            }

            return result;
        }
    }
}
