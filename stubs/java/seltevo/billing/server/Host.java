// Stand-in for the billing kernel: the host's part for the gorod module, and no more. It creates the
// tables of an instance, runs a module action for a request, hands contract events to the module and
// opens the client panels. Usage: Host <mid> init | <Action> [name=value ...] | event create <cid> <pattern data XML>
// | event delete <cid> | event wrap <cid> <toCid> | client [cid]
package seltevo.billing.server;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

import ru.seltevo.bgbilling.kernel.container.managed.ServerContext;
import ru.seltevo.bgbilling.kernel.event.Event;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractCreateEvent;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractDeleteEvent;
import ru.seltevo.bgbilling.kernel.event.events.system.ContractWrapEvent;
import ru.seltevo.bgbilling.server.util.Setup;
import ru.seltevo.common.Preferences;
import seltevo.billing.module.common.BGButton;
import seltevo.billing.module.services.ServiceConfigTabbedPanel;
import seltevo.billing.module.services.ServicePanel;
import seltevo.billing.module.services.gorod.ServiceConfigTag;
import seltevo.billing.module.services.gorod.ServicePropertiesPanel;
import seltevo.billing.server.gorod.Module;

public class Host
{
    public static void main( String[] args ) throws Exception
    {
        int mid = Integer.parseInt( args[0] );
        switch( args[1] )
        {
            case "init":
                init( mid );
                break;
            case "event":
                int cid = Integer.parseInt( args[3] );
                boolean check = false;
                switch( args[2] )
                {
                    case "create":
                        event( mid, new ContractCreateEvent( cid, check, DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse( new ByteArrayInputStream( args[4].getBytes( StandardCharsets.UTF_8 ) ) ) ) );
                        break;
                    case "delete":
                        event( mid, new ContractDeleteEvent( cid, check ) );
                        break;
                    default:
                        event( mid, new ContractWrapEvent( cid, check, Integer.parseInt( args[4] ) ) );
                }
                break;
            case "client":
                SwingUtilities.invokeLater( () -> client( mid, args.length > 2 ? Integer.parseInt( args[2] ) : 0 ) );
                break;
            default:
                Map<String, String> params = new HashMap<String, String>();
                for( int i = 2; i < args.length; i++ )
                {
                    String[] pair = args[i].split( "=", 2 );
                    params.put( pair[0], pair[1] );
                }
                System.out.write( dispatch( mid, args[1], params ) );
                System.out.println();
                System.out.flush();
        }
    }

    private static Connection connect() throws Exception
    {
        return new Setup( "data.data" ).getDBConnectionFromPool();
    }

    /** The kernel's tables and the module's own tables of instance mid. */
    public static void init( int mid ) throws Exception
    {
        String sql = read( Host.class.getResourceAsStream( "/kernel.sql" ) )
                + read( Module.class.getResourceAsStream( "module.sql" ) ).replace( "${mid}", String.valueOf( mid ) );
        try( Connection con = connect(); Statement st = con.createStatement() )
        {
            for( String statement : sql.split( ";\\s*\n" ) )
            {
                if( !statement.isBlank() )
                {
                    st.executeUpdate( statement );
                }
            }
        }
    }

    private static String read( InputStream in ) throws Exception
    {
        try( in )
        {
            return new String( in.readAllBytes(), StandardCharsets.UTF_8 );
        }
    }

    /**
     * Runs the module's action for one request: the raw bytes it wrote, or else its XML with status
     * ok, or an error status with the exception's message.
     */
    public static byte[] dispatch( int mid, String action, Map<String, String> params ) throws Exception
    {
        Path settings = Path.of( "module_" + mid + ".properties" );
        Preferences setup = new Preferences( Files.exists( settings ) ? Files.readString( settings ) : "" );
        ActionBase handler = null;
        for( String pkg : new Module().getServerPackages() )
        {
            try
            {
                handler = (ActionBase)Class.forName( pkg + ".action.Action" + action ).getDeclaredConstructor().newInstance();
            }
            catch( ClassNotFoundException e )
            {
                // not in this package
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Element root;
        try( Connection con = connect() )
        {
            if( handler == null )
            {
                throw new IllegalArgumentException( "Unknown action " + action );
            }
            handler.init( mid, con, setup, params );
            handler.doAction();
            if( handler.responseOut.size() > 0 )
            {
                return handler.responseOut.toByteArray();
            }
            root = handler.rootNode;
            root.setAttribute( "status", "ok" );
        }
        catch( Exception e )
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement( "data" );
            root.getOwnerDocument().appendChild( root );
            root.setAttribute( "status", "error" );
            root.setTextContent( e.getMessage() != null ? e.getMessage() : e.toString() );
        }
        TransformerFactory.newInstance().newTransformer().transform( new DOMSource( root.getOwnerDocument() ), new StreamResult( out ) );
        return out.toByteArray();
    }

    public static void event( int mid, Event event ) throws Exception
    {
        try( Connection con = connect() )
        {
            new Module().moduleAction( new ServerContext( con ), mid, event );
        }
    }

    /** One window: the tag settings tab with its buttons and, given a cid, that contract's panel. */
    private static void client( int mid, int cid )
    {
        ServiceConfigTabbedPanel.openModule = "gorod";
        ServiceConfigTabbedPanel.openMid = mid;
        ServicePanel.openCid = cid;
        ServiceConfigTag tags = new ServiceConfigTag();
        JPanel buttons = new JPanel();
        BGButton newButton = new BGButton( "Новый" );
        newButton.addActionListener( e -> tags.newItem() );
        BGButton editButton = new BGButton( "Изменить" );
        editButton.addActionListener( e -> tags.editItem() );
        BGButton deleteButton = new BGButton( "Удалить" );
        deleteButton.addActionListener( e -> tags.deleteItem() );
        buttons.add( newButton );
        buttons.add( editButton );
        buttons.add( deleteButton );
        JPanel tagTab = new JPanel( new BorderLayout() );
        tagTab.add( buttons, BorderLayout.NORTH );
        tagTab.add( tags, BorderLayout.CENTER );
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab( "Теги", tagTab );
        tags.setData();
        if( cid > 0 )
        {
            ServicePropertiesPanel contract = new ServicePropertiesPanel();
            tabs.addTab( "Договор " + cid, contract );
            contract.setData();
        }
        JFrame frame = new JFrame( "gorod " + mid );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.add( tabs );
        frame.setSize( 700, 450 );
        frame.setVisible( true );
    }
}
