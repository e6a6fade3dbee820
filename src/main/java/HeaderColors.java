import app.color.ColorSource;

final class HeaderColors extends ColorSource {

    private int color1 = 0xebebeb;
    private int color2 = 0;
	
    HeaderColors(ForexPortfolio b) {
	
    }

    // indices 0 and 3 get the light grey, all others black
    public final int getColor(int index) {
	int result = 0;
	
	switch(index) {
	case 0:
	case 3: result = color1; 
	    break;
	case 1: 
	case 2:
	case 4:
	case 5: result = color2; 
	    break;
	}
	return result;
    }
}
