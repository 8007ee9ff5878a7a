// Stand-in for the billing kernel's client: a multi-select list of id and title items.
package seltevo.billing.module.common;

import java.awt.BorderLayout;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ru.seltevo.common.model.IdTitle;

public class BGControlPanelListSelect extends JPanel
{
    private final JList<IdTitle> list = new JList<IdTitle>();

    public BGControlPanelListSelect()
    {
        super( new BorderLayout() );
        add( new JScrollPane( list ), BorderLayout.CENTER );
    }

    public JList<IdTitle> getList()
    {
        return list;
    }

    /** The selected items' ids, comma-separated; "" when none. */
    public String getListValues()
    {
        return list.getSelectedValuesList().stream().map( item -> String.valueOf( item.getId() ) ).collect( Collectors.joining( "," ) );
    }
}
