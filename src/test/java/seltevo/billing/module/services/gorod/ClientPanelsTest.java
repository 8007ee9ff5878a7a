/*
 * Drives the module's client panels without showing them. Each test sets the static fields the
 * panels read for the open module, instance and contract. It then builds a panel, works its Swing
 * components after finding them by type, and checks what the lists and tables hold. The lookup
 * walks the component tree depth-first, so index 0 is the first match in that order.
 */
package seltevo.billing.module.services.gorod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.seltevo.common.client.BGButtonPanelOkCancel;
import ru.seltevo.common.model.IdTitle;
import seltevo.billing.module.common.BGControlPanelListSelect;
import seltevo.billing.module.common.BGTextField;
import seltevo.billing.module.common.table.BGTable;
import seltevo.billing.module.services.ServiceConfigTabbedPanel;
import seltevo.billing.module.services.ServicePanel;
import seltevo.billing.server.gorod.ModuleTestBase;

/** The client panels, headless, as the host opens them for instance MID and contract 10. */
class ClientPanelsTest extends ModuleTestBase
{
    /**
     * JUnit runs the base class's database reset before this method. The fields are static, so
     * they are set again for every test: module "gorod", instance MID and contract 10.
     */
    @BeforeEach
    void openFor()
    {
        ServiceConfigTabbedPanel.openModule = "gorod";
        ServiceConfigTabbedPanel.openMid = MID;
        ServicePanel.openCid = 10;
    }

    /**
     * A matching container is added before its own matches, and every container is searched in
     * turn. This lets a button be found inside a button panel that is itself nested in the tab.
     */
    private static <T> List<T> find( Container parent, Class<T> type )
    {
        List<T> result = new ArrayList<T>();
        for( Component c : parent.getComponents() )
        {
            if( type.isInstance( c ) )
            {
                result.add( type.cast( c ) );
            }
            if( c instanceof Container )
            {
                result.addAll( find( (Container)c, type ) );
            }
        }
        return result;
    }

    /**
     * Reads the model rather than the view, giving titles from index 0 to size-1 in model order.
     */
    private static List<String> titles( JList<IdTitle> list )
    {
        List<String> result = new ArrayList<String>();
        for( int i = 0; i < list.getModel().getSize(); i++ )
        {
            result.add( list.getModel().getElementAt( i ).getTitle() );
        }
        return result;
    }

    @Test
    void newTagInTheSettingsTab() throws Exception
    {
        // The one-element array lets the lambda hand the panel out, since a lambda can only
        // capture effectively final locals.
        ServiceConfigTag[] tab = new ServiceConfigTag[1];
        // The panel is built, filled and clicked on the event thread, as Swing components should
        // be, and invokeAndWait blocks until that work is done.
        SwingUtilities.invokeAndWait( () -> {
            tab[0] = new ServiceConfigTag();
            tab[0].setData();
            tab[0].newItem();
            find( tab[0], BGTextField.class ).get( 0 ).setText( "Вода" );
            // Only the button whose action command is "ok" in the first OK/Cancel panel is
            // clicked, so the typed title is saved rather than dropped.
            for( AbstractButton button : find( find( tab[0], BGButtonPanelOkCancel.class ).get( 0 ), AbstractButton.class ) )
            {
                if( button.getActionCommand().equals( "ok" ) )
                {
                    button.doClick();
                }
            }
        } );
        // the editor's hiding reloads the table on the event thread
        SwingUtilities.invokeAndWait( () -> {} );

        // This is read after the empty event-thread pass above, so the reload triggered by the
        // click has run, and the table shows one row with the new title in column 1.
        BGTable table = find( tab[0], BGTable.class ).get( 0 );
        assertEquals( 1, table.getRowCount() );
        assertEquals( "Вода", table.getValueAt( 0, 1 ) );
    }

    @Test
    void availableTagMovesToTheContract() throws Exception
    {
        // The two tags are added through the server before the panel loads, so they are in the
        // lists it reads.
        run( "TagAddUpdate", "tagTitle=А" );
        run( "TagAddUpdate", "tagTitle=Б" );

        ServicePropertiesPanel panel = new ServicePropertiesPanel();
        panel.setData();
        List<BGControlPanelListSelect> lists = find( panel, BGControlPanelListSelect.class );
        // List 1 holds both tags in title order, so index 1 is "Б". newItem moves it to list 0,
        // leaving "А" in list 1, as the next two asserts check.
        lists.get( 1 ).getList().setSelectedIndex( 1 );
        panel.newItem();
        assertEquals( List.of( "Б" ), titles( lists.get( 0 ).getList() ) );
        assertEquals( List.of( "А" ), titles( lists.get( 1 ).getList() ) );

        // A fresh panel reloads from the server, which shows the move was stored and not only
        // drawn.
        ServicePropertiesPanel again = new ServicePropertiesPanel();
        again.setData();
        assertEquals( List.of( "Б" ), titles( find( again, BGControlPanelListSelect.class ).get( 0 ).getList() ) );
    }
}
