// Stand-in for the billing kernel: one server action of a module, run by the host for one request.
package seltevo.billing.server;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.seltevo.common.Preferences;
import ru.seltevo.common.Utils;

public abstract class ActionBase
{
    protected int mid;
    protected Connection con;
    protected Preferences moduleSetup;
    protected Element rootNode;

    private Map<String, String> parameters;
    protected final ByteArrayOutputStream responseOut = new ByteArrayOutputStream();

    public abstract void doAction() throws Exception;

    /** What the host fills in before doAction: the instance, the database, its settings and the request. */
    public void init( int mid, Connection con, Preferences moduleSetup, Map<String, String> parameters )
        throws ParserConfigurationException
    {
        this.mid = mid;
        this.con = con;
        this.moduleSetup = moduleSetup;
        this.parameters = parameters;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        rootNode = doc.createElement( "data" );
        doc.appendChild( rootNode );
    }

    public String getParameter( String name )
    {
        return parameters.get( name );
    }

    public String getParameter( String name, String defaultValue )
    {
        String value = getParameter( name );
        return value != null ? value : defaultValue;
    }

    public int getIntParameter( String name, int defaultValue )
    {
        return Utils.parseInt( getParameter( name ), defaultValue );
    }

    /** A dd.MM.yyyy date, or null when absent or not a date. */
    public Date getDateParameter( String name )
    {
        String value = getParameter( name );
        try
        {
            return value == null ? null : new SimpleDateFormat( "dd.MM.yyyy" ).parse( value );
        }
        catch( ParseException e )
        {
            return null;
        }
    }

    public Element createElement( Element parent, String name )
    {
        Element result = parent.getOwnerDocument().createElement( name );
        parent.appendChild( result );
        return result;
    }

    public void addListItem( Element list, String id, String title )
    {
        Element item = createElement( list, "item" );
        item.setAttribute( "id", id );
        item.setAttribute( "title", title );
    }

    /** Bytes written here are the whole response, in place of the XML. */
    public OutputStream getResponseOut()
    {
        return responseOut;
    }
}
