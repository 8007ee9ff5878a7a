/*
 * Before each test, writes module settings, fills the kernel's address, contract, parameter and
 * balance tables, and links tag 1 to contracts 1, 2, 4 and 5. The tests then create full and
 * difference registers through the host. They check the stored items with the ITEMS query, the
 * register list answer, the exported file text, and the sum macro processor. Contract 3 joins only
 * in the diff test, and contract 6 only exists there.
 */
package seltevo.billing.server.gorod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ru.seltevo.common.Preferences;
import ru.seltevo.common.XMLUtils;
import seltevo.billing.server.gorod.bean.GorodParams;
import seltevo.billing.server.gorod.bean.RegisterMacrosProcessor;

/**
 * Registers of tag 1 on kernel data: contract 1 with an address and a balance, 2 without either
 * and of group 4 as well, 3 outside the tag, 4 outside group.mask, 5 closed before the dates.
 */
class RegisterTest extends ModuleTestBase
{
    /**
     * param.fullname and param.address are the parameter ids read from contract_parameter_type_1
     * and _2. The expected rows show contract 2, with gr 5, getting account 200 from account.gr.4,
     * while contract 1, with gr 1, gets 100 from account.1. The default address fills in ${cid}
     * for contracts without an address.
     */
    private static final String SETTINGS = "group.mask=1\nparam.fullname=1\nparam.address=2\naccount.1=100\naccount.gr.4=200\n"
            + "default.address=нет адреса ${cid}\ndrop.g.from.address=1\n";

    /**
     * Filled in by String.format with a register type for %d and an ISO date for '%s'. Rows are
     * sorted by contract.
     */
    private static final String ITEMS = "SELECT i.cid, i.contract, i.fullname, i.address, i.account, i.rest FROM gorod_register_item_" + MID
            + " AS i JOIN gorod_register_" + MID + " AS r ON i.rid=r.id WHERE r.type=%d AND r.dt='%s' ORDER BY i.cid";

    @BeforeEach
    void kernelData() throws Exception
    {
        settings( SETTINGS );
        sql( "INSERT INTO address_city VALUES (1, 'г. Город')",
                "INSERT INTO address_street VALUES (1, 1, 'Ленина')",
                "INSERT INTO address_house (id, streetid, house, frac) VALUES (1, 1, 12, '3')",
                "INSERT INTO contract (id, title, gr, date1, date2) VALUES (1, 'Д-1', 1, '2020-01-01', NULL), (2, 'Д-2', 5, '2020-01-01', NULL),"
                        + " (3, 'Д-3', 1, '2020-01-01', NULL), (4, 'Д-4', 2, '2020-01-01', NULL), (5, 'Д-5', 1, '2020-01-01', '2026-01-01')",
                "INSERT INTO contract_parameter_type_1 VALUES (1, 1, 'Иванов'), (2, 1, 'Петров'), (3, 1, 'Сидоров'), (4, 1, 'Козлов'), (5, 1, 'Орлов')",
                "INSERT INTO contract_parameter_type_2 (cid, pid, hid, flat) VALUES (1, 2, 1, '5')",
                "INSERT INTO contract_balance VALUES (1, 2026, 10, 1, 1, 1, 1), (1, 2026, 11, 100, 20, 50, 0)" );
        // Contract 4 is outside group.mask and contract 5 closed, so of the four linked contracts
        // only 1 and 2 reach the full register.
        run( "TagAddUpdate", "tagTitle=Вода" );
        run( "ContractTagAdd", "cid=1", "tagIds=1" );
        run( "ContractTagAdd", "cid=2", "tagIds=1" );
        run( "ContractTagAdd", "cid=4", "tagIds=1" );
        run( "ContractTagAdd", "cid=5", "tagIds=1" );
    }

    @Test
    void createFullRegister() throws Exception
    {
        // Type 7 is the full register. Contract 1's address is built from house 1, street Ленина,
        // house 12 fraction 3, flat 5, with "г. " dropped from the city by drop.g.from.address.
        // Contract 2 has no address parameter, so it gets "нет адреса 2".
        assertEquals( "ok", status( run( "CreateFullRegister", "date=01.12.2026", "tag=1" ) ) );
        List<String> expected = List.of( "1|Д-1|Иванов|Город,Ленина,12/3,5|100|-70", "2|Д-2|Петров|нет адреса 2|200|0" );
        assertEquals( expected, rows( String.format( ITEMS, 7, "2026-12-01" ) ) );

        // Creating a register again for the same date and tag leaves a single register with the
        // same items, not a second copy.
        run( "CreateFullRegister", "date=01.12.2026", "tag=1" );
        assertEquals( List.of( "7" ), rows( "SELECT type FROM gorod_register_" + MID ) );
        assertEquals( expected, rows( String.format( ITEMS, 7, "2026-12-01" ) ) );

        // Without a date or a tag the action answers with error status.
        assertEquals( "error", status( run( "CreateFullRegister", "tag=1" ) ) );
        assertEquals( "error", status( run( "CreateFullRegister", "date=01.12.2026" ) ) );
    }

    @Test
    void createDiffRegister() throws Exception
    {
        // Contract 6 is linked before the November register and unlinked before the December one.
        // The diff should therefore report it as gone.
        sql( "INSERT INTO contract (id, title, gr, date1) VALUES (6, 'Д-6', 1, '2020-01-01')",
                "INSERT INTO contract_parameter_type_1 VALUES (6, 1, 'Смирнов')" );
        run( "ContractTagAdd", "cid=6", "tagIds=1" );
        run( "CreateFullRegister", "date=01.11.2026", "tag=1" );

        // 1 only changes its balance, 2 its name, 3 comes in and 6 goes
        sql( "INSERT INTO contract_balance VALUES (1, 2026, 12, 0, 0, 10, 0)",
                "UPDATE contract_parameter_type_1 SET val='Петрова' WHERE cid=2" );
        run( "ContractTagAdd", "cid=3", "tagIds=1" );
        run( "ContractTagDelete", "cid=6", "tagIds=1" );
        run( "CreateFullRegister", "date=01.12.2026", "tag=1" );

        // Both diff registers carry the later date. Type 3 holds contracts that are new or
        // changed: 2 was renamed and 3 joined. Type 9 holds contract 6, which left. Contract 1,
        // whose only change is a month-12 balance row, is in neither.
        assertEquals( "ok", status( run( "CreateDiffRegister", "date1=01.11.2026", "date2=01.12.2026", "tag=1" ) ) );
        assertEquals( List.of( "2|Д-2|Петрова|нет адреса 2|200|0", "3|Д-3|Сидоров|нет адреса 3|100|0" ),
                rows( String.format( ITEMS, 3, "2026-12-01" ) ) );
        assertEquals( List.of( "6|Д-6|Смирнов|нет адреса 6|100|0" ), rows( String.format( ITEMS, 9, "2026-12-01" ) ) );

        // When no register exists for date1, the error text names that date.
        Document missing = run( "CreateDiffRegister", "date1=01.10.2026", "date2=01.12.2026", "tag=1" );
        assertEquals( "Не найден реестр за 01.10.2026", missing.getDocumentElement().getTextContent() );
    }

    @Test
    void aDatabaseErrorIsAnErrorAndLeavesNoRegister() throws Exception
    {
        run( "CreateFullRegister", "date=01.11.2026", "tag=1" );
        sql( "UPDATE contract_parameter_type_1 SET val='Петрова' WHERE cid=2" );
        run( "CreateFullRegister", "date=01.12.2026", "tag=1" );
        String items = "gorod_register_item_" + MID;
        // With the items table moved away, the diff cannot write its items and must answer error.
        sql( "RENAME TABLE " + items + " TO items_away" );
        assertEquals( "error", status( run( "CreateDiffRegister", "date1=01.11.2026", "date2=01.12.2026", "tag=1" ) ) );
        // The CHECK lets through only items of register ids up to 2, the two full registers. This
        // makes the diff fail while writing its items, after it has started.
        sql( "RENAME TABLE items_away TO " + items, "ALTER TABLE " + items + " ADD CONSTRAINT full_only CHECK (rid <= 2)" );
        assertEquals( "error", status( run( "CreateDiffRegister", "date1=01.11.2026", "date2=01.12.2026", "tag=1" ) ) );

        // With the balance table gone, the full register for October fails. The list that follows
        // shows only the two December and November full registers survived, so neither failure
        // left a register behind.
        sql( "RENAME TABLE contract_balance TO balance_away" );
        assertEquals( "error", status( run( "CreateFullRegister", "date=01.10.2026", "tag=1" ) ) );
        assertEquals( List.of( "2026-11-01|7", "2026-12-01|7" ), rows( "SELECT dt, type FROM gorod_register_" + MID ) );
    }

    @Test
    void registerTable() throws Exception
    {
        run( "CreateFullRegister", "date=01.11.2026", "tag=1" );
        run( "CreateFullRegister", "date=01.12.2026", "tag=1" );

        // The 01.12–31.12 range selects only the December register. Its row gives the date in
        // dd.MM.yyyy, the type title with its code, the tag title and its item count of 2.
        Document doc = run( "RegisterTable", "date1=01.12.2026", "date2=31.12.2026" );
        Element row = (Element)XMLUtils.getElement( doc, "data" ).getElementsByTagName( "row" ).item( 0 );
        assertEquals( 1, doc.getElementsByTagName( "row" ).getLength() );
        assertEquals( "01.12.2026|Сальдо (7)|Вода|2", String.join( "|", row.getAttribute( "date" ), row.getAttribute( "type" ),
                row.getAttribute( "tag" ), row.getAttribute( "count" ) ) );
    }

    @Test
    void getRegister() throws Exception
    {
        // In register.pattern, a bracketed part whose macro is empty is left out together with its
        // separator. That is why Петров's line carries only the default address, the sum and the
        // account.
        settings( SETTINGS + "param.note=1\nregister.pattern=[${fio}][;${city}][,${street}][,${house}][/${frac}][,${flat}][;${summ}][;${account}]\n" );
        run( "CreateFullRegister", "date=01.12.2026", "tag=1" );
        String id = rows( "SELECT id FROM gorod_register_" + MID ).get( 0 );

        // Without register.encoding the file comes out in cp866. Lines end in CRLF, and the header
        // carries the total, the type, the service account and the note.
        String file = new String( call( "GetRegister", "id=" + id ), "cp866" );
        assertEquals( "#FILESUM -70.00\r\n#TYPE 7\r\n#SERVICE 200\r\n#NOTE \r\n"
                + "Иванов;Город,Ленина,12/3,5;-70.00;100\r\nПетров;нет адреса 2;0.00;200\r\n", file );

        // header.account.1 changes only the #SERVICE header, since the items below are not checked
        // here. register.encoding switches the bytes to UTF-8.
        settings( SETTINGS + "header.account.1=777\nregister.encoding=UTF-8\n" );
        file = new String( call( "GetRegister", "id=" + id ), "UTF-8" );
        assertEquals( "#FILESUM -70.00\r\n#TYPE 7\r\n#SERVICE 777\r\n", file.substring( 0, file.indexOf( "Иванов" ) ) );
    }

    @Test
    void summMacros()
    {
        // With IS_GREATER_ZERO, a sum of -5.5 comes back as -5.5 and 3 comes back as zero. An
        // unknown macro name such as X also gives zero for 3.
        RegisterMacrosProcessor greaterZero = new RegisterMacrosProcessor( new GorodParams( new Preferences( "register.summ.macros=IS_GREATER_ZERO" ) ) );
        assertEquals( new BigDecimal( "-5.5" ), greaterZero.getSumm( -5.5f ) );
        assertEquals( BigDecimal.ZERO, greaterZero.getSumm( 3f ) );
        assertEquals( BigDecimal.ZERO, new RegisterMacrosProcessor( new GorodParams( new Preferences( "register.summ.macros=X" ) ) ).getSumm( 3f ) );
    }
}
