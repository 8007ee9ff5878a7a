// Stand-in for the billing kernel's client: helpers for answers, tables and lists.
package ru.seltevo.bgbilling.client.util;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.seltevo.common.model.IdTitle;
import seltevo.billing.module.common.table.BGTable;

public class ClientUtils
{
    /** True on status ok; else shows the server's message and gives false. */
    public static boolean checkStatus( Document doc )
    {
        if( doc != null && "ok".equals( doc.getDocumentElement().getAttribute( "status" ) ) )
        {
            return true;
        }
        JOptionPane.showMessageDialog( null, doc == null ? "Нет ответа сервера" : doc.getDocumentElement().getTextContent(),
                "Ошибка", JOptionPane.ERROR_MESSAGE );
        return false;
    }

    /** The id of the selected row, or null when none is selected. */
    public static String getRowId( BGTable table )
    {
        int row = table.getSelectedRow();
        AbstractTableModel model = (AbstractTableModel)table.getModel();
        return row < 0 ? null : (String)model.getValueAt( table.convertRowIndexToModel( row ), model.findColumn( "id" ) );
    }

    public static boolean confirm( String text, String title )
    {
        return JOptionPane.showConfirmDialog( null, text, title, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
    }

    /** One entry per item element, showing its title and keeping its id. */
    public static void buildList( JList<IdTitle> list, Element element )
    {
        DefaultListModel<IdTitle> model = new DefaultListModel<IdTitle>();
        NodeList items = element.getElementsByTagName( "item" );
        for( int i = 0; i < items.getLength(); i++ )
        {
            Element item = (Element)items.item( i );
            IdTitle entry = new IdTitle()
            {
                @Override
                public String toString()
                {
                    return getTitle();
                }
            };
            entry.setId( Integer.parseInt( item.getAttribute( "id" ) ) );
            entry.setTitle( item.getAttribute( "title" ) );
            model.addElement( entry );
        }
        list.setModel( model );
    }
}
