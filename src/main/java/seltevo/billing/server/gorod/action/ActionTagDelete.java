/*
 * Deletes one tag through TagManager. It throws BGIllegalArgumentException when mid is not
 * positive or when tagId is 0, which is also its default when the parameter is missing.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.TagManager;

import java.sql.SQLException;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;

public class ActionTagDelete extends ActionBase
{
	@Override
	public void doAction() throws SQLException, BGException
	{
		int tagId = getIntParameter("tagId", 0);

		if (mid <= 0 || tagId == 0)
		{
			throw new BGIllegalArgumentException();
		}

		new TagManager(con, mid).deleteTag(tagId);
	}
}
