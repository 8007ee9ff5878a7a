/*
 * Builds a difference register from two full registers (type 7) of the same tag, one dated date1
 * and one dated date2. Both full registers must already exist, otherwise a message naming the
 * missing date is thrown. Any type 3 and type 9 register already stored for date2 and the tag is
 * deleted first. RegisterItemManager then computes and writes the new difference from the two
 * register ids.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.common.TimeUtils;
import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.Register;
import seltevo.billing.server.gorod.bean.RegisterItemManager;
import seltevo.billing.server.gorod.bean.RegisterManager;

import java.sql.SQLException;
import java.util.Calendar;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;
import ru.seltevo.bgbilling.common.BGMessageException;

/**
 * Cоздает реестр разности двух реестров
 * 
 */
public class ActionCreateDiffRegister extends ActionBase
{
    @Override
    public void doAction() throws SQLException, BGException
    {
       
        RegisterManager manager = new RegisterManager(con, mid);
        Calendar fromDate = TimeUtils.convertDateToCalendar(getDateParameter("date1"));
        Calendar toDate = TimeUtils.convertDateToCalendar(getDateParameter("date2"));
        int tagID = getIntParameter("tag", -1);

        // The module id, both dates and a positive tag id are required. The -1 default for tag
        // means a missing parameter fails here.
        if (mid <= 0 || fromDate == null || toDate == null || tagID <= 0)
        {
            throw new BGIllegalArgumentException();
        }
        
        // 7 - полный реестр
        Register oldRegister = manager.getRegister(Register.TYPE_7, fromDate, tagID);
        if (oldRegister == null)
            throw new BGMessageException("Не найден реестр за " + TimeUtils.formatDate(fromDate));
        
        Register newRegister = manager.getRegister(Register.TYPE_7, toDate, tagID);
        if (newRegister == null)
            throw new BGMessageException("Не найден реестр за " + TimeUtils.formatDate(toDate));
        
        // удаляем ранее созданные разности реестров
        Register register = manager.getRegister(Register.TYPE_3, toDate, tagID);
        if (register != null)
            manager.deleteRegister(register.getId());
        register = manager.getRegister(Register.TYPE_9, toDate, tagID);
        if (register != null)
            manager.deleteRegister(register.getId());
        
        // получаем и пишем в базу увеличение и отключение
        RegisterItemManager itemManager = new RegisterItemManager(con, mid, moduleSetup);
        // Ids are passed older register first, then newer. The created rows are dated toDate and
        // carry tagID.
        itemManager.createRegisterDiff(oldRegister.getId(), newRegister.getId(), toDate, tagID);
    }
}
