/*
 * Builds and compares register rows in the table gorod_register_item_<mid>. createFullRegister
 * replaces the type 7 register for a date and tag, selects the tagged active contracts with their
 * address and latest balance, and inserts one row per contract. createRegisterDiff compares two
 * stored registers by contract id: changed or new rows go to a new type 3 register, and rows that
 * disappeared go to a new type 9 register. Both builders insert through addRegisterItem, which
 * prepares one statement and reuses it.
 */
package seltevo.billing.server.gorod.bean;

import seltevo.billing.common.TimeUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.seltevo.common.Preferences;
import ru.seltevo.common.Utils;

/**
 * Класс для работы с данными реестра
 */
public class RegisterItemManager
{
    /**
     * When true, createRegisterDiff prints each deleted, edited and added item to standard output.
     */
    private static final boolean debug = false;

    private Connection con;
    private int mid;

    private GorodParams params;
    /**
     * Pairs from the account.gr.<groups>=<account> setup entries, in the order the setup map
     * iterates them. getContractGroupAccount takes the first overlapping mask, so when masks
     * overlap this order picks the account.
     */
    private AccountEntry[] groupsAccounts;

    /**
     * One setup pair: a group bit mask and its account.
     */
    private class AccountEntry
    {
        private long groups;
        private int account;
    }

    public RegisterItemManager(Connection con, int mid, Preferences moduleSetup)
    {
        this.con = con;
        this.mid = mid;

        params = new GorodParams(moduleSetup);

        // счета договоров по группам: account.gr.<groups>=<account>
        List<AccountEntry> groupsAccounts = new ArrayList<RegisterItemManager.AccountEntry>();
        for (Map.Entry<String, String> e : moduleSetup.sub("account.gr.").entrySet())
        {
            AccountEntry a = new AccountEntry();
            // A non-numeric key becomes mask 0, which overlaps no group bits, so that entry never
            // matches. A non-numeric value gives account 0.
            a.groups = Utils.parseLong(e.getKey(), 0);
            a.account = Utils.parseInt(e.getValue(), 0);
            groupsAccounts.add(a);
        }

        this.groupsAccounts = new AccountEntry[groupsAccounts.size()];
        // The array is sized exactly to the list, so toArray fills and returns that same array.
        this.groupsAccounts = groupsAccounts.toArray(this.groupsAccounts);
    }

    /**
     * Reads the account.<tagID> setup entry as an int, with 0 as the default. This is the fallback
     * account for a whole register.
     */
    private int getTagAccount(int tagID)
    {
        return Utils.parseInt(params.getTagAccounts().get(String.valueOf(tagID)), 0);
    }

    /**
     * Returns the account of the first entry whose mask shares a bit with gr, otherwise
     * defaultAccount. Example: gr 6 (bits 110) and mask 4 give 4, which is above 0, so it matches;
     * with mask 1 the result is 0 and the search goes on.
     */
    private int getContractGroupAccount(final long gr, final int defaultAccount)
    {
        for (AccountEntry e : groupsAccounts)
        {
            if ((gr & e.groups) > 0)
            {
                return e.account;
            }
        }

        return defaultAccount;
    }

    /**
     * Создает реестры разницы (reg3 и reg9) между двумя реестрами
     */
    public void createRegisterDiff(int fromID, int toID, Calendar date, int tagID) throws SQLException
    {
        // Indexed by contract id for lookups while the old register is walked. If toID holds the
        // same contract twice, only the last row read is kept.
        Map<Integer, RegisterItem> newRegister = new HashMap<Integer, RegisterItem>();
        for (RegisterItem item : getRegisterItems(toID))
        {
            newRegister.put(item.contractID, item);
        }

        RegisterManager manager = new RegisterManager(con, mid);

        // сохраняем reg3
        Register register3 = new Register();
        register3.setType(Register.TYPE_3);
        register3.setDate(date);
        register3.setTagId(tagID);
        // Both difference registers are added before any row is written, because the inserts need
        // their ids.
        manager.addRegister(register3);
        int reg3ID = register3.getId();

        // сохраняем reg9
        Register register9 = new Register();
        register9.setType(Register.TYPE_9);
        register9.setDate(date);
        register9.setTagId(tagID);
        manager.addRegister(register9);
        int reg9ID = register9.getId();

        try
        {
            PreparedStatement psInsert = null;
            List<RegisterItem> oldRegister = getRegisterItems(fromID);

            for (RegisterItem oldItem : oldRegister)
            {
                // remove both looks up and takes out the matching new row. After this loop the map
                // holds only contracts that are absent from the old register.
                RegisterItem newItem = newRegister.remove(oldItem.contractID);
                if (newItem == null)
                {
                    // удалили контракт/услугу
                    if (debug)
                    {
                        System.out.println("DELETED " +
                                oldItem.address + " " + oldItem.contractID + " " + oldItem.rest);
                    }
                    // The contract is missing from toID, so its old data goes into reg9.
                    psInsert = addRegisterItem(reg9ID, oldItem, psInsert);
                }
                else if (!newItem.equals(oldItem))
                {
                    // добавили, отредактировали
                    if (debug)
                    {
                        System.out.println("EDITED " +
                                newItem.address + " " + newItem.contractID + " " + newItem.rest);
                    }
                    // The contract is in both registers but its contract, fullname or address
                    // differs, so the new data goes into reg3.
                    psInsert = addRegisterItem(reg3ID, newItem, psInsert);
                }
            }

            // The leftovers are contracts found only in toID. They go into reg3 in HashMap order,
            // not in the order they were read.
            for (RegisterItem newItem : newRegister.values())
            {
                if (debug)
                {
                    System.out.println("ADDED " +
                            newItem.address + " " + newItem.contractID + " " + newItem.rest);
                }
                psInsert = addRegisterItem(reg3ID, newItem, psInsert);
            }

            // psInsert is still null when no row was written, because it is prepared only on first
            // use.
            if (psInsert != null) {
                psInsert.close();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            // Unfinished differences are removed, so no partial reg3 or reg9 is left.
            manager.deleteRegister(reg3ID);
            manager.deleteRegister(reg9ID);
            // The try block throws only SQLException or unchecked exceptions, so Java's precise
            // rethrow lets this compile under throws SQLException.
            throw e;
        }
    }

    /**
     * возвращает таблицу с данными реестра
     */
    public List<RegisterItem> getRegisterItems(int registerID) throws SQLException
    {
        List<RegisterItem> result = new ArrayList<RegisterItem>();

        try
        {
            Statement st = con.createStatement();
            // No ORDER BY, so rows come back in database order. An unknown or empty register gives
            // an empty list.
            ResultSet rs = st.executeQuery("SELECT * FROM gorod_register_item_" + mid + " WHERE rid=" + registerID);
            while( rs.next() )
            {
                RegisterItem item = new RegisterItem();
                item.contractID = rs.getInt("cid");
                item.contract = rs.getString("contract");
                item.fullname = rs.getString("fullname");
                item.address = rs.getString("address");
                item.account = rs.getInt("account");
                item.rest = rs.getFloat("rest");
                result.add(item);
            }
            rs.close();
            st.close();
        }
        catch( Exception e )
        {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * возвращает количество записей в реестре
     */
    public int getRegisterItemCount(int registerID) throws SQLException
    {
        int result = 0;

        try
        {
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM gorod_register_item_" +
                                            mid + " WHERE rid=" + registerID);
            // COUNT(*) always returns one row, so result stays 0 only for an empty register.
            if( rs.next() )
            {
                result = rs.getInt(1);
            }
            rs.close();
            st.close();
        }
        catch( Exception e )
        {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Создает полнЫй регистр Register и соответствующие записи RegisterItem по договорам с заданным тегом.
     * @param date дата
     * @param tagID идентификатор тега
     */
    public Register createFullRegister(Calendar date, int tagID) throws SQLException
    {
        // Fallback for each contract whose groups match no account.gr entry.
        int account = getTagAccount(tagID);

        RegisterManager manager = new RegisterManager(con, mid);

        // An existing type 7 register for this date and tag is deleted first, so repeating the
        // call replaces it instead of adding a second one.
        Register register = manager.getRegister(Register.TYPE_7, date, tagID);
        if (register != null)
        {
            manager.deleteRegister(register.getId());
        }

        // сохраняем
        Register result = new Register();
        result.setType(Register.TYPE_7);
        result.setDate(date);
        result.setTagId(tagID);
        manager.addRegister(result);
        int rid = result.getId();

        try
        {
            String query = null;
            Statement st = con.createStatement();

            // попытаемся предварительно удалить такую таблицу:
            st.executeUpdate("DROP TABLE IF EXISTS gorod_balance");

            // Создает таблицу с полями cid, mm и yy в которой будут
            // максимальные (с точки зрения даты) месяц и год по каждому клиенту
            query = "CREATE TABLE gorod_balance( UNIQUE(cid) ) "
                    + "SELECT cid, (MAX(yy*12+(mm-1))%12+1) AS mm, "
                    + "FLOOR(MAX(yy*12+(mm-1)) / 12) AS yy "
                    + "FROM contract_balance GROUP BY cid";
            // yy*12+(mm-1) turns a year and month into one month count, so MAX finds each
            // contract's latest month, and the outer expressions split it back. Example: yy 10, mm
            // 12 gives 131 and yy 11, mm 1 gives 132; the max, 132, gives mm = 132%12+1 = 1 and yy
            // = FLOOR(132/12) = 11.
            st.executeUpdate(query);

            // Each contract is joined to its fullname parameter, to its address parameter resolved
            // through house, street and city, and to the balance row of its latest month. The
            // balance is the negated summa1+summa2-summa3-summa4; for example 100+0-30-0 gives
            // -70. Only contracts kept are those that started by date, have not ended before it,
            // have a group bit in the mask, are not deleted and carry tagID.
            query = "SELECT contract.id, contract.title, cpn.val, city.title, street.title, house.house, house.frac, cp.flat, " +
                    "(-(cb.summa1 + cb.summa2 - cb.summa3 - cb.summa4)) AS balance, " +
                    "cp.hid, b.yy, b.mm, contract.gr " +
                    "FROM contract " +
                    "LEFT JOIN contract_parameter_type_1 AS cpn ON contract.id=cpn.cid AND cpn.pid=? " +
                    "LEFT JOIN contract_parameter_type_2 AS cp ON contract.id=cp.cid AND cp.pid=? " +
                    "LEFT JOIN address_house AS house ON cp.hid=house.id " +
                    "LEFT JOIN address_street AS street ON house.streetid=street.id " +
                    "LEFT JOIN address_city AS city ON street.cityid=city.id " +
                    "LEFT JOIN gorod_balance AS b ON contract.id=b.cid " +
                    "LEFT JOIN contract_balance AS cb ON contract.id=cb.cid " +
                    "AND cb.yy=b.yy AND cb.mm=b.mm " +
                    "WHERE contract.date1<=? AND (contract.date2 IS NULL OR ?<=contract.date2) AND " +
                    "contract.gr&?>0 AND contract.del=0 " +
                    "AND contract.id IN ( SELECT t.cid FROM gorod_contract_tag_" + mid + " AS t " +
                    		                 "WHERE t.tid=?)";

            PreparedStatement ps = con.prepareStatement(query);

            Date sqlDate = TimeUtils.convertCalendarToSqlDate(date);
            // Values follow the placeholders in order: fullname pid, address pid, the date for
            // both ends of the contract period, the group mask, then the tag id.
            ps.setInt(1, params.getParamFullName());
            ps.setInt(2, params.getParamAddress());
            ps.setDate( 3, sqlDate );
            ps.setDate( 4, sqlDate );
            // With the default mask 0, contract.gr&0 is 0 for every contract, so the register gets
            // no rows.
            ps.setLong(5, params.getGroupMask());
            ps.setInt(6, tagID);

            PreparedStatement psInsert = null;
            // Reused for every row; makeAddress clears it first.
            StringBuffer address = new StringBuffer();
            RegisterItem item;

            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                item = new RegisterItem();

                item.contractID = rs.getInt(1);
                item.contract = rs.getString(2);
                item.fullname = rs.getString(3);
                makeAddress(address, rs, item.contractID);
                item.address = address.toString();
                long gr = rs.getLong(13);
                item.account = this.getContractGroupAccount(gr, account);
                // Column 9 is the balance. If a contract has no balance row, the LEFT JOIN gives
                // NULL, which getFloat reads as 0.
                item.rest = rs.getFloat(9);

                // Rows with a blank fullname are not inserted, as decided inside addRegisterItem.
                psInsert = addRegisterItem(rid, item, psInsert);
            }
            rs.close();
            ps.close();
            if (psInsert != null) {
                psInsert.close();
            }

            st.executeUpdate("DROP TABLE IF EXISTS gorod_balance");

            st.close();
        }
        catch( Exception e ) {
            e.printStackTrace();
            // An unfinished register is removed, so no empty or partial register is left.
            manager.deleteRegister(rid);
            throw e;
        }

        return result;
    }

    /**
     * Reads columns 4 to 8 and writes city,street,house plus fraction,flat. Example: "г. C", "S",
     * "5", "2", "10" gives "C,S,5/2,10" when dropping is on. If city, street, house or flat is
     * null, default.address is used with ${cid} replaced by the contract id.
     */
    private void makeAddress(StringBuffer address, ResultSet rs, int cid)
        throws SQLException
    {
        address.setLength(0);
        String city = rs.getString(4);
        String street = rs.getString(5);
        String house = rs.getString(6);
        String fract = rs.getString(7);
        String flat = rs.getString(8);
        if (city != null && street != null && house != null && flat != null)
        {
            if (params.isDropGFromAddress())
            {
                // Removes a leading "г." and the spaces around it; other prefixes stay.
                city = city.replaceAll("^\\s*г\\.\\s*", "");
            }

            address.append(city);
            address.append( "," );
            address.append( street );
            address.append( "," );
            address.append( house );
            if (Utils.notEmptyString(fract))
            {
                // Only a fraction that starts with a digit gets a slash: "2" gives 5/2, while "a"
                // gives 5a.
                if (Character.isDigit(fract.charAt(0)))
                {
                    address.append("/");
                }
                address.append(fract);
            }
            address.append("," );
            address.append( flat );
        }
        else
        {
            address.append(
                    params.getDefaultAddress().replace("${cid}", String.valueOf(cid)));
        }
    }

    /**
     * Добавляет запись запись в RegisterItem
     *
     * @param registerID ссылка на Register
     * @param item данные записи
     * @param psInsert подготовленный запрос
     *
     * @return подготовленный запрос
     *
     * @throws SQLException
     */
    private PreparedStatement addRegisterItem( int registerID, RegisterItem item,
    		                                   PreparedStatement psInsert )
        throws SQLException
    {
        // The statement is prepared on the first call and returned, so callers pass it back in for
        // every row and close it themselves.
        if (psInsert == null)
        {
            String query = "INSERT INTO gorod_register_item_" + mid + " " +
            		"SET rid=?, cid=?, contract=?, fullname=?, address=?, account=?, rest=?";
            psInsert = con.prepareStatement( query );
        }

        // A blank fullname skips the insert, but the statement is still returned for the next
        // call.
        if (Utils.notBlankString( item.fullname ))
        {
            psInsert.setInt( 1, registerID );
            psInsert.setInt( 2, item.contractID );
            psInsert.setString( 3, item.contract );
            psInsert.setString( 4, item.fullname );
            psInsert.setString( 5, item.address );
            psInsert.setInt( 6, item.account );
            psInsert.setFloat( 7, item.rest );
            psInsert.executeUpdate();
        }

        return psInsert;
    }
}
