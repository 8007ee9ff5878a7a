// Stand-in for the billing kernel: module settings in the order they were written.
package ru.seltevo.common;

import java.util.LinkedHashMap;

public class ParameterMap extends LinkedHashMap<String, String>
{
    public String get( String key, String defaultValue )
    {
        String value = get( key );
        return value != null ? value : defaultValue;
    }
}
