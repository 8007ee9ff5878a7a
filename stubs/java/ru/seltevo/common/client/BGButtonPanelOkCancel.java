// Stand-in for the billing kernel's client: OK and Cancel buttons, with the commands "ok" and "cancel".
package ru.seltevo.common.client;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class BGButtonPanelOkCancel extends JPanel
{
    private final JButton ok = new JButton( "OK" );
    private final JButton cancel = new JButton( "Отмена" );

    public BGButtonPanelOkCancel()
    {
        ok.setActionCommand( "ok" );
        cancel.setActionCommand( "cancel" );
        add( ok );
        add( cancel );
    }

    public void addActionListener( ActionListener listener )
    {
        ok.addActionListener( listener );
        cancel.addActionListener( listener );
    }
}
