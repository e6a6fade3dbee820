/*
 * Checks Get Trading end to end against QuoteServer, which is started on a free port and set as
 * the HTTP proxy so the program's fixed URLs reach it. It verifies the table model's rows, the
 * drawn screen and the error shown when nothing listens, and it also tests split.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Paths;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import app.table.QuoteTableModel;
import app.table.QuoteView;

public class TradingTest {

    private HttpServer server;

    /**
     * These system properties are JVM-wide, so each test that needs a proxy sets them again.
     */
    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private void serve() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back for the proxy.
        server = QuoteServer.start(0, Paths.get("stubs", "quotes.txt"));
        proxy(server.getAddress().getPort());
    }

    /**
     * Stops the server after each test so its port and thread are released.
     */
    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens a portfolio, fires Get Trading and returns the portfolio that its list belongs to. */
    private static Object getTrading(String option, String title) throws Exception {
        Phone.start();
        Phone.choose(option);
        Displayable list = Phone.waitFor(title);
        // Displayable's private listener field holds the CommandListener, which is the portfolio
        // because it registers itself on its own list.
        Field listener = Displayable.class.getDeclaredField("listener");
        listener.setAccessible(true);
        Phone.fire("Get Trading");
        return listener.get(list);
    }

    /** A row's cells joined by commas, the server's clock time as TIME; row -1 is the header row. */
    private static String row(QuoteTableModel table, int row) {
        StringBuilder cells = new StringBuilder();
        for (int col = 0; col < table.getColumnCount(); col++) {
            cells.append(col > 0 ? "," : "").append(row < 0 ? table.getHeader(col) : table.getValue(col, row));
        }
        // Clock times such as "10:32am ET" become TIME, so rows compare without depending on when
        // the test runs.
        return cells.toString().replaceAll("\\d+:\\d\\d[ap]m ET", "TIME");
    }

    /** One letter a pixel row of the screen: B mostly black, G mostly HeaderColors' grey, '.' else. */
    private static String screenRows() {
        // Paints the current screen into an off-screen 176×220 image.
        Image screen = Image.createImage(176, 220);
        Phone.access().paint(screen.getGraphics());
        StringBuilder rows = new StringBuilder();
        int[] rgb = new int[176];
        for (int y = 0; y < 220; y++) {
            screen.getRGB(rgb, 0, 176, 0, y, 176, 1);
            int black = 0, grey = 0;
            for (int c : rgb) {
                black += (c & 0xffffff) == 0 ? 1 : 0;
                grey += (c & 0xffffff) == 0xebebeb ? 1 : 0;
            }
            // A row needs more than 60 of its 176 pixels in one colour to count as B or G.
            rows.append(black > 60 ? 'B' : grey > 60 ? 'G' : '.');
        }
        return rows.toString();
    }

    @Test
    public void myForexGetTradingShowsTheRates() throws Exception {
        serve();
        ForexPortfolio portfolio = (ForexPortfolio) getTrading("MyForex", "My Forex Portfolio");
        Form result = (Form) Phone.waitFor("Exchange Rates");
        assertTrue(result.get(0) instanceof QuoteView);

        QuoteTableModel table = ForexPortfolio.getRateTable(portfolio);
        assertEquals(2, table.getRowCount());
        assertEquals("FXPAIR,RATE,TIME,BID,ASK", row(table, -1));
        assertEquals("USDJPY,113.45,TIME,113.44,113.46", row(table, 0));
        assertEquals("GBPUSD,1.9712,TIME,1.9710,1.9714", row(table, 1));
        // Expects a run of at least 8 mostly black pixel rows, followed later by at least 8 mostly
        // grey ones.
        assertTrue(screenRows(), screenRows().matches(".*B{8,}.*G{8,}.*"));
    }

    @Test
    public void myStockGetTradingShowsTheQuotes() throws Exception {
        serve();
        StockPortfolio portfolio = (StockPortfolio) getTrading("MyStock", "My Stock Portfolio");
        Phone.waitFor("Stock Quotes");

        QuoteTableModel table = StockPortfolio.getRateTable(portfolio);
        // One row for each of the two default symbols.
        assertEquals(2, table.getRowCount());
        assertEquals("SYM,TRADE,TIME,CHG,OPEN,RANGE,VOL", row(table, -1));
        assertEquals("IBM,106.43,TIME,+1.25,105.20,104.90-106.80,8123400", row(table, 0));
        assertEquals("MSFT,33.91,TIME,-0.12,34.00,33.50-34.10,52120300", row(table, 1));
    }

    @Test
    public void getTradingWithoutAServerShowsTheError() throws Exception {
        // Opening and then closing a socket on port 0 yields a port with nothing listening, so the
        // fetch fails.
        try (ServerSocket free = new ServerSocket(0)) {
            proxy(free.getLocalPort());
        }
        getTrading("MyForex", "My Forex Portfolio");
        Form info = (Form) Phone.waitFor("INFO");
        assertTrue(((StringItem) info.get(0)).getText().startsWith("Error - Exception:"));
    }

    @Test
    public void splitKeepsEmptyFields() {
        // Empty fields between delimiters and after a trailing delimiter are kept.
        assertArrayEquals(new String[] {"a", "", "b"}, ForexPortfolio.split("a,,b", ","));
        assertArrayEquals(new String[] {"a", "b", ""}, ForexPortfolio.split("a,b,", ","));
        assertArrayEquals(new String[] {"ab"}, ForexPortfolio.split("ab", ","));
    }
}
