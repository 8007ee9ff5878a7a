// Stand-in for the billing kernel's client: a request to a module's server action, sent to the host in this process.
package seltevo.billing.module.common;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import seltevo.billing.server.Host;

public class Request
{
    private String module;
    private int moduleId;
    private String action;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public void setModule( String module )
    {
        this.module = module;
    }

    public void setModuleId( int moduleId )
    {
        this.moduleId = moduleId;
    }

    public void setAction( String action )
    {
        this.action = action;
    }

    public void setContractId( int cid )
    {
        setAttribute( "cid", cid );
    }

    public void setAttribute( String name, int value )
    {
        setAttribute( name, String.valueOf( value ) );
    }

    public void setAttribute( String name, String value )
    {
        attributes.put( name, value );
    }

    /** The server's answer, or null when it could not be had. */
    public Document send()
    {
        try
        {
            byte[] answer = Host.dispatch( moduleId, action, attributes );
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( answer ) );
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return null;
        }
    }
}
