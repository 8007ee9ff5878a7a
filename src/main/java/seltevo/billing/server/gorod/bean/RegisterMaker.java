/*
 * Declares a class whose constructor takes a connection, mid and a server setup and stores none of
 * them.
 */
package seltevo.billing.server.gorod.bean;

import java.sql.Connection;

import ru.seltevo.bgbilling.server.util.DefaultServerSetup;

public class RegisterMaker
{
    public RegisterMaker( Connection con, int mid, DefaultServerSetup moduleSetup )
    {
    }
}
