/*
 * Sends tag directory and contract tag actions through the host and checks the XML answers and the
 * links table. pairs flattens an answer section into "id=title" text in document order.
 */
package seltevo.billing.server.gorod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.seltevo.common.XMLUtils;

/** The tag directory and the tags of contracts. */
class TagTest extends ModuleTestBase
{
    /** The id=title pairs of the item or row elements under the named element. */
    private static String pairs( Document doc, String name )
    {
        // getElementsByTagName("*") returns every descendant in document order, so items are found
        // at any depth. Elements without an id attribute, such as wrappers, are skipped.
        StringBuilder result = new StringBuilder();
        NodeList nodes = XMLUtils.getElement( doc, name ).getElementsByTagName( "*" );
        for( int i = 0; i < nodes.getLength(); i++ )
        {
            Element e = (Element)nodes.item( i );
            if( e.hasAttribute( "id" ) )
            {
                result.append( result.length() > 0 ? "," : "" ).append( e.getAttribute( "id" ) + "=" + e.getAttribute( "title" ) );
            }
        }
        return result.toString();
    }

    @Test
    void tagDirectory() throws Exception
    {
        // tagId=0 adds a new tag, which gets id 1. The later call with tagId=1 renames it to Свет,
        // so in title order the list reads 2=Газ before 1=Свет.
        assertEquals( "ok", status( run( "TagAddUpdate", "tagId=0", "tagTitle=Вода" ) ) );
        run( "TagAddUpdate", "tagTitle=Газ" );
        run( "TagAddUpdate", "tagId=1", "tagTitle=Свет" );

        Element tag = XMLUtils.getElement( run( "TagGet", "tagId=1" ), "tag" );
        assertEquals( "Свет", tag.getAttribute( "title" ) );
        assertEquals( "2=Газ,1=Свет", pairs( run( "TagGetList" ), "table" ) );

        run( "ContractTagAdd", "cid=10", "tagIds=1,2" );
        // Deleting tag 1 must also remove contract 10's link to it and keep the link to tag 2.
        assertEquals( "ok", status( run( "TagDelete", "tagId=1" ) ) );
        assertEquals( "2=Газ", pairs( run( "TagList" ), "tag_list" ) );
        // the deleted tag's links go with it
        assertEquals( List.of( "2" ), rows( "SELECT tid FROM gorod_contract_tag_" + MID ) );
    }

    @Test
    void contractTags() throws Exception
    {
        run( "TagAddUpdate", "tagTitle=А" );
        run( "TagAddUpdate", "tagTitle=Б" );
        run( "TagAddUpdate", "tagTitle=В" );

        // The answer splits tags into list_select, those linked to the contract, and
        // list_avaliable, the rest, using the element names as the server spells them.
        assertEquals( "ok", status( run( "ContractTagAdd", "cid=10", "tagIds=1,2" ) ) );
        Document list = run( "ContractTagList", "cid=10" );
        assertEquals( "1=А,2=Б", pairs( list, "list_select" ) );
        assertEquals( "3=В", pairs( list, "list_avaliable" ) );

        assertEquals( "ok", status( run( "ContractTagDelete", "cid=10", "tagIds=1,2" ) ) );
        list = run( "ContractTagList", "cid=10" );
        assertEquals( "", pairs( list, "list_select" ) );
        assertEquals( "1=А,2=Б,3=В", pairs( list, "list_avaliable" ) );
    }

    @Test
    void groupOperation() throws Exception
    {
        // No tag rows exist in this test; links are stored by id alone. With ifNotExist=1, the
        // existing 10|1 is not doubled, so each pair appears once.
        run( "ContractTagAdd", "cid=10", "tagIds=1" );

        run( "ContractGroupOperation", "type=add", "cids=10,11", "selectedTags=1,2", "ifNotExist=1" );
        assertEquals( List.of( "10|1", "10|2", "11|1", "11|2" ), rows( "SELECT cid, tid FROM gorod_contract_tag_" + MID + " ORDER BY cid, tid" ) );

        // without ifNotExist a link is added again
        run( "ContractGroupOperation", "type=add", "cids=11", "selectedTags=1" );
        assertEquals( List.of( "2" ), rows( "SELECT COUNT(*) FROM gorod_contract_tag_" + MID + " WHERE cid=11 AND tid=1" ) );

        // A group delete removes every copy of the link, the doubled 11|1 included.
        run( "ContractGroupOperation", "type=delete", "cids=10,11", "selectedTags=1" );
        assertEquals( List.of( "10|2", "11|2" ), rows( "SELECT cid, tid FROM gorod_contract_tag_" + MID + " ORDER BY cid, tid" ) );
    }

    @Test
    void refusals() throws Exception
    {
        // Each action is called without a cid, and TagDelete without a tagId. Every one must
        // answer error with a non-empty message and write no links.
        for( String action : new String[] { "ContractTagList", "ContractTagAdd", "ContractTagDelete", "TagDelete" } )
        {
            Document doc = run( action, "tagIds=1" );
            assertEquals( "error", status( doc ), action );
            assertTrue( doc.getDocumentElement().getTextContent().length() > 0, action );
        }
        assertEquals( List.of(), rows( "SELECT * FROM gorod_contract_tag_" + MID ) );
    }
}
