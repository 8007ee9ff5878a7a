// Stand-in for the billing kernel: string and number helpers.
package ru.seltevo.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class Utils
{
    public static boolean notBlankString( String s )
    {
        return s != null && !s.trim().isEmpty();
    }

    public static boolean notEmptyString( String s )
    {
        return s != null && !s.isEmpty();
    }

    public static boolean isEmptyString( String s )
    {
        return !notEmptyString( s );
    }

    /** Comma-separated values, trimmed; empty parts are dropped. */
    public static List<String> toList( String s )
    {
        List<String> result = new ArrayList<String>();
        if( s != null )
        {
            for( String part : s.split( "," ) )
            {
                if( notBlankString( part ) )
                {
                    result.add( part.trim() );
                }
            }
        }
        return result;
    }

    public static List<Integer> toIntegerList( String s )
    {
        List<Integer> result = new ArrayList<Integer>();
        for( String part : toList( s ) )
        {
            result.add( Integer.valueOf( part ) );
        }
        return result;
    }

    public static int parseInt( String s )
    {
        return parseInt( s, 0 );
    }

    public static int parseInt( String s, int defaultValue )
    {
        try
        {
            return Integer.parseInt( s.trim() );
        }
        catch( Exception e )
        {
            return defaultValue;
        }
    }

    public static long parseLong( String s, long defaultValue )
    {
        try
        {
            return Long.parseLong( s.trim() );
        }
        catch( Exception e )
        {
            return defaultValue;
        }
    }

    public static BigDecimal roundBigDecimalSumm( BigDecimal summ )
    {
        return summ.setScale( 2, RoundingMode.HALF_UP );
    }
}
