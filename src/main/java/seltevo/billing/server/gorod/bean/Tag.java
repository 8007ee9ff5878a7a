package seltevo.billing.server.gorod.bean;

import ru.seltevo.common.model.IdTitle;

/**
 * Tag ids and titles are copied one to one from firms by the converter.
 */
public class Tag extends IdTitle{
	//nothing to implements
}
