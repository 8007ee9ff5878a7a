// Stand-in for the billing kernel's client: a plain Swing button.
package seltevo.billing.module.common;

import java.awt.Dimension;

import javax.swing.JButton;

public class BGButton extends JButton
{
    public BGButton( String text )
    {
        super( text );
    }

    public BGButton( String text, String command )
    {
        super( text );
        setActionCommand( command );
    }

    /** As wide as n characters. */
    public void setColumns( int n )
    {
        setPreferredSize( new Dimension( getFontMetrics( getFont() ).charWidth( 'm' ) * n, getPreferredSize().height ) );
    }
}
