import javax.microedition.lcdui.Display;

import app.color.ColorSource;

/**
 * Row colours for the forex quote view. The portfolio argument is not used.
 */
final class HeaderColors extends ColorSource {

    private int lightGrey = 0xebebeb;
    private int black = 0;
	
    HeaderColors(ForexPortfolio portfolio) {
	
    }

    // the background and the highlighted foreground get the light grey, all others black
    public final int getColor(int index) {
	// Indexes not listed below fall through to 0.
	int result = 0;
	
	switch(index) {
	case Display.COLOR_BACKGROUND:
	case Display.COLOR_HIGHLIGHTED_FOREGROUND: result = lightGrey; 
	    break;
	case Display.COLOR_FOREGROUND: 
	case Display.COLOR_HIGHLIGHTED_BACKGROUND:
	case Display.COLOR_BORDER:
	case Display.COLOR_HIGHLIGHTED_BORDER: result = black; 
	    break;
	}
	return result;
    }
}
