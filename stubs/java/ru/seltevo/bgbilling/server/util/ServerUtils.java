// Stand-in for the billing kernel: JDBC helpers.
package ru.seltevo.bgbilling.server.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ServerUtils
{
    public static int lastInsertId( PreparedStatement ps ) throws SQLException
    {
        try( ResultSet rs = ps.getGeneratedKeys() )
        {
            return rs.next() ? rs.getInt( 1 ) : -1;
        }
    }
}
