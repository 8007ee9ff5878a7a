// Stand-in for the billing kernel's client: a tab of a module's settings.
package seltevo.billing.module.services;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import seltevo.billing.module.common.Request;

public abstract class ServiceConfigTabbedPanel extends JPanel
{
    /** The module and instance that the host opens panels for; set before a panel is created. */
    public static String openModule;
    public static int openMid;

    protected String module = openModule;
    protected int mid = openMid;
    protected String rb_name = "seltevo.billing.module.services." + openModule;
    /** The module's client document, module.xml beside its client classes. */
    protected Document moduleDoc;

    public ServiceConfigTabbedPanel()
    {
        try
        {
            moduleDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse( getClass().getResourceAsStream( "/seltevo/billing/module/services/" + module + "/module.xml" ) );
        }
        catch( Exception e )
        {
            throw new IllegalStateException( "No module.xml for " + module, e );
        }
    }

    public abstract void setData();

    public abstract void newItem();

    public abstract void editItem();

    public abstract void deleteItem();

    public Document getDocument( Request request )
    {
        return request.send();
    }
}
