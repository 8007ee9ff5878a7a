// Stand-in for the billing kernel: a request with a missing or wrong parameter.
package ru.seltevo.bgbilling.common;

public class BGIllegalArgumentException extends BGException
{
    public BGIllegalArgumentException()
    {
        super( "Неверные параметры запроса" );
    }
}
