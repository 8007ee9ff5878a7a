/*
 * Carries one register row: contract id, contract title, full name, address, account and rest.
 */
package seltevo.billing.server.gorod.bean;

import java.util.Objects;

public class RegisterItem
{
    public int contractID;
    public String contract;
    public String fullname;
    public String address;
    public int account;
    public float rest;

    /**
     * Equality and hashCode use only contract, fullname and address. So createRegisterDiff skips a
     * contract whose only change is its rest or account.
     */
    @Override
    public boolean equals( Object o )
    {
        return o instanceof RegisterItem && ( (RegisterItem)o ).contract.equals( contract ) && ( (RegisterItem)o ).fullname.equals( fullname )
                && ( (RegisterItem)o ).address.equals( address );
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( contract, fullname, address );
    }
}
