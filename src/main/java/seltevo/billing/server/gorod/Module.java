/*
 * Keeps tag-to-contract links in step with contract lifecycle events, and names the package whose
 * server classes this module exposes. moduleAction dispatches on the event's runtime class. On
 * contract creation it links every tag listed in the pattern's XML. On deletion it removes all
 * tags from the contract. On a wrap it moves each tag from the old contract to the target
 * contract. Events flagged as checks change nothing, and each branch opens its own TagManager on
 * the context's connection for module mid.
 */
package seltevo.billing.server.gorod;

import seltevo.billing.server.ModuleBase;
import seltevo.billing.server.gorod.bean.Tag;
import seltevo.billing.server.gorod.bean.TagManager;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.seltevo.bgbilling.kernel.container.managed.ServerContext;
import ru.seltevo.bgbilling.kernel.event.Event;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractCreateEvent;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractDeleteEvent;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractWrapEvent;
import ru.seltevo.common.XMLUtils;

public class Module extends ModuleBase
{

    private static final String[] PACKAGES =
            {"seltevo.billing.server.gorod"};

    @Override
	public String[] getServerPackages()
    {
	return PACKAGES;
    }

    public void moduleAction(ServerContext ctx, int mid, Event event) throws Exception
    {
        // Read once before dispatch because every branch needs it. For a wrap this is the contract
        // the tags are taken from, while getToContractId gives the one they move to.
        int cid = event.getContractId();

        if (event instanceof ContractCreateEvent)
        {
            ContractCreateEvent cce = (ContractCreateEvent) event;

            // A check event writes no links; only the real creation does.
            if (!cce.isCheck())
            {
                Document doc = cce.getPattern().getData();
                if (doc != null)
                {
                    // A pattern whose data has no tags element anywhere leaves the new contract
                    // without tags.
                    Element tags = XMLUtils.selectElement(doc, "//tags");

                    if (tags != null)
                    {
                        TagManager tm = new TagManager(ctx.getConnection(), mid);

                        NodeList nodes = tags.getElementsByTagName("item");
                        for (int i = 0; i < nodes.getLength(); i++)
                        {
                            Element item = (Element) nodes.item(i);
                            // Each item needs a numeric tid attribute. A missing or non-numeric
                            // one makes Integer.parseInt throw NumberFormatException, and the
                            // remaining items are not linked. Example: <item tid="5"/> links tag 5
                            // to the new contract.
                            tm.linkTagToContract(cid, Integer.parseInt(item.getAttribute("tid")));
                        }
                    }
                }
            }
        }
        else if (event instanceof ContractDeleteEvent)
        {
            ContractDeleteEvent cde = (ContractDeleteEvent) event;

            if (!cde.isCheck())
            {
                TagManager tm = new TagManager(ctx.getConnection(), mid);

                // The full list is fetched before any deletion starts, so removing links does not
                // change the collection being iterated.
                List<Tag> tags = tm.getTagListForContract(cid);
                for (Tag t : tags)
                {
                    tm.deleteTagFromContract(cid, t.getId());
                }

            }
        }
        else if (event instanceof ContractWrapEvent)
        {
            ContractWrapEvent cwe = (ContractWrapEvent) event;
            int newCid = cwe.getToContractId();

            if (!cwe.isCheck())
            {
                TagManager tm = new TagManager(ctx.getConnection(), mid);
                List<Tag> oldContractTagList = tm.getTagListForContract(cid);
                for (Tag t: oldContractTagList)
                {
                    // The tag is linked to the target before it is unlinked from the source. A
                    // failure between the two calls therefore leaves the tag on both contracts
                    // rather than on neither.
                    tm.linkTagToContract(newCid, t.getId());
                    tm.deleteTagFromContract(cid, t.getId());
                }
            }
        }
    }
}
