/*
 * Wraps one url of the file history and converts it to and from a URLData XML element whose
 * URLspec attribute holds the url text. Two entries are equal when their urls are equal, which
 * lets the history find an existing entry with indexOf.
 */
package unnamed;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Element;

/**
 * Generic abstraction to encapsulate url data
 * 
 */

public final class UrlEntry implements Serializable {
    
    URL url = null;

    public UrlEntry( URL u ) {
        url = u;
    }
    
    public UrlEntry(Element e) {
        if( e == null ) {
            throw new RuntimeException("Null URL element");
        }
        else {
            try {
                // A missing or malformed URLspec leaves url null; the stack trace is printed
                // instead of the exception being thrown.
                String s = e.getAttributeValue("URLspec");
                url = new URL(s);
            }
            catch( MalformedURLException ex ) {
                url = null;

                ex.printStackTrace();
            }
        }
    }
    // Get the url.. be sure not to reset the internal url
    public final URL getUrl() {
        return url;
    }

    public final Element toXml(Element parentElement ) {
        // An entry without a url writes nothing and hands back the parent unchanged.
        if( url == null ) {
            return parentElement;
        }

        Element urlElement = new Element("URLData");
        urlElement.setAttribute("URLspec", url.toString() );

        // With a parent, the new element is attached and the parent returned; without one, the
        // standalone element is returned.
        if( parentElement != null ) {
            parentElement.addContent(urlElement);
            return parentElement;
        }
        return urlElement;
    }
 
   
 
    public final boolean equals(Object obj) {
        if( obj == this ) {
            return true;
        }

        if( obj == null ) {
            return false;
        }

        // Comparison goes through Objects.equals, so two entries whose urls are both null count as
        // equal.
        if( obj instanceof UrlEntry ) {
            UrlEntry ue = (UrlEntry)obj;
            // check the urls
            if( java.util.Objects.equals(url, ue.url) ) {
                return true;
            }
        }
        
        return false;
    }
    // the url abbreviated to 50 characters; the arguments are not used
    public final String  toDisplayString(int index, boolean showindex) {
        String s;
        s = SelectionTracker2.abbreviateUrl(url, 50, true);
        return s;
    }
}
