package seltevo.billing.server.gorod.bean;

import ru.seltevo.common.ParameterMap;
import ru.seltevo.common.Preferences;
import ru.seltevo.common.Utils;

/**
 * Параметры модуля, считанные из файла настроек (Preferences)
 */
public class GorodParams
{
    /**
     * Used only when neither register.pattern.<tagId> nor register.pattern is set.
     */
    public static final String DEFAULT_PATTERN = "[${fio}][;${city}][,${street}][,${house}][${frac}][,${flat}][;${contractTitle}][;${summ}][;;;;${account}][:${contractId}]";

    private Preferences moduleSetup = null;

    /** параметр под адрес */
    private int paramAddress;
    /** параметр под ФИО */
    private int paramFullName;
    /** маска групп для биллинга */
    private long groupMask;
    /** адрес по умолчанию */
    private String defaultAddress;
    /** использовать ли поле примечание */
    private boolean isNote = false;
    /** вставлять ли дату в примечание */
    private boolean isNoteDate = false;
    /** признак условия "остаток больше нуля" */
    private boolean isRestGreaterZero = false;
    /** признак замены номера договора на его title */
    private boolean isReplaceTitleToCid = false;
    /** выбрасывать префикс "г." из названия города в адресе */
    private boolean dropGFromAddress = true;
    /** привязка реестров к лицевым счетам, собирается по параметрам вида account.<TAG_ID> */
    private ParameterMap tagAccounts;
    /**
     * лицевые счета по параметрам вида {@code header.account.<TAG_ID>}
     */
    private ParameterMap headerAccounts = null;
    /**
     * процедура выбора итоговой суммы остатка
     */
    private String summFunction = "SALDO";
    /**
     * Формат даты
     */
    private String dateFormat = null;

    /**
     * All fields are read once here; later edits to the Preferences reach only getRegisterPattern
     * and getRegisterEncoding.
     */
    public GorodParams( Preferences moduleSetup )
    {
        this.moduleSetup = moduleSetup;

        paramAddress = moduleSetup.getInt( "param.address", 0 );
        paramFullName = moduleSetup.getInt( "param.fullname", 0 );

        // Keys keep only the part after the prefix, so account.5=100 is looked up with the key
        // "5".
        tagAccounts = moduleSetup.sub( "account." );
        groupMask = moduleSetup.getLong( "group.mask", 0 );

        defaultAddress = moduleSetup.get( "default.address", "" );
        // A flag is on only when its value parses to exactly 1, so the default "0" overrides the
        // field's initial true.
        dropGFromAddress = Utils.parseInt( moduleSetup.get( "drop.g.from.address", "0" ) ) == 1;

        // RegisterMacrosProcessor knows SALDO and IS_GREATER_ZERO; any other name makes every sum
        // zero.
        summFunction = moduleSetup.get( "register.summ.macros", "SALDO" );
        dateFormat = moduleSetup.get( "register.date.format", "dd/MM/yyyy" );

        String paramFieldNote = moduleSetup.get( "param.note", "0" );
        String paramFieldNoteDate = moduleSetup.get( "param.note.content.date", "0" );
        isNote = Utils.parseInt( paramFieldNote ) == 1;
        isNoteDate = Utils.parseInt( paramFieldNoteDate ) == 1;

        String paramRestGreaterZero = moduleSetup.get( "param.rest.greater.zero", null );
        isRestGreaterZero = ( Utils.parseInt( paramRestGreaterZero ) == 1 );

        String paramReplaceTitleToCid = moduleSetup.get( "param.replace.title.to.cid", "0" );
        isReplaceTitleToCid = ( Utils.parseInt( paramReplaceTitleToCid ) == 1 );

        // For example, header.account.5=123 makes getHeaderAccount(5) return 123.
        headerAccounts = moduleSetup.sub( "header.account." );
    }

    /**
     * возвращает настройки модуля
     */
    public Preferences getModuleSetup()
    {
        return moduleSetup;
    }

    /**
     * задает настройки модуля
     */
    public void setModuleSetup( Preferences moduleSetup )
    {
        // Only the pattern and encoding lookups read the new Preferences; fields already read from
        // the constructor keep their values.
        this.moduleSetup = moduleSetup;
    }

    /**
     * возвращает номер параметра под адрес
     */
    public int getParamAddress()
    {
        return paramAddress;
    }

    /**
     * задает номер параметра под адрес
     */
    public void setParamAddress( int paramAddress )
    {
        this.paramAddress = paramAddress;
    }

    /**
     * возвращает номер параметра под ФИО
     */
    public int getParamFullName()
    {
        return paramFullName;
    }

    /**
     * задает номер параметра под ФИО
     */
    public void setParamFullName( int paramFullName )
    {
        this.paramFullName = paramFullName;
    }

    /**
     * возвращает маску групп для биллинга
     */
    public long getGroupMask()
    {
        return groupMask;
    }

    /**
     * задает маску групп для биллинга
     */
    public void setGroupMask( long groupMask )
    {
        this.groupMask = groupMask;
    }

    /**
     * возвращает адрес по умолчанию
     */
    public String getDefaultAddress()
    {
        return defaultAddress;
    }

    /**
     * задает адрес по умолчанию
     */
    public void setDefaultAddress( String defaultAddress )
    {
        this.defaultAddress = defaultAddress;
    }

    /**
     * возвращает признак использования поля примечание
     */
    public boolean isNote()
    {
        return isNote;
    }

    /**
     * задает признак использования поля примечание
     */
    public void setNote( boolean isNote )
    {
        this.isNote = isNote;
    }

    /**
     * возвращает признак вставки даты в примечание
     */
    public boolean isNoteDate()
    {
        return isNoteDate;
    }

    /**
     * задает признак вставки даты в примечание
     */
    public void setNoteDate( boolean isNoteDate )
    {
        this.isNoteDate = isNoteDate;
    }

    /**
     * возвращает признак условия "остаток больше нуля"
     */
    public boolean isRestGreaterZero()
    {
        return isRestGreaterZero;
    }

    /**
     * задает признак условия "остаток больше нуля"
     */
    public void setRestGreaterZero( boolean isRestGreaterZero )
    {
        this.isRestGreaterZero = isRestGreaterZero;
    }

    /**
     * возвращает признак замены номера договора на его title
     */
    public boolean isReplaceTitleToCid()
    {
        return isReplaceTitleToCid;
    }

    /**
     * задает признак замены номера договора на его title
     */
    public void setReplaceTitleToCid( boolean isReplaceTitleToCid )
    {
        this.isReplaceTitleToCid = isReplaceTitleToCid;
    }

    /**
     * возвращает map для хранения привязки реестров к лицевым счетам
     */
    public ParameterMap getTagAccounts()
    {
        return tagAccounts;
    }

    /**
     * задает map для хранения привязки реестров к лицевым счетам
     */
    public void setTagAccounts( ParameterMap tagAccounts )
    {
        this.tagAccounts = tagAccounts;
    }

    /**
     * возвращает признак удаления префикса "г." из названия города в адресе
     *
     * @return the dropGFromAddress
     */
    public boolean isDropGFromAddress()
    {
        return dropGFromAddress;
    }

    /**
     * задает признак удаления префикса "г." из названия города в адресе
     */
    public void setDropGFromAddress( boolean dropGFromAddress )
    {
        this.dropGFromAddress = dropGFromAddress;
    }

    public int getHeaderAccount( int key )
    {
        // Returns -1 when no header.account.<key> entry exists.
        return Utils.parseInt( headerAccounts.get( String.valueOf( key ), String.valueOf( -1 ) ) );
    }

    public String getSummFunction()
    {
        return summFunction;
    }

    public void setSummFunction( String summFunction )
    {
        this.summFunction = summFunction;
    }

    public String getDateFormat()
    {
        return dateFormat;
    }

    public void setDateFormat( String dateFormat )
    {
        this.dateFormat = dateFormat;
    }
    
    /**
     * Lookup order is register.pattern.<tagId>, then register.pattern, then DEFAULT_PATTERN. It is
     * read from the Preferences on every call.
     */
    public String getRegisterPattern(String tagId) {
    	return moduleSetup.get("register.pattern."+tagId,
    			moduleSetup.get("register.pattern",
    					DEFAULT_PATTERN));
    }

    /**
     * Lookup order is register.encoding.<tagId>, then register.encoding, then cp866.
     */
    public String getRegisterEncoding(String tagId) {
    	return moduleSetup.get("register.encoding."+tagId,
    			moduleSetup.get("register.encoding",
    					"cp866"));
    }

}
