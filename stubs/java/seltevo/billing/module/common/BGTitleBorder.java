// Stand-in for the billing kernel's client: a plain titled border.
package seltevo.billing.module.common;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class BGTitleBorder extends TitledBorder
{
    public BGTitleBorder( String title )
    {
        super( BorderFactory.createEtchedBorder(), title );
    }
}
