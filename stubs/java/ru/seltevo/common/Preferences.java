// Stand-in for the billing kernel: a module's key=value settings, one a line.
package ru.seltevo.common;

import java.util.Map;

public class Preferences
{
    private final ParameterMap values = new ParameterMap();

    public Preferences( String text )
    {
        for( String line : text.split( "\r?\n" ) )
        {
            int eq = line.indexOf( '=' );
            if( eq > 0 && !line.trim().startsWith( "#" ) )
            {
                values.put( line.substring( 0, eq ).trim(), line.substring( eq + 1 ).trim() );
            }
        }
    }

    public String get( String key, String defaultValue )
    {
        return values.get( key, defaultValue );
    }

    public int getInt( String key, int defaultValue )
    {
        return Utils.parseInt( get( key, null ), defaultValue );
    }

    public long getLong( String key, long defaultValue )
    {
        return Utils.parseLong( get( key, null ), defaultValue );
    }

    public ParameterMap sub( String prefix )
    {
        ParameterMap result = new ParameterMap();
        for( Map.Entry<String, String> e : values.entrySet() )
        {
            if( e.getKey().startsWith( prefix ) )
            {
                result.put( e.getKey().substring( prefix.length() ), e.getValue() );
            }
        }
        return result;
    }
}
