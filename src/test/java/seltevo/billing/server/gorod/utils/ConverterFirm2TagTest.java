/*
 * Runs Converter_firm2tag.main with group mask 3 and instance MID. The checks show firms becoming
 * tags with the same ids and titles. Each contract inside the mask whose pfid names a firm gets a
 * link to that tag and a contract_module row for MID. Earlier tags, links and module rows for MID
 * are removed, while other modules' rows stay. Contract 3, with gr 4, is outside mask 3 and gets
 * nothing. A missing firm table stops the conversion before anything is deleted, and fewer than
 * two arguments print the usage line.
 */
package seltevo.billing.server.gorod.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import seltevo.billing.server.gorod.ModuleTestBase;

class ConverterFirm2TagTest extends ModuleTestBase
{
    @Test
    void firmsBecomeTags() throws Exception
    {
        sql( "INSERT INTO firm VALUES (1, 'Фирма А'), (2, 'Фирма Б')",
                "INSERT INTO contract (id, title, gr, date1, pfid) VALUES (1, 'Д-1', 1, '2020-01-01', 1), (2, 'Д-2', 2, '2020-01-01', 2),"
                        + " (3, 'Д-3', 4, '2020-01-01', 1), (4, 'Д-4', 1, '2020-01-01', 0)",
                "INSERT INTO gorod_tag_" + MID + " VALUES (9, 'Старый')",
                "INSERT INTO gorod_contract_tag_" + MID + " VALUES (4, 9)",
                "INSERT INTO contract_module VALUES (4, " + MID + "), (4, 99)" );

        Converter_firm2tag.main( new String[] { "3", String.valueOf( MID ) } );

        assertEquals( List.of( "1|Фирма А", "2|Фирма Б" ), rows( "SELECT id, title FROM gorod_tag_" + MID + " ORDER BY id" ) );
        assertEquals( List.of( "1|1", "2|2" ), rows( "SELECT cid, tid FROM gorod_contract_tag_" + MID + " ORDER BY cid" ) );
        assertEquals( List.of( "1|" + MID, "2|" + MID, "4|99" ), rows( "SELECT cid, mid FROM contract_module ORDER BY cid" ) );
    }

    @Test
    void withoutFirmsNothingIsDeleted() throws Exception
    {
        // With the firm table dropped, the existing tag, link and module row must all survive
        // unchanged.
        sql( "INSERT INTO gorod_tag_" + MID + " VALUES (9, 'Старый')", "INSERT INTO gorod_contract_tag_" + MID + " VALUES (4, 9)",
                "INSERT INTO contract_module VALUES (4, " + MID + ")", "DROP TABLE firm" );

        Converter_firm2tag.main( new String[] { "3", String.valueOf( MID ) } );

        assertEquals( List.of( "9|Старый" ), rows( "SELECT id, title FROM gorod_tag_" + MID ) );
        assertEquals( List.of( "4|9" ), rows( "SELECT cid, tid FROM gorod_contract_tag_" + MID ) );
        assertEquals( List.of( "4|" + MID ), rows( "SELECT cid, mid FROM contract_module" ) );
    }

    @Test
    void usageWithFewerArguments() throws Exception
    {
        // System.out is captured to read the usage text and restored in finally, so a failure
        // cannot leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut( new PrintStream( printed, true, "UTF-8" ) );
        try
        {
            Converter_firm2tag.main( new String[] { "3" } );
        }
        finally
        {
            System.setOut( out );
        }
        assertTrue( printed.toString( "UTF-8" ).contains( "Converter_firm2tag group_mask mid" ) );
    }
}
