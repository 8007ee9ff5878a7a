// Stand-in for the billing kernel: an error that the host answers with an error status and the message.
package ru.seltevo.bgbilling.common;

public class BGException extends Exception
{
    public BGException( String message )
    {
        super( message );
    }
}
