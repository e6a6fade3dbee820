import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs J2MEStock in MicroEmulator's headless host and works its screens as a user does. */
final class Phone {

    /** Starts J2MEStock afresh, its record stores in memory, and returns what it shows first. */
    static Displayable launch() throws Exception {
        // Static fields outlive a run in this JVM, so each launch clears them. With
        // --usesystemclassloader the MIDlet runs on the classes the test sees, so tests can set
        // J2MEStock.activated directly.
        J2MEStock.display = null;
        J2MEStock.activated = false;
        Headless.main(new String[] {"--usesystemclassloader", "J2MEStock"});
        // Polls up to 1 s (100 × 10 ms). It returns null if nothing is shown by then.
        for (int i = 0; i < 100 && current() == null; i++) {
            Thread.sleep(10);
        }
        return current();
    }

    /** Starts J2MEStock afresh and waits for the options list. */
    static J2MEStock start() throws Exception {
        launch();
        waitFor("OPTIONS");
        return (J2MEStock) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return access().getCurrent();
    }

    static Displayable waitFor(String title) throws InterruptedException {
        // Polls up to 10 s (100 × 100 ms) and matches on the title only.
        for (int i = 0; i < 100; i++) {
            Displayable d = current();
            if (d != null && title.equals(d.getTitle())) {
                return d;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen \"" + title + "\"; showing " + current().getTitle());
    }

    /** Fires the command with this label that the current screen offers (its focused item's too). */
    static void fire(String label) throws Exception {
        Displayable d = current();
        // getCommands is not public, so it is reached by reflection. The first command with the
        // label wins, and it is fired through the host's DisplayAccess.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                access().commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    /**
     * Fires an item's default command as the host does for a focused item. MicroEmulator 2.0.4
     * never offers a StringItem's default command on screen, so a test reaches it this way.
     */
    static void fireDefault(Item item) throws Exception {
        // Reads the private defaultCommand and wraps it for this item through the non-public
        // getItemCommand.
        Field command = Item.class.getDeclaredField("defaultCommand");
        Method itemCommand = Command.class.getDeclaredMethod("getItemCommand", Item.class);
        command.setAccessible(true);
        itemCommand.setAccessible(true);
        access().commandAction((Command) itemCommand.invoke(command.get(item), item), current());
    }

    /** Picks an entry of the current list and fires "Select". */
    static void choose(String entry) throws Exception {
        List list = (List) current();
        // The loop has no break, so the last matching entry is selected. With no match, Select
        // fires on whatever is already selected.
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
            }
        }
        fire("Select");
    }

    static String[] entries() {
        // The current screen must be a List, or the cast throws.
        List list = (List) current();
        String[] entries = new String[list.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = list.getString(i);
        }
        return entries;
    }
}
