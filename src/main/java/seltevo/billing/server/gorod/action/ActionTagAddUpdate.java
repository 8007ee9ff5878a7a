/*
 * Creates a tag when tagId is absent or zero, and otherwise renames the tag with that id. Both
 * paths require a positive module id.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.Tag;
import seltevo.billing.server.gorod.bean.TagManager;

import java.sql.SQLException;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;

/**
 * Добавляет новый или обновляет существующий тэг
 * 
 * 
 */
public class ActionTagAddUpdate extends ActionBase
{
    @Override
    public void doAction() throws SQLException, BGException
    {
        if (mid <= 0)
        {
            throw new BGIllegalArgumentException();
        }
        // Zero, which is also the default when the parameter is absent, selects the insert path.
        // Any other value, negatives included, goes to updateTag.
        int tagId = getIntParameter("tagId", 0);
        if (tagId == 0)
        {
        	String tagTitle = getParameter("tagTitle", "");
            new TagManager(con, mid).addTag(tagTitle);
        }
        else
        {            
            String tagTitle = getParameter("tagTitle", "");
            // Only the title and id are set on the new Tag before it is handed to updateTag.
            Tag tag = new Tag();
            tag.setTitle(tagTitle);
            tag.setId(tagId);
            new TagManager(con, mid).updateTag(tag);
        }
    }
}
