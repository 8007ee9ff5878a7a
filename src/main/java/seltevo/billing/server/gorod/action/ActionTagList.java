/*
 * Builds a tag_list element and passes each tag's id and title to addListItem. It extends the
 * contract package's ActionBase and, unlike the other tag actions, does not check mid.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.server.contract.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.Tag;
import seltevo.billing.server.gorod.bean.TagManager;

import org.w3c.dom.Element;

public class ActionTagList extends ActionBase
{
	@Override
	public void doAction() throws Exception
	{
		Element list = createElement(rootNode, "tag_list");

		for (Tag tag : new TagManager(con, mid).getTagList())
			addListItem(list, String.valueOf(tag.getId()), tag.getTitle());
	}
}
