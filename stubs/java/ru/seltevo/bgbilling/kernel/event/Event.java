// Stand-in for the billing kernel: an event on a contract.
package ru.seltevo.bgbilling.kernel.event;

public class Event
{
    private final int contractId;
    private final boolean check;

    public Event( int contractId, boolean check )
    {
        this.contractId = contractId;
        this.check = check;
    }

    public int getContractId()
    {
        return contractId;
    }

    /** A check event asks whether the operation may go on; the operation itself comes later. */
    public boolean isCheck()
    {
        return check;
    }
}
