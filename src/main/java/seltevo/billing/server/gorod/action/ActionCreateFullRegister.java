/*
 * Creates a full register for one tag on the given date by delegating to
 * RegisterItemManager.createFullRegister. It first checks that the module id, the date and a
 * positive tag id are present.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.common.TimeUtils;
import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.RegisterItemManager;

import java.sql.SQLException;
import java.util.Calendar;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;

/**
 * Cоздает полный реестр
 * 
 */
public class ActionCreateFullRegister extends ActionBase
{

    @Override
    public void doAction() throws SQLException, BGException
    {
        Calendar date = TimeUtils.convertDateToCalendar(getDateParameter("date"));
        // A missing tag parameter yields -1, which the check below rejects.
        int tagID = getIntParameter("tag", -1);

        if (mid <= 0 || date == null || tagID <= 0)
        {
            throw new BGIllegalArgumentException();
        }

        new RegisterItemManager(con, mid, moduleSetup).createFullRegister(date, tagID);
    }

}
