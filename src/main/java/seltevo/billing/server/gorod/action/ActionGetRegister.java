/*
 * Renders a stored register as a text file and writes it to the response. For each register item
 * it fills a per-tag line pattern from module settings with the subscriber name, contract id and
 * title, address, dates, account and sum. It then prepends header lines for the total sum, the
 * register type, the service account and an optional note. Addresses come from a contract address
 * parameter resolved through the address directory, and a configured default address is used when
 * none is found. Placeholders are filled by insertPatternPart, which drops a whole bracketed
 * segment when its value is blank.
 */
package seltevo.billing.server.gorod.action;

import seltevo.billing.common.TimeUtils;
import seltevo.billing.server.admin.bean.AddressStruct;
import seltevo.billing.server.contract.bean.ContractAddressParamValue;
import seltevo.billing.server.contract.bean.ContractParameterManager;
import seltevo.billing.server.gorod.action.base.ActionBase;
import seltevo.billing.server.gorod.bean.GorodParams;
import seltevo.billing.server.gorod.bean.Register;
import seltevo.billing.server.gorod.bean.RegisterItem;
import seltevo.billing.server.gorod.bean.RegisterItemManager;
import seltevo.billing.server.gorod.bean.RegisterMacrosProcessor;
import seltevo.billing.server.gorod.bean.RegisterManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.seltevo.bgbilling.common.BGException;
import ru.seltevo.bgbilling.common.BGIllegalArgumentException;
import ru.seltevo.bgbilling.common.BGMessageException;
import ru.seltevo.bgbilling.kernel.directory.address.AddressArea;
import ru.seltevo.bgbilling.kernel.directory.address.AddressCity;
import ru.seltevo.bgbilling.kernel.directory.address.AddressDirectoryManager;
import ru.seltevo.bgbilling.kernel.directory.address.AddressHouse;
import ru.seltevo.bgbilling.kernel.directory.address.AddressQuarter;
import ru.seltevo.bgbilling.kernel.directory.address.AddressStreet;
import ru.seltevo.common.Utils;

/**
 * Преобразует реестр в *.txt файл для выгрузки
 * 
 */
public class ActionGetRegister extends ActionBase
{

    @Override
    public void doAction() throws SQLException, BGException
    {
        GorodParams params = new GorodParams(moduleSetup);
        int id = getIntParameter("id", -1);

        if (mid <= 0 || id <= 0)
        {
            throw new BGIllegalArgumentException();
        }

        Register register = new RegisterManager(con, mid).getRegisterById(id);
        if (register == null)
        {
            throw new BGMessageException("Не найден реестр " + id);
        }

        // The pattern is chosen by the register's tag id. Every substitution consumes its
        // placeholder, so the pattern is reloaded at the end of each iteration for the next item.
        String registerPattern = params.getRegisterPattern(String.valueOf(register.getTagId()));
        RegisterMacrosProcessor summProcessor = new RegisterMacrosProcessor(params);
        List<RegisterItem> itemList = new RegisterItemManager(con, mid, moduleSetup).getRegisterItems(id);
        StringBuilder registerContent = new StringBuilder();
        // Only type 7 registers add to totalSumm, so every other type reports a file sum of 0.00.
        BigDecimal totalSumm = BigDecimal.ZERO;
        
        // Ends up holding the account of the last item, which becomes the #SERVICE value unless
        // headerAccount overrides it. With no items it stays 0.
        int account = 0;
        
        // The decimal separator is forced to a dot whatever the default locale is. The pattern
        // prints at least one integer digit and exactly two decimals: 1234.5 becomes "1234.50" and
        // zero becomes "0.00".
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        DecimalFormat format = new DecimalFormat("#############0.00", dfs);
        
        for(RegisterItem item : itemList)
        {
            // Runs parameter and directory lookups for every item, so the queries grow with the
            // register size.
            AddressStruct addressStruct = getAddressStruct(params, item.contractID);
            // Each call replaces only the first bracketed segment that contains the given key.
            registerPattern = insertPatternPart(registerPattern, "fio", item.fullname);
            // Добавим контракт и его номер в формат.
            registerPattern = insertPatternPart(registerPattern, "contractId", String.valueOf(item.contractID));
            registerPattern = insertPatternPart(registerPattern, "contractTitle", item.contract);

            if (!isEmptyAddress(addressStruct))
            {
                if (params.isDropGFromAddress())
                {
                    // Пытаемся убить в начале адреса символ " г. ".
                    String city = addressStruct.getCity().replaceAll("^\\s*г\\.\\s*", "");
                    registerPattern = insertPatternPart(registerPattern, "city", city);
                }
                else
                    registerPattern = insertPatternPart(registerPattern, "city", addressStruct.getCity());

                registerPattern = insertPatternPart(registerPattern, "street", addressStruct.getStreet());
                registerPattern = insertPatternPart(registerPattern, "house", addressStruct.getHouse());
                registerPattern = insertPatternPart(registerPattern, "frac", addressStruct.getFrac());
                registerPattern = insertPatternPart(registerPattern, "flat", addressStruct.getFlat());
            }
            else
            {
                String defaultAddress = params.getDefaultAddress();
                // ${cid} in the default address is replaced with the contract id. The whole
                // default goes into the city slot, while street, house, frac and flat are cleared
                // so that their segments are dropped.
                defaultAddress = defaultAddress.replace("${cid}", String.valueOf(item.contractID));
                
                registerPattern = insertPatternPart(registerPattern, "city", defaultAddress);
                registerPattern = insertPatternPart(registerPattern, "street", "");
                registerPattern = insertPatternPart(registerPattern, "house", "");
                registerPattern = insertPatternPart(registerPattern, "frac", "");
                registerPattern = insertPatternPart(registerPattern, "flat", "");
            }

            // dateFrom is the first day of the current month at export time and does not depend on
            // the register. dateTo is the register's own date. Both use the configured date
            // format.
            String dateFrom = TimeUtils.format(TimeUtils.getStartMonth(new Date()), params.getDateFormat());
            registerPattern = insertPatternPart(registerPattern, "dateFrom", dateFrom);
            registerPattern = insertPatternPart(registerPattern, "dateTo", TimeUtils.format(register.getDate().getTime(), params.getDateFormat()));

            registerPattern = insertPatternPart(registerPattern, "account", String.valueOf(item.account));

            // сумма выводится только для полного реестра (тип 7)
            if (register.getType() == Register.TYPE_7)
            {
                // RegisterMacrosProcessor derives the sum from the item's rest. The line shows the
                // rounded value, while totalSumm accumulates the unrounded one and is rounded once
                // for the header.
                BigDecimal summ = summProcessor.getSumm(item.rest);
                registerPattern = insertPatternPart(registerPattern, "summ", format.format(Utils.roundBigDecimalSumm(summ)));
                totalSumm = totalSumm.add(summ);
            }
            else
                registerPattern = insertPatternPart(registerPattern, "summ", "0");
            
            account = item.account;
            // Every line, header lines included, ends with CR LF.
            registerContent.append(registerPattern + "\r\n");
            
            registerPattern = params.getRegisterPattern(String.valueOf(register.getTagId()));
        }

        // если в настройках задан счет, то используем его
        int headerAccount = params.getHeaderAccount(register.getTagId());
        if (headerAccount >= 0)
            account = headerAccount;

        // Headers are inserted at position 0 in reverse order. The output starts with #FILESUM,
        // then #TYPE and #SERVICE, then, if enabled, #NOTE with an optional yyyy-MM-dd HH:mm:ss
        // timestamp, and then the item lines.
        if (params.isNote())
        {
            registerContent.insert(0, "\r\n");
            if (params.isNoteDate())
                registerContent.insert(0, TimeUtils.format(new Date(System.currentTimeMillis()),"yyyy-MM-dd HH:mm:ss"));
            
            registerContent.insert(0, "#NOTE ");
        }

        registerContent.insert(0, "\r\n");
        registerContent.insert(0, account);
        registerContent.insert(0, "#SERVICE ");
        
        registerContent.insert(0, "\r\n");
        registerContent.insert(0, register.getType());
        registerContent.insert(0, "#TYPE ");

        registerContent.insert(0, "\r\n");
        registerContent.insert(0, format.format(Utils.roundBigDecimalSumm(totalSumm)));
        registerContent.insert(0, "#FILESUM ");
        
        try
        {
            // Bytes are encoded with the charset configured for the register tag. A write or
            // encoding failure is printed and answered with an error.
            getResponseOut().write(registerContent.toString().getBytes(params.getRegisterEncoding(String.valueOf(register.getTagId()))));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new BGException(e.toString());
        }
    }

    /**
     * Returns null when the contract has no value for the configured address parameter, or when
     * its house id is not found in the directory. Otherwise it copies titles and house details
     * into an AddressStruct; area and quarter become null titles when their lookups return null.
     */
    private AddressStruct getAddressStruct(GorodParams params, int cid) throws SQLException
    {
        AddressStruct result = null;

        ContractAddressParamValue addressParam = new ContractParameterManager(con).getAddressParam(cid, params.getParamAddress());
        if (addressParam != null)
        {
            AddressDirectoryManager addressDirectoryManager = new AddressDirectoryManager(con);

            AddressHouse addressHouse = addressDirectoryManager.getAddressHouse(addressParam.getHouseId());
            if (addressHouse != null)
            {
                // Т.к. area может не указываться.
                AddressArea addressArea = addressDirectoryManager.getAddressArea(addressHouse.getAreaId());
                AddressStreet addressStreet = addressDirectoryManager.getAddressStreet(addressHouse.getStreetId());
                
                // Т.к. quarter может не указываться.
                int quarterId = addressHouse.getQuarterId();
                AddressQuarter addressQuarter = addressDirectoryManager.getAddressQuarter(quarterId);
                AddressCity addressCity = addressDirectoryManager.getAddressCity(addressStreet.getCityId());

                result = new AddressStruct();
                result.setIndex(addressHouse.getPostIndex());
                result.setCity(addressCity.getTitle());
                result.setArea(addressArea != null ? addressArea.getTitle() : null);
                result.setQuarter(addressQuarter != null ? addressQuarter.getTitle() : null);
                
                result.setStreet(addressStreet.getTitle());
                result.setHouse(String.valueOf(addressHouse.getHouse()));
                result.setFrac(addressHouse.getFrac());
                result.setFlat(addressParam.getFlat());
                result.setRoom(addressParam.getRoom());
                result.setPod(String.valueOf(addressParam.getPod()));
                result.setFloor(String.valueOf(addressParam.getFloor()));
                result.setComment(addressParam.getComment());
            }
        }

        return result;
    }

    /**
     * An address counts as empty when it is null or when city, street, house and flat are all
     * empty strings. Frac is not part of the test, so an address with only a fraction still counts
     * as empty.
     */
    private boolean isEmptyAddress(AddressStruct addressStruct)
    {
        boolean result = false;
        if (addressStruct == null)
            result = true;
        else
            if (addressStruct.getCity().equals("") && addressStruct.getStreet().equals("") && addressStruct.getHouse().equals("") && addressStruct.getFlat().equals(""))
                result = true;
        return result;
    }
	
    /**
     * Compiled patterns are kept per key in a static concurrent map shared by all instances and
     * threads, so later calls reuse them instead of compiling again.
     */
    private static Map<String,Pattern> insertPartPatterns = new ConcurrentHashMap<String,Pattern>(12);
    private String insertPatternPart(String pattern, String key, String value)
    {
        // Можно сегментировать pattern по ключам.
        StringBuilder result = new StringBuilder(pattern.length());
        Pattern p = insertPartPatterns.get(key);
        if (p == null)
        {
            // Matches "[prefix${key}suffix]". Prefix and suffix may hold word characters, Cyrillic
            // letters, the punctuation , . : ; whitespace, brackets, parentheses, slashes and #.
            // The key is inserted into the regex unescaped. Example: "[, ${house}]" with value
            // "12" becomes ", 12".
            p = Pattern.compile("\\[([\\w\u0430-\u044f\u0410-\u042f\\,\\.\\:\\;\\s\\[\\]\\(\\)\\\\/#]*)\\$\\{"+key+"\\}([\\w\u0430-\u044f\u0410-\u042f\\,\\.\\:\\;\\s\\[\\]\\(\\)\\\\/#]*)\\]");
            insertPartPatterns.put(key, p);
        }
        
        Matcher m = p.matcher(pattern);
        if ( m.find() )
        {
            // A blank value removes the whole bracketed segment, prefix and suffix included, so no
            // dangling separators remain.
            if ( Utils.notBlankString(value) )
            {
                result.append(pattern.substring(0, m.start()));
                // Убираем запятую в начале, если подстановка идет с начала строки.
                String prefix = m.group(1);
                // result is empty only when the match begins at index 0. So "[, ${city}]" at the
                // very start with city "X" yields "X" instead of ", X".
                if ( prefix.startsWith(",") && result.length() == 0 )
                    prefix = prefix.substring(1);
                result.append(prefix);
                result.append(value);
                result.append(m.group(2));
                result.append(pattern.substring(m.end()));
            }
            else
            {
                result.append(pattern.substring(0, m.start()));
                result.append(pattern.substring(m.end()));
            }
        }
        else
            result.append(pattern);
        
        return result.toString();
    }


}
