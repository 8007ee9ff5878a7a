// Stand-in for the billing kernel: DOM look-ups.
package ru.seltevo.common;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLUtils
{
    public static Element selectElement( Document doc, String xpath )
    {
        try
        {
            return (Element)XPathFactory.newInstance().newXPath().evaluate( xpath, doc, XPathConstants.NODE );
        }
        catch( XPathExpressionException e )
        {
            throw new IllegalArgumentException( e );
        }
    }

    public static Element getElement( Document doc, String name )
    {
        return (Element)doc.getElementsByTagName( name ).item( 0 );
    }
}
