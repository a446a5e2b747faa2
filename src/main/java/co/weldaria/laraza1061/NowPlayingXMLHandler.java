/*
 * SAX handler that fills a NowPlayingInfo from Title, Artist, NextTitle and NextArtist elements.
 * startElement raises a flag for the element and clears its field, characters appends text while
 * the flag is set, and endElement lowers the flag. startDocument creates a fresh NowPlayingInfo,
 * so getNowPlayingInfo returns null before any parse. After a parse it holds that document's
 * values, and elements that did not appear stay null.
 */
package co.weldaria.laraza1061;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NowPlayingXMLHandler extends DefaultHandler {

	boolean isTitle = false;
	boolean isArtist = false;
	boolean isNextTitle = false;
	boolean isNextArtist = false;
	
	private NowPlayingInfo npi;
	
	public NowPlayingInfo getNowPlayingInfo() {
		return npi;
	}
	
	@Override
	public void startDocument() throws SAXException {
		npi = new NowPlayingInfo();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,	String qName, Attributes atts) throws SAXException {
		if(localName.equals("Title")) {
			isTitle = true;
			// Starting from "" rather than null keeps the += below from putting the text "null" in
			// front.
			npi.nowPlayingSong = "";
		}
		else if(localName.equals("Artist")) {
			isArtist = true;
			npi.nowPlayingArtist = "";
		}
		else if(localName.equals("NextTitle")) {
			isNextTitle= true;
			npi.nextPlayingSong = "";
			
		}
		else if(localName.equals("NextArtist")) {
			isNextArtist = true;
			npi.nextPlayingArtist = "";
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(localName.equals("Title")) {
			isTitle = false;
		}
		else if(localName.equals("Artist")) {
			isArtist = false;
		}
		else if(localName.equals("NextTitle")) {
			isNextTitle = false;
			
		}
		else if(localName.equals("NextArtist")) {
			isNextArtist = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The else-if chain means text goes to only one field, the first flag found set.
		if(isTitle) {
			npi.nowPlayingSong += new String(ch, start, length);
		}
		else if(isArtist) {
			npi.nowPlayingArtist += new String(ch, start, length);
		}
		else if(isNextTitle) {
			npi.nextPlayingSong += new String(ch, start, length);
		}
		else if(isNextArtist) {
			npi.nextPlayingArtist += new String(ch, start, length);
		}
	}
	
}
