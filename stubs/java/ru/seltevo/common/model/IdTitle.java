// Stand-in for the billing kernel: an id and a title.
package ru.seltevo.common.model;

public class IdTitle
{
    private int id;
    private String title;

    public int getId()
    {
        return id;
    }

    public void setId( int id )
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }
}
