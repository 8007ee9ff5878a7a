// Stand-in for the billing kernel: what the host hands a module with an event.
package ru.seltevo.bgbilling.kernel.container.managed;

import java.sql.Connection;

public class ServerContext
{
    private final Connection con;

    public ServerContext( Connection con )
    {
        this.con = con;
    }

    public Connection getConnection()
    {
        return con;
    }
}
