/*
 * Links each tag id from the tagIds parameter to contract cid. A request without a positive
 * contract id is rejected.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.contract.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.TagManager;

import java.sql.SQLException;
import java.util.List;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;
import ru.seltevo.common.Utils;

/**
 * Добавляет тэги к договору
 * 
 * 
 */
public class ActionContractTagAdd extends ActionBase
{

    @Override
    public void doAction() throws SQLException, BGException
    {
        if (cid <= 0)
        {
            throw new BGIllegalArgumentException();
        }
        List<String> tagIds = Utils.toList(getParameter("tagIds", ""));

        TagManager tm = new TagManager(con, mid);
        for (String tagIdText : tagIds)
        {
            // A non-numeric entry throws NumberFormatException and stops the loop, leaving earlier
            // tags already linked. Zero and negative ids are skipped.
            int tid = Integer.parseInt(tagIdText);
            if (tid > 0)
            {
                tm.linkTagToContract(cid, tid);
            }
        }
    }

}
