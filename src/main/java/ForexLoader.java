/*
 * Downloads forex quotes over HTTP on a worker thread and turns them into a table on the
 * portfolio's result form. The URL, pair list and screens all come from the ForexPortfolio passed
 * in, through its static accessors, so its url must be set before run starts. The body is read
 * whole, cut at newlines, and each comma-separated line fills one row. Any failure, including a
 * status other than 200 or a line with fewer than six fields, shows on the info form instead.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;

import app.table.QuoteTableModel;
import app.table.QuoteView;

final class ForexLoader implements Runnable {

    private final ForexPortfolio portfolio;

    ForexLoader(ForexPortfolio portfolio) {
	this.portfolio=portfolio;
    }

    public final void run() {
	HttpConnection c=null;
	DataInputStream is = null;

	try {
	    int rc;            
	
	    c = (HttpConnection) Connector.open(ForexPortfolio.getUrl(this.portfolio));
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
	    
	    // The table has one row per pair in the list at fetch time, and five columns.
	    ForexPortfolio.setRateTable(this.portfolio, new QuoteTableModel(ForexPortfolio.getPairList(this.portfolio).size(), 5) );
	    ForexPortfolio.getRateTable(this.portfolio).setHeaders( new String[] { "FXPAIR", "RATE", "TIME", "BID", "ASK"}); 	    
	    
	    while(end >= 0) {
		
		b = null;	
		String line = fbuffer.substring(start, end);
		start = end + 1;
		
		String[] values = ForexPortfolio.split(line, ",");
		// The view is labeled with the third field of the last line read, while the fourth field
		// fills the TIME column.
		lastTime = values[2];
		
		// Drops the last two characters of the first field, so an eight-character field keeps its
		// first six.
		ForexPortfolio.getRateTable(this.portfolio).setValue(0, rindex, values[0].substring(0,values[0].length()-2));
		ForexPortfolio.getRateTable(this.portfolio).setValue(1, rindex, values[1]);
		ForexPortfolio.getRateTable(this.portfolio).setValue(2, rindex, values[3]+" ET");
		ForexPortfolio.getRateTable(this.portfolio).setValue(3, rindex, values[4]);
		ForexPortfolio.getRateTable(this.portfolio).setValue(4, rindex, values[5]);
		rindex++;
		end = fbuffer.indexOf('\n', start+1);
	    }
	    
	    ForexPortfolio.setQuoteView(this.portfolio, new QuoteView(ForexPortfolio.getDisplay(this.portfolio), lastTime, ForexPortfolio.getRateTable(this.portfolio)) );
	    Font myfont = Font.getFont(Font.FACE_SYSTEM,
				       Font.STYLE_PLAIN,
				       Font.SIZE_SMALL);
	    ForexPortfolio.getQuoteView(this.portfolio).setFont(myfont); 
	    ForexPortfolio.getQuoteView(this.portfolio).setColorSource(this.portfolio.rowColors);
	    
	    ForexPortfolio.getResultForm(this.portfolio).deleteAll();
	    ForexPortfolio.getResultForm(this.portfolio).append(ForexPortfolio.getQuoteView(this.portfolio));	 
	    ForexPortfolio.getDisplay(this.portfolio).setCurrent(ForexPortfolio.getResultForm(this.portfolio));
			
	} catch (Exception e) {
	    ForexPortfolio.getInfoForm(this.portfolio).deleteAll();
	    ForexPortfolio.getInfoForm(this.portfolio).append("Error - Exception:\n" +e.toString());
	    ForexPortfolio.getDisplay(this.portfolio).setCurrent(ForexPortfolio.getInfoForm(this.portfolio));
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
