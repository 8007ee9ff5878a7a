// Stand-in for the billing kernel: an error whose message is shown to the user.
package ru.seltevo.bgbilling.common;

public class BGMessageException extends BGException
{
    public BGMessageException( String message )
    {
        super( message );
    }
}
