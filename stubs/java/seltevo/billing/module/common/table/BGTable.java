// Stand-in for the billing kernel's client: a table whose columns are given by the module's document.
package seltevo.billing.module.common.table;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BGTable extends JTable
{
    private final DefaultTableModel model = new DefaultTableModel()
    {
        @Override
        public boolean isCellEditable( int row, int column )
        {
            return false;
        }
    };

    public BGTable()
    {
        setModel( model );
    }

    /** The columns of the table tableId in the module's document: their ids name the rows' attributes. */
    public void setHeader( String rbName, Document moduleDoc, String tableId )
    {
        NodeList tables = moduleDoc.getElementsByTagName( "table" );
        for( int i = 0; i < tables.getLength(); i++ )
        {
            Element table = (Element)tables.item( i );
            if( table.getAttribute( "id" ).equals( tableId ) )
            {
                NodeList columns = table.getElementsByTagName( "column" );
                for( int c = 0; c < columns.getLength(); c++ )
                {
                    model.addColumn( ( (Element)columns.item( c ) ).getAttribute( "id" ) );
                }
                for( int c = 0; c < columns.getLength(); c++ )
                {
                    getColumnModel().getColumn( c ).setHeaderValue( ( (Element)columns.item( c ) ).getAttribute( "title" ) );
                }
            }
        }
    }

    /** One row per data/row element. */
    public void updateData( Element table )
    {
        model.setRowCount( 0 );
        NodeList rows = table.getElementsByTagName( "row" );
        for( int r = 0; r < rows.getLength(); r++ )
        {
            Object[] values = new Object[model.getColumnCount()];
            for( int c = 0; c < values.length; c++ )
            {
                values[c] = ( (Element)rows.item( r ) ).getAttribute( model.getColumnName( c ) );
            }
            model.addRow( values );
        }
    }
}
