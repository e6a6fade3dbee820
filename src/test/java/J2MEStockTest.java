/*
 * Drives J2MEStock through Phone in the headless emulator. It checks the splash-to-options flow
 * and Exit, the About screen's Back command and link, and activation code checks followed by the
 * startup read of the activation record.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class J2MEStockTest {

    @Test
    public void splashGivesWayToOptionsAndExitEndsTheMidlet() throws Exception {
        // The first screen is the MainMenu splash; OPTIONS appears only after its timer fires.
        assertTrue(Phone.launch() instanceof MainMenu);
        Phone.waitFor("OPTIONS");
        J2MEStock midlet = (J2MEStock) MIDletBridge.getCurrentMIDlet();
        assertArrayEquals(new String[] {"MyStock", "MyForex", "Activate", "About"}, Phone.entries());
        Phone.fire("Exit");
        // Exit ends the MIDlet, so the bridge no longer reports the same instance.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void aboutGoesBackAndItsLinkOpensTheSite() throws Exception {
        // Collects the text of emulator messages; opening the link is expected to show up as one.
        // A Vector is used because the listener may run on another thread.
        Vector<String> requests = new Vector<>();
        Message.addListener((level, title, text, e) -> requests.add(text));
        J2MEStock midlet = Phone.start();
        Phone.choose("About");
        Phone.waitFor("J2MEStock About");
        Phone.fire("Back");
        Phone.waitFor("OPTIONS");

        Phone.choose("About");
        Form about = (Form) Phone.waitFor("J2MEStock About");
        // Item 3 of the About form is the link, reached through its default command.
        Phone.fireDefault(about.get(3));
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // Waits up to 5 s (50 × 100 ms) for the message.
        for (int i = 0; i < 50 && requests.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(requests.toString(), requests.toString().contains("http://www.stockquotes.example/"));
    }

    /**
     * Types the code into the Activation form's first field, fires Activate and returns the
     * resulting alert's text.
     */
    private static String activate(String code) throws Exception {
        ((TextField) ((Form) Phone.waitFor("Activation")).get(0)).setString(code);
        Phone.fire("Activate");
        return ((Alert) Phone.waitFor("Activation Code")).getString();
    }

    @Test
    public void activationRefusesWrongCodesAndStartupReadsTheStoredRecord() throws Exception {
        Phone.start();
        Phone.choose("Activate");
        assertEquals("Activation Code should be 8 digits", activate("1234"));
        assertEquals("Invalid activation code", activate("12345678"));
        assertFalse(J2MEStock.activated);

        // A store holding one record (here the byte 'x') is enough for startApp to set activated.
        RecordStore store = RecordStore.openRecordStore("J2MEStock", true);
        store.addRecord(new byte[] {'x'}, 0, 1);
        store.closeRecordStore();
        MIDletBridge.getMIDletAccess().startApp();
        assertTrue(J2MEStock.activated);
    }
}
