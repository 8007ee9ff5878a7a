/*
 * Passes contract create, delete and wrap events to the module through Host.event and checks the
 * contract-tag links table after each. Events built with true as their second argument are
 * expected to leave every link as it was.
 */
package seltevo.billing.server.gorod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import ru.seltevo.bgbilling.kernel.event.events.system.ContractCreateEvent;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractDeleteEvent;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractWrapEvent;
import seltevo.billing.server.Host;

/** Contract events handed to the module by the host. */
class EventTest extends ModuleTestBase
{
    /**
     * Pattern data naming tags 1 and 2, which a created contract should be linked to.
     */
    private static final String TAGS = "<data><tags><item tid=\"1\"/><item tid=\"2\"/></tags></data>";

    private static Document xml( String text ) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( new ByteArrayInputStream( text.getBytes( StandardCharsets.UTF_8 ) ) );
    }

    /**
     * Links come back as "cid|tid" sorted by contract, then tag, so comparisons do not depend on
     * insert order.
     */
    private static List<String> links() throws Exception
    {
        return rows( "SELECT cid, tid FROM gorod_contract_tag_" + MID + " ORDER BY cid, tid" );
    }

    @Test
    void createLinksThePatternTags() throws Exception
    {
        Host.event( MID, new ContractCreateEvent( 10, false, xml( TAGS ) ) );
        // A pattern with no tags element adds no links for contract 11, so only contract 10's two
        // links are expected.
        Host.event( MID, new ContractCreateEvent( 11, false, xml( "<data><name/></data>" ) ) );
        assertEquals( List.of( "10|1", "10|2" ), links() );
    }

    @Test
    void deleteRemovesEveryLink() throws Exception
    {
        run( "TagAddUpdate", "tagTitle=А" );
        run( "TagAddUpdate", "tagTitle=Б" );
        // Tag 1 is linked to contract 10 twice. The delete event must remove both copies and keep
        // contract 11's link.
        run( "ContractTagAdd", "cid=10", "tagIds=1,2,1" );
        run( "ContractTagAdd", "cid=11", "tagIds=1" );

        Host.event( MID, new ContractDeleteEvent( 10, false ) );
        assertEquals( List.of( "11|1" ), links() );
    }

    @Test
    void wrapMovesTheLinks() throws Exception
    {
        run( "TagAddUpdate", "tagTitle=А" );
        run( "TagAddUpdate", "tagTitle=Б" );
        run( "ContractTagAdd", "cid=10", "tagIds=1,2" );

        // The third argument is the contract the links move to: both of contract 10's links end up
        // on 20, and none stay on 10.
        Host.event( MID, new ContractWrapEvent( 10, false, 20 ) );
        assertEquals( List.of( "20|1", "20|2" ), links() );
    }

    @Test
    void checkEventsChangeNothing() throws Exception
    {
        run( "TagAddUpdate", "tagTitle=А" );
        run( "ContractTagAdd", "cid=10", "tagIds=1" );

        // Each of the three kinds of event is sent with true. The single link made above must come
        // through all three unchanged.
        Host.event( MID, new ContractCreateEvent( 11, true, xml( TAGS ) ) );
        Host.event( MID, new ContractDeleteEvent( 10, true ) );
        Host.event( MID, new ContractWrapEvent( 10, true, 20 ) );
        assertEquals( List.of( "10|1" ), links() );
    }
}
