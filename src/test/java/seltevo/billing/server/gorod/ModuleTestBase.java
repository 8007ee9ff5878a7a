/*
 * Gives each module test a fresh start. The test database is dropped and created again, the host
 * sets up the tables of instance MID, and the instance's settings file is removed. The helpers run
 * SQL on pooled connections, read query rows as "|"-joined text, and send actions through
 * Host.dispatch as name=value parameters. run parses the answer as XML. settings writes the file
 * that the reset deletes, so a test's settings last only for that test.
 */
package seltevo.billing.server.gorod;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.w3c.dom.Document;

import ru.seltevo.bgbilling.server.util.Setup;
import seltevo.billing.server.Host;

/**
 * Each test starts on an empty test database with the tables of instance MID, and runs the module
 * through the host's dispatch as a request would.
 */
public abstract class ModuleTestBase
{
    protected static final int MID = 3;

    @BeforeEach
    void freshDatabase() throws Exception
    {
        // Rebuilding the whole database leaves no rows from earlier tests, which lets tests refer
        // to tags by the ids 1, 2, 3 in the order they added them.
        sql( "DROP DATABASE bgbilling_test", "CREATE DATABASE bgbilling_test" );
        Host.init( MID );
        // Without this, settings written by one test would carry into the next.
        Files.deleteIfExists( Path.of( "module_" + MID + ".properties" ) );
    }

    protected static Connection connect() throws Exception
    {
        // Each call takes its own connection from the pool set up from "data.data". Callers close
        // it through try-with-resources.
        return new Setup( "data.data" ).getDBConnectionFromPool();
    }

    protected static void sql( String... statements ) throws Exception
    {
        // Statements run in order on one Statement. The first failure throws and skips the rest.
        try( Connection con = connect(); Statement st = con.createStatement() )
        {
            for( String statement : statements )
            {
                st.execute( statement );
            }
        }
    }

    /** The rows of a query, each row's columns joined by "|". */
    protected static List<String> rows( String query ) throws Exception
    {
        List<String> result = new ArrayList<String>();
        try( Connection con = connect(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery( query ) )
        {
            while( rs.next() )
            {
                List<String> row = new ArrayList<String>();
                // Values are read as strings. A SQL NULL becomes "null" in the joined text, so a
                // row of cid 10 and tid 1 gives "10|1".
                for( int i = 1; i <= rs.getMetaData().getColumnCount(); i++ )
                {
                    row.add( rs.getString( i ) );
                }
                result.add( String.join( "|", row ) );
            }
        }
        return result;
    }

    /** The raw answer to a request; params are name=value. */
    protected static byte[] call( String action, String... params ) throws Exception
    {
        Map<String, String> map = new HashMap<String, String>();
        for( String param : params )
        {
            // The split happens at the first "=" only. "date=01.12.2026" gives date and
            // 01.12.2026, and a value may itself hold "=". A param with no "=" throws
            // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
            String[] pair = param.split( "=", 2 );
            map.put( pair[0], pair[1] );
        }
        return Host.dispatch( MID, action, map );
    }

    protected static Document run( String action, String... params ) throws Exception
    {
        // An answer that is not XML makes the parser throw, which fails the test.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( call( action, params ) ) );
    }

    protected static String status( Document doc )
    {
        // Gives an empty string when the root element has no status attribute, which is how DOM's
        // getAttribute behaves.
        return doc.getDocumentElement().getAttribute( "status" );
    }

    protected static void settings( String text ) throws Exception
    {
        Files.writeString( Path.of( "module_" + MID + ".properties" ), text );
    }
}
