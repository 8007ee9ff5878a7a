// Stand-in for the billing kernel: the value of a contract's address parameter.
package seltevo.billing.server.contract.bean;

public class ContractAddressParamValue
{
    int houseId;
    String flat;
    String room;
    int pod;
    int floor;
    String comment;

    public int getHouseId()
    {
        return houseId;
    }

    public String getFlat()
    {
        return flat;
    }

    public String getRoom()
    {
        return room;
    }

    public int getPod()
    {
        return pod;
    }

    public int getFloor()
    {
        return floor;
    }

    public String getComment()
    {
        return comment;
    }
}
