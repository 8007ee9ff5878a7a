// Stand-in for the billing kernel: a contract created from a pattern.
package ru.seltevo.bgbilling.kernel.event.events.system;

import org.w3c.dom.Document;

import ru.seltevo.bgbilling.kernel.event.Event;

public class ContractCreateEvent extends Event
{
    private final Pattern pattern;

    public ContractCreateEvent( int contractId, boolean check, Document patternData )
    {
        super( contractId, check );
        pattern = new Pattern( patternData );
    }

    public Pattern getPattern()
    {
        return pattern;
    }

    /** The contract pattern, with its data document. */
    public static class Pattern
    {
        private final Document data;

        Pattern( Document data )
        {
            this.data = data;
        }

        public Document getData()
        {
            return data;
        }
    }
}
