// Stand-in for the billing kernel: the host's settings, read from the class path, and its database.
package ru.seltevo.bgbilling.server.util;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class Setup
{
    private final Properties properties = new Properties();

    /** name "data.data" reads data/data.properties. */
    public Setup( String name )
    {
        String path = name.replace( '.', '/' ) + ".properties";
        try( InputStream in = Setup.class.getClassLoader().getResourceAsStream( path ) )
        {
            properties.load( in );
        }
        catch( Exception e )
        {
            throw new IllegalStateException( "No settings " + path, e );
        }
    }

    public Connection getDBConnectionFromPool() throws SQLException
    {
        return DriverManager.getConnection( properties.getProperty( "db.url" ),
                properties.getProperty( "db.user" ), properties.getProperty( "db.pswd" ) );
    }
}
