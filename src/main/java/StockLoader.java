/*
 * Fetches stock quotes over HTTP on a worker thread and shows them as a seven-column table on the
 * portfolio's result form. The URL, symbol list and screens all come from the StockPortfolio
 * passed in, through its static accessors. The body is read whole, cut at newlines, and each
 * comma-separated line fills one row. Any failure, including a status other than 200 or a line
 * with fewer than nine fields, shows on the info form instead.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;

import app.table.QuoteTableModel;
import app.table.QuoteView;

final class StockLoader implements Runnable {

    private final StockPortfolio portfolio;

    StockLoader(StockPortfolio portfolio) {
	this.portfolio=portfolio;
    }

    public final void run() {
	HttpConnection c=null;
	DataInputStream is = null;

	try {
	    int rc;            
	
	    c = (HttpConnection) Connector.open(StockPortfolio.getUrl(this.portfolio));
	    rc=c.getResponseCode();
	    
	    if (rc != HttpConnection.HTTP_OK) {
			throw new IOException("HTTP Response Code = "+rc);
	    }
	    
	    is=c.openDataInputStream();
	    StringBuffer b = new StringBuffer();
	    int ch;

	    // Bytes are widened to chars one at a time, so the body is taken as single-byte text.
	    while ((ch = is.read()) != -1) {
		b.append((char)ch);
	    }

	    String fbuffer = b.toString();

	    // display the information
	    int start = 0;
	    // The search starts at start+1, so a leading newline is skipped, and any text after the
	    // last newline never becomes a row.
	    int end = fbuffer.indexOf('\n', start+1);
	    int rindex = 0;
	    String lastTime = "";
	    
	    // The table has one row per symbol in the list at fetch time.
	    StockPortfolio.setRateTable(this.portfolio, new QuoteTableModel(StockPortfolio.getSymbolList(this.portfolio).size(), 7) );
	    StockPortfolio.getRateTable(this.portfolio).setHeaders( new String[] { "SYM", "TRADE", "TIME", "CHG", "OPEN", "RANGE", "VOL"}); 	    
	    
	    while(end >= 0) {
		
		b = null;	
		String line = fbuffer.substring(start, end);
		start = end + 1;
		
		String[] values = StockPortfolio.split(line, ",");
		// The view is labeled with the third field of the last line read, while the fourth field
		// fills the TIME column.
		lastTime = values[2];
		
		StockPortfolio.getRateTable(this.portfolio).setValue(0, rindex, values[0]);
		StockPortfolio.getRateTable(this.portfolio).setValue(1, rindex, values[1]);
		StockPortfolio.getRateTable(this.portfolio).setValue(2, rindex, values[3]+" ET");
		StockPortfolio.getRateTable(this.portfolio).setValue(3, rindex, values[4]);
		StockPortfolio.getRateTable(this.portfolio).setValue(4, rindex, values[5]);
		// Two fields join into the range, so 10.1 and 10.9 give 10.1-10.9.
		StockPortfolio.getRateTable(this.portfolio).setValue(5, rindex, values[6]+"-"+values[7]);
		StockPortfolio.getRateTable(this.portfolio).setValue(6, rindex, values[8]);
		rindex++;
		end = fbuffer.indexOf('\n', start+1);
	    }
	    
	    StockPortfolio.setQuoteView(this.portfolio, new QuoteView(StockPortfolio.getDisplay(this.portfolio), lastTime, StockPortfolio.getRateTable(this.portfolio)) );
	    Font myfont = Font.getFont(Font.FACE_SYSTEM,
				       Font.STYLE_PLAIN,
				       Font.SIZE_SMALL);
	    StockPortfolio.getQuoteView(this.portfolio).setFont(myfont); 
	    StockPortfolio.getQuoteView(this.portfolio).setColorSource(this.portfolio.rowColors);
	    
	    StockPortfolio.getResultForm(this.portfolio).deleteAll();
	    StockPortfolio.getResultForm(this.portfolio).append(StockPortfolio.getQuoteView(this.portfolio));	 
	    StockPortfolio.getDisplay(this.portfolio).setCurrent(StockPortfolio.getResultForm(this.portfolio));
			
	} catch (Exception e) {
	    StockPortfolio.getInfoForm(this.portfolio).deleteAll();
	    StockPortfolio.getInfoForm(this.portfolio).append("Error - Exception:\n" +e.toString());
	    StockPortfolio.getDisplay(this.portfolio).setCurrent(StockPortfolio.getInfoForm(this.portfolio));
	} finally {
	    try {
		// Close failures are swallowed so the screen chosen above stays.
		if (is != null) is.close();
		if (c != null) c.close();
	    } catch (IOException e) {
	    }
	}
    }

}
