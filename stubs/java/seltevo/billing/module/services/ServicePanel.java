// Stand-in for the billing kernel's client: a module's panel in a contract.
package seltevo.billing.module.services;

import javax.swing.JPanel;

import org.w3c.dom.Document;

import seltevo.billing.module.common.Request;

public abstract class ServicePanel extends JPanel
{
    /** The contract that the host opens a panel for; set before the panel is created. */
    public static int openCid;

    protected String module = ServiceConfigTabbedPanel.openModule;
    protected int mid = ServiceConfigTabbedPanel.openMid;
    protected int cid = openCid;

    public abstract void setData();

    public Document getDocument( Request request )
    {
        return request.send();
    }
}
