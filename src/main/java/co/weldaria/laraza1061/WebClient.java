/*
 * Runs one HTTP GET on the url fixed in the constructor and parses the body as XML, returning the
 * document's root element. Each execute builds a new DefaultHttpClient and DocumentBuilder, so
 * calls share no state.
 */
package co.weldaria.laraza1061;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * GETs an XML document and hands back its root element.
 */
public class WebClient {

    private final String url;

    public WebClient(String url) {
        this.url = url;
    }

    /**
     * A response other than 200 throws HttpResponseException, a ClientProtocolException.
     */
    public Node execute() throws ClientProtocolException, IOException, SAXException, ParserConfigurationException {
        HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
        int status = response.getStatusLine().getStatusCode();
        // Only 200 is accepted. A 304 Not Modified throws here just as an error status does.
        if (status != HttpStatus.SC_OK) {
            throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
        }
        InputStream in = response.getEntity().getContent();
        try {
            // The finally block closes the body stream whether parsing succeeds or throws a
            // SAXException.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } finally {
            in.close();
        }
    }
}
