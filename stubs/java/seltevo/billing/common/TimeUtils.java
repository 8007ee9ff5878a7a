// Stand-in for the billing kernel: date conversions and formats.
package seltevo.billing.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils
{
    public static Calendar convertDateToCalendar( Date date )
    {
        if( date == null )
        {
            return null;
        }
        Calendar result = Calendar.getInstance();
        result.setTime( date );
        return result;
    }

    public static java.sql.Date convertCalendarToSqlDate( Calendar calendar )
    {
        return calendar == null ? null : new java.sql.Date( calendar.getTimeInMillis() );
    }

    public static String formatDate( Calendar calendar )
    {
        return format( calendar.getTime(), "dd.MM.yyyy" );
    }

    public static String format( Date date, String pattern )
    {
        return new SimpleDateFormat( pattern ).format( date );
    }

    public static Date getStartMonth( Date date )
    {
        Calendar result = convertDateToCalendar( date );
        result.set( Calendar.DAY_OF_MONTH, 1 );
        result.set( Calendar.HOUR_OF_DAY, 0 );
        result.set( Calendar.MINUTE, 0 );
        result.set( Calendar.SECOND, 0 );
        result.set( Calendar.MILLISECOND, 0 );
        return result.getTime();
    }
}
