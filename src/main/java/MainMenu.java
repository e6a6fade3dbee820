/*
 * Shows a white canvas with "J2MEStock" centred on it, makes itself the current screen and
 * schedules a one-shot task on a new Timer 2000 ms later. refresh then hands the display to the
 * screen given at construction.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class MainMenu extends Canvas {

    private final Display display;
    private final Displayable next;

    MainMenu(Display display, Displayable next) {
	this.display=display;
	this.next=next;
	display.setCurrent(this);
	new Timer().schedule(new RefreshTask(this, null), 2000);
    }

    protected void paint(Graphics g) {
	g.setColor(0xffffff);
	g.fillRect(0, 0, getWidth(), getHeight());
	g.setColor(0);
	g.drawString("J2MEStock", getWidth()/2, getHeight()/2, Graphics.HCENTER | Graphics.BASELINE);
    }

    static void refresh(MainMenu menu) {
	menu.display.setCurrent(menu.next);
    }
}
