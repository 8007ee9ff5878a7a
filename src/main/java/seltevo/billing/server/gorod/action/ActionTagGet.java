/*
 * Looks up one tag by the tagId request parameter and writes it under rootNode as a tag element
 * with id and title attributes.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.Tag;
import seltevo.billing.server.gorod.bean.TagManager;

import java.sql.SQLException;

import org.w3c.dom.Element;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;

public class ActionTagGet extends ActionBase
{
	@Override
	public void doAction() throws SQLException, BGException
	{
		// mid is checked first, so an invalid mid fails even when no tagId is given.
		if (mid <= 0) throw new BGIllegalArgumentException();

		int tagId = getIntParameter("tagId", 0);
		// A missing, zero or negative tagId is not an error: the response just has no tag element.
		if (tagId > 0)
		{
			Tag tag = new TagManager(con, mid).getTagById(tagId);
			Element tagElem = createElement(rootNode, "tag");
			tagElem.setAttribute("id", String.valueOf(tag.getId()));
			tagElem.setAttribute("title", tag.getTitle());
		}
	}
}
