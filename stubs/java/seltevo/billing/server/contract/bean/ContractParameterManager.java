// Stand-in for the billing kernel: reads a contract's parameters.
package seltevo.billing.server.contract.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ContractParameterManager
{
    private final Connection con;

    public ContractParameterManager( Connection con )
    {
        this.con = con;
    }

    /** The address parameter pid of the contract, or null when it has none. */
    public ContractAddressParamValue getAddressParam( int cid, int pid ) throws SQLException
    {
        String query = "SELECT hid, flat, room, pod, floor, comment FROM contract_parameter_type_2 WHERE cid=? AND pid=?";
        try( PreparedStatement ps = con.prepareStatement( query ) )
        {
            ps.setInt( 1, cid );
            ps.setInt( 2, pid );
            ResultSet rs = ps.executeQuery();
            if( !rs.next() )
            {
                return null;
            }
            ContractAddressParamValue result = new ContractAddressParamValue();
            result.houseId = rs.getInt( 1 );
            result.flat = rs.getString( 2 );
            result.room = rs.getString( 3 );
            result.pod = rs.getInt( 4 );
            result.floor = rs.getInt( 5 );
            result.comment = rs.getString( 6 );
            return result;
        }
    }
}
