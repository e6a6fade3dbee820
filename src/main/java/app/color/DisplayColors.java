/*
 * Adapts a MIDP Display to ColorSource by forwarding color lookups to it, and keeps one shared
 * adapter per Display in a static table.
 */
package app.color;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;

public final class DisplayColors extends ColorSource {
    // One cached instance per Display
    private static Hashtable instances = new Hashtable(1);
    private Display display;

    private DisplayColors(Display display) {
        this.display = display;
    }

    public static DisplayColors getInstance(Display display) {
        if (display == null) {
            throw new IllegalArgumentException("Display parameter cannot be null");
        } else {
            DisplayColors displayColors;
            // Reuses the stored adapter if one exists; otherwise creates one and stores it under
            // this Display, so later calls return the same object.
            if ((displayColors = (DisplayColors)instances.get(display)) == null) {
                displayColors = new DisplayColors(display);
                instances.put(display, displayColors);
            }

            return displayColors;
        }
    }

    public final int getColor(int index) {
        // The index goes to Display.getColor unchanged, as a color specifier such as
        // Display.COLOR_BACKGROUND.
        return this.display.getColor(index);
    }
}
