// Stand-in for the billing kernel: a contract wrapped into another one.
package ru.seltevo.bgbilling.kernel.event.events.system;

import ru.seltevo.bgbilling.kernel.event.Event;

public class ContractWrapEvent extends Event
{
    private final int toContractId;

    public ContractWrapEvent( int contractId, boolean check, int toContractId )
    {
        super( contractId, check );
        this.toContractId = toContractId;
    }

    public int getToContractId()
    {
        return toContractId;
    }
}
