/*
 * Plain id and title holder for firm rows read by the converter.
 */
package seltevo.billing.server.gorod.utils;

import ru.seltevo.common.model.IdTitle;

public class Firms extends IdTitle{

}
