/*
 * Holds a register header: id, tag, type and date. RegisterItemManager uses TYPE_7 for full
 * registers, TYPE_3 for added or edited rows and TYPE_9 for deleted rows. The deprecated getID,
 * setID, getFirmID, setFirmID, getTagID and setTagID read and write the same id and tagId fields
 * as getId, setId, getTagId and setTagId, so both sets of names act on the same state.
 */
package seltevo.billing.server.gorod.bean;

import java.util.Calendar;

public class Register
{
    public static final int TYPE_7 = 7;
    public static final int TYPE_3 = 3;
    public static final int TYPE_9 = 9;
    /**
     * RegisterItemManager reads getId right after RegisterManager.addRegister and uses it as the
     * new register's id for all inserted rows.
     */
    private int id;
    private int tagId;
    private int type;

    /**
     * Null until setDate is called.
     */
    private Calendar date;

    public Calendar getDate()
    {
        return date;
    }

    public void setDate( Calendar date )
    {
        this.date = date;
    }

    public int getId()
    {
        return id;
    }

    /**
     * @deprecated Use {@link #getId()}
     */
    @Deprecated
    public int getID()
    {
        return id;
    }

    public void setId( int id )
    {
        this.id = id;
    }

    /**
     * @deprecated Use {@link #setId(int)}
     */
    @Deprecated
    public void setID( int id )
    {
        this.id = id;
    }

    public int getType()
    {
        return type;
    }

    public void setType( int type )
    {
        this.type = type;
    }

    /**
     * Maps type to a readable label. Any value other than 7, 3 or 9 gives "???", for example the 0
     * of a Register whose type was never set.
     */
    public String getTypeString()
    {
        String result = "???";
        switch( type )
        {
            case TYPE_7:
                result = "Сальдо (7)";
                break;
            case TYPE_3:
                result = "Обновленные/добавленные (3)";
                break;
            case TYPE_9:
                result = "Удаленные (9)";
                break;
        }
        return result;
    }

    /**
     * @deprecated Use {@link #getTagId()}
     */
    @Deprecated
    public int getFirmID()
    {
        return tagId;
    }

    /**
     * @deprecated Use {@link #setTagId(int)}
     */
    @Deprecated
    public void setFirmID( int firmID )
    {
        this.tagId = firmID;
    }

    public int getTagId() {
        return tagId;
    }

    /**
     * @deprecated Use {@link #getTagId()}
     */
    @Deprecated
    public int getTagID() {
        return tagId;
    }

    public void setTagId( int tagId )
    {
        this.tagId = tagId;
    }

    /**
     * @deprecated Use {@link #setTagId(int)}
     */
    @Deprecated
    public void setTagID( int tagId )
    {
        this.tagId = tagId;
    }
}
