import app.color.ColorSource;

final class StockColors extends ColorSource {

    private int color = 0xebebeb;
    private int zero  = 0;
	
    StockColors(StockPortfolio b) {
	
    }

    // indices 0 and 3 get the light grey, all others black
    public final int getColor(int index) {
	int result = 0;
	
	switch(index) {
	case 0:
	case 3: result = color; 
	    break;
	case 1: 
	case 2:
	case 4:
	case 5: result = zero; 
	    break;
	}
	return result;
    }
}
