/*
 * Turns an RSS-style feed, delivered as SAX events, into BlogEntry objects that it adds to the
 * BlogAdapter passed to the constructor. Two state fields drive it. parser_status records whether
 * the parser is inside an item element, and entry_status records which child element's text is
 * being collected. startElement sets the state, characters appends text to entryStore, and
 * endElement copies that text into currentEntry and resets it. Elements outside an item, such as
 * channel-level titles, never set entry_status, so their text is ignored.
 */
package co.weldaria.laraza1061;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class BlogParser implements ContentHandler {
	final String ITEM_TAG = "item";
	final String TITLE_TAG = "title";
	final String PUB_DATE_TAG = "pubDate";
	final String DESC_TAG = "description";
	final String LINK_TAG = "link";
	final int START_DOCUMENT = 0;
	final int DETECT_ITEM = 1;
	/**
	 * NO_ENTRY shares the value 0 with START_DOCUMENT but belongs to the separate entry_status
	 * machine.
	 */
	final int NO_ENTRY = 0;
	final int GET_TITLE = 1;
	final int GET_PUBDATE = 2;
	final int GET_DESC = 3;
	final int GET_LINK = 4;
	int parser_status = START_DOCUMENT;
	int entry_status = NO_ENTRY;
	
	Context context;
	BlogAdapter blogAdapter;

	String entryStore;
	BlogEntry currentEntry;
	SimpleDateFormat formatter;

	private static final String LOG_TAG = "Laraza1061-OnAirActivity";

	
	BlogParser(Context c, BlogAdapter ba) {
		this.context = c;
		this.blogAdapter = ba;
		
		entryStore = new String();
		
		// Month-before-day layout tried first; Locale.US makes English weekday and month names
		// parse whatever the device locale is.
		formatter = new SimpleDateFormat("EEE, MMM dd yyyy HH:mm:ss Z", Locale.US);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String data = String.copyValueOf(ch, start, length);
		
		// Only collect text while inside an element of interest
		if(entry_status != NO_ENTRY) {
			// SAX may deliver one element's text in several chunks, so the chunks are concatenated
			// rather than replacing each other.
			entryStore = entryStore.concat(data);	
		}

	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String nsUri, String localName, String qName) throws SAXException {
		
		if(ITEM_TAG.equals(localName)) {
			// The entry is added even if some fields never appeared or failed to parse; those
			// fields keep whatever BlogEntry starts with.
			blogAdapter.add(currentEntry);
			// Returning to START_DOCUMENT means child elements after this item are ignored until
			// the next item opens.
			parser_status = START_DOCUMENT;
		}
		else {
			if(entry_status == GET_TITLE) {
				currentEntry.title = entryStore;
			}
			else if(entry_status == GET_DESC) {
				currentEntry.description = entryStore;
			}
			else if(entry_status == GET_LINK) {
				currentEntry.url = entryStore;
			}
			else if(entry_status == GET_PUBDATE) {
				
				try {
					currentEntry.pubDate = formatter.parse(entryStore);
				} catch (ParseException e) {
					// Fall back to the day-before-month date layout, for this date only
					try {
						currentEntry.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(entryStore);
					} catch (ParseException e1) {
						// When both layouts fail, pubDate is left unset and parsing continues with
						// the next element.
						e1.printStackTrace();
					}
				}
				
			}
			// Resetting after every non-item end tag, including tags that were not collected,
			// keeps one element's text from leaking into the next field.
			entry_status = NO_ENTRY;
			entryStore = "";
		}
		
	}

	@Override
	public void endPrefixMapping(String prefix) {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String nsUri, String localName, String qName, Attributes atts) throws SAXException {
		
		// Outside an item, only the item tag matters, and it creates the entry that the following
		// child tags fill in.
		if(parser_status == START_DOCUMENT) {
			if(ITEM_TAG.equals(localName)) {
				parser_status = DETECT_ITEM;
				currentEntry = new BlogEntry();
			}
		}
		else if(parser_status == DETECT_ITEM) {
			if(TITLE_TAG.equals(localName)) {
				entry_status = GET_TITLE;
			}
			else if(PUB_DATE_TAG.equals(localName)) {
				entry_status = GET_PUBDATE;
			}
			else if(DESC_TAG.equals(localName)) {
				entry_status = GET_DESC;
			}
			else if(LINK_TAG.equals(localName)) {
				entry_status = GET_LINK;
			}
		}
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
	}

}
