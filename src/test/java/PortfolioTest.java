/*
 * Runs one scenario for each portfolio. It checks the default entries, an add refused without
 * activation, adds made after activation (including an empty entry that vanishes), a delete, and
 * that the list survives leaving and reopening.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PortfolioTest {

    /** Opens a portfolio from the options list, adds, refuses, deletes and reopens as a user does. */
    private static void keepsItsList(String option, String title, String add, String addTitle, String delete,
            String... defaults) throws Exception {
        Phone.start();
        Phone.choose(option);
        Phone.waitFor(title);
        assertArrayEquals(defaults, Phone.entries());

        Phone.fire(add);
        assertTrue(((Alert) Phone.waitFor("INFO")).getString().startsWith("Activation is required"));
        Phone.waitFor(title);

        // Sets the flag directly instead of going through the Activate screen.
        J2MEStock.activated = true;
        // "nok" is stored as "NOK", and "" is appended but never saved, so the reloaded list shows
        // the two defaults plus NOK.
        for (String entry : new String[] {"nok", ""}) {
            Phone.fire(add);
            ((TextField) ((Form) Phone.waitFor(addTitle)).get(0)).setString(entry);
            Phone.fire("Done");
            Phone.waitFor(title);
        }
        assertArrayEquals(new String[] {defaults[0], defaults[1], "NOK"}, Phone.entries());

        ((List) Phone.current()).setSelectedIndex(0, true);
        Phone.fire(delete);
        // After reopening, the list must show what was saved: the second default and NOK.
        Phone.fire("Back");
        Phone.waitFor("OPTIONS");
        Phone.choose(option);
        Phone.waitFor(title);
        assertArrayEquals(new String[] {defaults[1], "NOK"}, Phone.entries());
    }

    @Test
    public void myStockAddsDeletesAndKeepsSymbols() throws Exception {
        keepsItsList("MyStock", "My Stock Portfolio", "Add Symbol", "Add Stock Symbol -", "Delete Symbol", "IBM", "MSFT");
    }

    @Test
    public void myForexAddsDeletesAndKeepsPairs() throws Exception {
        keepsItsList("MyForex", "My Forex Portfolio", "Add FX Pair", "Add Currency Pair -", "Delete FX Pair", "USDJPY", "GBPUSD");
    }
}
