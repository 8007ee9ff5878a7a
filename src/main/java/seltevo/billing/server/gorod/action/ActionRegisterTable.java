/*
 * Lists registers dated between date1 and date2 as rows of a table element, each row carrying the
 * id, date, type string, tag title and item count. Tag titles are loaded once into a map from the
 * module's gorod_tag table, so each row needs only a lookup. Item counts are queried per register
 * through RegisterItemManager.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.common.TimeUtils;
import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.Register;
import seltevo.billing.server.gorod.bean.RegisterItemManager;
import seltevo.billing.server.gorod.bean.RegisterManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;

/**
 * Формирование таблицы реестров
 * 
 */
public class ActionRegisterTable extends ActionBase
{

    @Override
    public void doAction() throws SQLException, BGException
    {
        if (mid <= 0)
        {
            throw new BGIllegalArgumentException();
        }
        Element table = createElement(rootNode, "table");
        Element data = createElement(table, "data");

        Calendar date1 = TimeUtils.convertDateToCalendar(getDateParameter("date1"));
        Calendar date2 = TimeUtils.convertDateToCalendar(getDateParameter("date2"));

        // id и название тега
        Map<Integer, String> tagTitles = new HashMap<Integer, String>();
        // The table name includes the module id, so each module instance reads its own tag table.
        String query = "SELECT id, title FROM gorod_tag_" + mid;
        PreparedStatement ps = con.prepareStatement(query);
        ResultSet rs = ps.executeQuery();
        // If two rows share an id, the later title replaces the earlier one in the map.
        while (rs.next())
            tagTitles.put(rs.getInt(1), rs.getString(2));
        rs.close();
        ps.close();

        RegisterItemManager itemManager = new RegisterItemManager(con, mid, moduleSetup);
        for (Register register : new RegisterManager(con, mid).getRegisterList(date1, date2))
        {
            Element row = createElement(data, "row");
            row.setAttribute("id", String.valueOf(register.getId()));
            row.setAttribute("date", TimeUtils.formatDate(register.getDate()));
            row.setAttribute("type", register.getTypeString());

            String tag = tagTitles.get(register.getTagId());
            // A register whose tag id has no row in the tag table is shown with "???" as its tag.
            if (tag == null)
            {
                tag = "???";
            }
            row.setAttribute("tag", tag);
            // Issues one count query per register, so the query count grows with the number of
            // rows shown.
            row.setAttribute("count", String.valueOf(itemManager.getRegisterItemCount(register.getId())));
        }
    }
}
