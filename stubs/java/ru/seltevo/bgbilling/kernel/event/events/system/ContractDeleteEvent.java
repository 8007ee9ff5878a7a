// Stand-in for the billing kernel: a contract deleted.
package ru.seltevo.bgbilling.kernel.event.events.system;

import ru.seltevo.bgbilling.kernel.event.Event;

public class ContractDeleteEvent extends Event
{
    public ContractDeleteEvent( int contractId, boolean check )
    {
        super( contractId, check );
    }
}
