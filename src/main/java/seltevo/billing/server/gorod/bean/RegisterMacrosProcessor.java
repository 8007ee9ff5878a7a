/*
 * Turns a float balance into a BigDecimal according to the summation macro name held in
 * GorodParams.
 */
package seltevo.billing.server.gorod.bean;

import java.math.BigDecimal;

public class RegisterMacrosProcessor
{
    private GorodParams params = null;

    public RegisterMacrosProcessor(GorodParams params)
    {
        this.params = params;
    }

    /**
     * SALDO returns the value unchanged. IS_GREATER_ZERO keeps only negative values and turns the
     * rest into zero. Any other name gives zero.
     */
    public BigDecimal getSumm(float summ)
    {
        BigDecimal result = BigDecimal.ZERO;

        String macros = params.getSummFunction();
        if(macros.equals("SALDO"))
        {
            result = saldo(summ);
        }
        else if(macros.equals("IS_GREATER_ZERO"))
        {
            result = isGreaterZero(summ);
        }

        return result;
    }

    private BigDecimal saldo(float summ)
    {
        // Going through Float.toString keeps the short decimal form: 12.3f becomes 12.3, not the
        // long binary expansion.
        return new BigDecimal(Float.toString(summ));
    }

    private BigDecimal isGreaterZero(float summ)
    {
        if (summ < 0.0)
        {
            return saldo(summ);
        }
        else
        {
            return BigDecimal.ZERO;
        }
    }
}
