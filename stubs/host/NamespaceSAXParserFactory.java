package host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host fix: the phone's default SAX parser processes namespaces, so handlers get local names; the JVM's
 * default one does not. Set as javax.xml.parsers.SAXParserFactory for the tests, it hands out the JVM's
 * parser with namespaces on.
 */
public class NamespaceSAXParserFactory extends SAXParserFactory {
	final SAXParserFactory jvm = SAXParserFactory.newDefaultInstance();

	public NamespaceSAXParserFactory() {
		jvm.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, org.xml.sax.SAXException {
		return jvm.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		jvm.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return jvm.getFeature(name);
	}
}
