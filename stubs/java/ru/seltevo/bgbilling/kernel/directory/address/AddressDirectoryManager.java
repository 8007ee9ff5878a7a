// Stand-in for the billing kernel: reads the address directory; each look-up gives null when the id is absent.
package ru.seltevo.bgbilling.kernel.directory.address;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import ru.seltevo.common.model.IdTitle;

public class AddressDirectoryManager
{
    private final Connection con;

    public AddressDirectoryManager( Connection con )
    {
        this.con = con;
    }

    public AddressHouse getAddressHouse( int id ) throws SQLException
    {
        String query = "SELECT streetid, areaid, quarterid, house, frac, post_index FROM address_house WHERE id=?";
        try( PreparedStatement ps = con.prepareStatement( query ) )
        {
            ps.setInt( 1, id );
            ResultSet rs = ps.executeQuery();
            if( !rs.next() )
            {
                return null;
            }
            AddressHouse result = new AddressHouse();
            result.streetId = rs.getInt( 1 );
            result.areaId = rs.getInt( 2 );
            result.quarterId = rs.getInt( 3 );
            result.house = rs.getInt( 4 );
            result.frac = rs.getString( 5 );
            result.postIndex = rs.getString( 6 );
            return result;
        }
    }

    public AddressStreet getAddressStreet( int id ) throws SQLException
    {
        AddressStreet result = new AddressStreet();
        Integer cityId = load( result, "SELECT title, cityid FROM address_street WHERE id=?", id );
        if( cityId == null )
        {
            return null;
        }
        result.cityId = cityId;
        return result;
    }

    public AddressCity getAddressCity( int id ) throws SQLException
    {
        AddressCity result = new AddressCity();
        return load( result, "SELECT title, 0 FROM address_city WHERE id=?", id ) != null ? result : null;
    }

    public AddressArea getAddressArea( int id ) throws SQLException
    {
        AddressArea result = new AddressArea();
        return load( result, "SELECT title, 0 FROM address_area WHERE id=?", id ) != null ? result : null;
    }

    public AddressQuarter getAddressQuarter( int id ) throws SQLException
    {
        AddressQuarter result = new AddressQuarter();
        return load( result, "SELECT title, 0 FROM address_quarter WHERE id=?", id ) != null ? result : null;
    }

    /** Fills id and title from the first column; gives the second column, or null when no row has the id. */
    private Integer load( IdTitle entry, String query, int id ) throws SQLException
    {
        try( PreparedStatement ps = con.prepareStatement( query ) )
        {
            ps.setInt( 1, id );
            ResultSet rs = ps.executeQuery();
            if( !rs.next() )
            {
                return null;
            }
            entry.setId( id );
            entry.setTitle( rs.getString( 1 ) );
            return rs.getInt( 2 );
        }
    }
}
