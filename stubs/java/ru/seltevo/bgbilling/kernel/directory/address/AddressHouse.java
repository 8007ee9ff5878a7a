// Stand-in for the billing kernel: a house of the address directory.
package ru.seltevo.bgbilling.kernel.directory.address;

public class AddressHouse
{
    int streetId;
    int areaId;
    int quarterId;
    int house;
    String frac;
    String postIndex;

    public int getStreetId()
    {
        return streetId;
    }

    public int getAreaId()
    {
        return areaId;
    }

    public int getQuarterId()
    {
        return quarterId;
    }

    public int getHouse()
    {
        return house;
    }

    public String getFrac()
    {
        return frac;
    }

    public String getPostIndex()
    {
        return postIndex;
    }
}
