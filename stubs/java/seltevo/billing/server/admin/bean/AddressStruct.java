// Stand-in for the billing kernel: an address in words, built from the address directory.
package seltevo.billing.server.admin.bean;

public class AddressStruct
{
    private String index;
    private String city;
    private String area;
    private String quarter;
    private String street;
    private String house;
    private String frac;
    private String flat;
    private String room;
    private String pod;
    private String floor;
    private String comment;

    public void setIndex( String index )
    {
        this.index = index;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity( String city )
    {
        this.city = city;
    }

    public void setArea( String area )
    {
        this.area = area;
    }

    public void setQuarter( String quarter )
    {
        this.quarter = quarter;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet( String street )
    {
        this.street = street;
    }

    public String getHouse()
    {
        return house;
    }

    public void setHouse( String house )
    {
        this.house = house;
    }

    public String getFrac()
    {
        return frac;
    }

    public void setFrac( String frac )
    {
        this.frac = frac;
    }

    public String getFlat()
    {
        return flat;
    }

    public void setFlat( String flat )
    {
        this.flat = flat;
    }

    public void setRoom( String room )
    {
        this.room = room;
    }

    public void setPod( String pod )
    {
        this.pod = pod;
    }

    public void setFloor( String floor )
    {
        this.floor = floor;
    }

    public void setComment( String comment )
    {
        this.comment = comment;
    }
}
