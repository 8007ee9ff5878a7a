// Stand-in for the billing kernel: a server action on one contract, the request's cid.
package seltevo.billing.server.contract.action.base;

import java.sql.Connection;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import ru.seltevo.common.Preferences;

public abstract class ActionBase extends seltevo.billing.server.ActionBase
{
    protected int cid;

    @Override
    public void init( int mid, Connection con, Preferences moduleSetup, Map<String, String> parameters )
        throws ParserConfigurationException
    {
        super.init( mid, con, moduleSetup, parameters );
        cid = getIntParameter( "cid", 0 );
    }
}
