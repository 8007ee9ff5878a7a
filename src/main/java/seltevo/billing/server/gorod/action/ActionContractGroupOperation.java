/*
 * Applies one bulk tag change to many contracts. Type "add" links each selected tag to each listed
 * contract, and type "delete" unlinks them. Contract ids and tag ids arrive as lists parsed by
 * Utils.toIntegerList, and the work is a nested loop over contracts and tags. doAction stores a
 * TagManager in manager before either helper runs, and both helpers depend on it.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.TagManager;

import java.util.List;
import java.util.Set;

import ru.seltevo.common.Utils;

/**
 * Групповое добавление и удаление тэгов у списка абонентов.
 * 
 */
public class ActionContractGroupOperation extends ActionBase
{
    private TagManager manager;
    
    @Override
    public void doAction() throws Exception
    {
        manager = new TagManager(con, mid);
        String type = getParameter("type");
        String cids = getParameter("cids");
        // Only the value 1 turns on the existence check in addTags. Any other value, including the
        // default -1, links every pair without checking.
        int ifNotExist = getIntParameter("ifNotExist", -1);
        String tags = getParameter("selectedTags");
        
        // A blank contract list skips both operations, and type is compared only after this check.
        if (Utils.notBlankString(cids))
        {
            if (type.equals("add"))
                addTags(cids, tags, ifNotExist);
            
            if (type.equals("delete"))
                deleteTags(cids, tags);
        }
    }
    
    private void addTags(String cids, String tags, int ifNotExist)
    {
        boolean addNotExist = ifNotExist == 1;
        List<Integer> cidList = Utils.toIntegerList(cids);
        List<Integer> tagList = Utils.toIntegerList(tags);
        
        if (addNotExist)
        {
            for(int contractId : cidList)
            {
                // The contract's existing tags are loaded once, before any linking for that
                // contract. For contract 10 with tags {1,2} and selectedTags "2,3", only tag 3 is
                // linked.
                Set<Integer> tagSet = manager.getTagSetForContract(contractId);
                    
                for(int tid : tagList)
                {
                    if (!tagSet.contains(tid))
                        manager.linkTagToContract(contractId, tid);
                }
            }
        }
        else
        {
            for(int contractId : cidList)
            {
                // Every contract/tag pair is linked, regardless of what is already attached.
                for(int tid : tagList)
                    manager.linkTagToContract(contractId, tid);
            }
        }
    }
    
    private void deleteTags(String cids, String tags)
    {
        for (int contractId : Utils.toIntegerList(cids))
        {
            for (int tagId : Utils.toIntegerList(tags))
                manager.deleteTagFromContract(contractId, tagId);
        }
    }
}
