/*
 * Fills two lists for contract cid. list_avaliable gets every tag not yet linked to the contract,
 * and list_select gets the tags that are linked; each item carries the tag id and title. The tags
 * are read through three separate TagManager instances on the same connection.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.contract.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.Tag;
import seltevo.billing.server.gorod.bean.TagManager;

import java.sql.SQLException;
import java.util.Set;

import org.w3c.dom.Element;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;

/**
 * Получаем список доступных тэгов и список тэгов, прикрепленных к договору.
 * 
 * 
 */
public class ActionContractTagList extends ActionBase
{

    @Override
    public void doAction() throws SQLException, BGException
    {
        if (cid <= 0)
        {
            throw new BGIllegalArgumentException();
        }
        Element selectList = createElement(rootNode, "list_select");
        Element avaliableList = createElement(rootNode, "list_avaliable");

        // The linked tag ids are fetched as a set first, so each tag in the full list is filtered
        // with one lookup. With tags {1,2,3} and tag 2 linked, the available list gets 1 and 3.
        Set<Integer> existTags = new TagManager(con, mid).getTagSetForContract(cid);

        for (Tag tag : (new TagManager(con, mid)).getTagList())
        {
            if (!existTags.contains(tag.getId()))
            {
                addListItem(avaliableList, String.valueOf(tag.getId()), tag.getTitle());
            }
        }

        // список выбранных тэгов
        for (Tag tag : new TagManager(con, mid).getTagListForContract(cid))
        {
            addListItem(selectList, String.valueOf(tag.getId()), tag.getTitle());
        }
    }

}
