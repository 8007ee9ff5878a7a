// Stand-in for the billing kernel: which module instances a contract has.
package seltevo.billing.server.contract.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ContractModuleManager
{
    private final Connection con;

    public ContractModuleManager( Connection con )
    {
        this.con = con;
    }

    public void addContractModule( int cid, int mid ) throws SQLException
    {
        try( PreparedStatement ps = con.prepareStatement( "INSERT INTO contract_module (cid, mid) VALUES (?, ?)" ) )
        {
            ps.setInt( 1, cid );
            ps.setInt( 2, mid );
            ps.executeUpdate();
        }
    }
}
