/*
 * Writes every tag that TagManager lists for mid under rootNode as a table, data and row
 * structure. Each row carries the tag's id and title attributes.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.Tag;
import seltevo.billing.server.gorod.bean.TagManager;

import java.sql.SQLException;
import java.util.List;

import org.w3c.dom.Element;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;

public class ActionTagGetList extends ActionBase
{
	@Override
	public void doAction() throws SQLException, BGException
	{
		if (mid <= 0) throw new BGIllegalArgumentException();

		TagManager tm = new TagManager(con, mid);
		List<Tag> tagList = tm.getTagList();

		// The table and data elements are created before the loop, so an empty tag list still
		// returns that structure, with no rows.
		Element table = createElement(rootNode, "table");
		Element data = createElement(table, "data");
		for (Tag t : tagList)
		{
			Element row = createElement(data, "row");
			row.setAttribute("id", String.valueOf(t.getId()));
			row.setAttribute("title", t.getTitle());
		}

	}
}
