/*
 * Manages a user-editable list of currency pairs, keeps it in the MyForex record store and starts
 * a ForexLoader to fetch rates for them. The Form subclass itself is never displayed: its
 * constructor builds a pair list, an add form, a result form and an info form, loads the saved
 * pairs and puts the list on screen. Every edit rewrites the whole store and then reloads the list
 * from it, so list and store stay in step. Static accessors let the loader thread reach the
 * private screens and store the table and view it builds.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import app.color.ColorSource;
import app.table.QuoteTableModel;
import app.table.QuoteView;

public final class ForexPortfolio extends Form implements CommandListener {

    /**
     * Screen restored by Back; it is the options list passed in by the caller.
     */
    private Displayable previous;
    private Display display;
    
    private String url;    
    private RecordStore store = null;
    
    private Command getTradingCommand = new Command("Get Trading", Command.BACK, 1); 
    private Command addPairCommand = new Command("Add FX Pair", Command.SCREEN, 1);
    private Command deletePairCommand = new Command("Delete FX Pair", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.SCREEN, 1);
    private Command okCommand = new Command("Ok", Command.OK, 3);
    private Command doneCommand = new Command("Done", Command.OK, 3);

    private Form infoForm;
    private Form addForm;
    private TextField pairField ; 

    private Form resultForm;
    
    //declare UI variables
    private List pairList;

    private Image symbolIcon;
    
    private QuoteView quoteView;
    private QuoteTableModel rateTable; 

    /**
     * Package-private so the loader can hand it to the quote view.
     */
    ColorSource rowColors = new HeaderColors(this);

    public ForexPortfolio(Displayable previous) {
	super("MyStockPortfolio");
	
	this.previous = previous;
	
	try {
	    symbolIcon = Image.createImage("/icons/symbol.gif");
	} catch (Exception e) {
	}
    
	infoForm = new Form("INFO");
	infoForm.addCommand(okCommand);
	infoForm.setCommandListener(this);

	addForm = new Form("Add Currency Pair -");
	// Caps new entries at six characters, which keeps each stored record well inside the 50-byte
	// read buffer in loadFromStore.
	pairField = new TextField("New Currency Pair: ", "", 6, javax.microedition.lcdui.TextField.EMAILADDR);
	addForm.append(pairField);
	addForm.addCommand(doneCommand);
	addForm.setCommandListener(this);

	pairList = new List("My Forex Portfolio", Choice.IMPLICIT);
	
	pairList.addCommand(getTradingCommand);
	pairList.addCommand(addPairCommand);
	pairList.addCommand(deletePairCommand);
	pairList.addCommand(backCommand);
	pairList.setCommandListener(this);

	resultForm = new Form("Exchange Rates");
	resultForm.addCommand(okCommand);
	resultForm.setCommandListener(this);

	// Taken from the MIDlet's static field, so startApp must have run before any portfolio is
	// built; loadFromStore reports errors through this display.
	display=J2MEStock.display;
	loadFromStore();
	
	display.setCurrent(pairList);
    }

    public final void commandAction(Command c, Displayable d) {
	if (c == backCommand) {
	    display.setCurrent(previous);
	} else if (c == okCommand) {
	   	    pairList.setTitle("My Forex Portfolio");
	    display.setCurrent(pairList);
	} else if (c == doneCommand) {
	    // Adds the upper-cased entry, saves the full list, then clears and reloads it; the clear
	    // is needed because loadFromStore only appends.
	    pairList.append(pairField.getString().toUpperCase(),symbolIcon);
	    saveToStore(pairList);
	    pairList.deleteAll();
	    loadFromStore();
	    display.setCurrent(pairList);
	} else if (c == addPairCommand) {
	    
	    // Adding pairs is open only after the MIDlet has recorded an activation; otherwise an
	    // alert shows for three seconds over the list.
	    if (J2MEStock.activated == true) {	
	    display.setCurrent(addForm);
	    } else {
		Alert alert = new Alert("INFO","Activation is required to add your own symbols. Please goto the main menu to activate this application.", null, AlertType.ERROR);
		alert.setTimeout(3000);
		display.setCurrent(alert); 
		return;
	    }
	} else if (c == deletePairCommand) {
	    pairList.delete(pairList.getSelectedIndex());
	    saveToStore(pairList);
	    pairList.deleteAll();
	    loadFromStore();
	    display.setCurrent(pairList);
	} else if (c == getTradingCommand) {
 	    // The query gets each pair followed by a plus, so pairs USDJPY and GBPUSD end it with
 	    // s=USDJPY+GBPUSD+ including a trailing plus.
 	    url="http://www.stockquotes.example/stock/forex.php?s=";
	    
	    for(int i = 0; i < pairList.size();i++) {
		url = url + pairList.getString(i) +"+";
		}
	    
	    // The title shows progress until Ok on the result or info form restores it; the fetch runs
	    // on its own thread so this handler returns at once.
	    pairList.setTitle("Loading...");
	    (new Thread(new ForexLoader(this))).start();
	}

    } //CommandAction

    /**
     * Rewrites the store from scratch: the old MyForex store is deleted whenever the device lists
     * any store, then a new one gets one record per non-empty entry in list order. A failed delete
     * is reported, but the rewrite still goes on.
     */
    private void saveToStore(List l) {
	try {
	    if(RecordStore.listRecordStores() != null) {
		try{
		    RecordStore.deleteRecordStore("MyForex");
		} catch (Exception e) {
		    infoForm.deleteAll();
		    infoForm.append("deleteRMS Error - Exception:\n"+e.toString());
		    display.setCurrent(infoForm);	    
		}
	    }
	    
	    byte[] sendData = null;
		    
	    store = RecordStore.openRecordStore("MyForex", true );
	    
	    for (int i=0; i < l.size(); i++) {
		sendData = l.getString(i).getBytes();
		if (sendData.length > 0) {
		    store.addRecord(sendData, 0, sendData.length);
		}	    
	    }
	    store.closeRecordStore(); 
	} catch (Exception e) {
	    infoForm.deleteAll();
	    infoForm.append("saveRMS Error - Exception:\n"+e.toString());
	    display.setCurrent(infoForm);	    
	}
    }
    
    
    private void loadFromStore() {
	try {
	    byte[] recvData = new byte[50];
		    
	    // Opens or creates the store; records are read by ids 1 to n, which holds because
	    // saveToStore always recreates it, so ids start at 1 with no gaps.
	    store = RecordStore.openRecordStore("MyForex", true );

	    if (store.getNumRecords() !=0 ) {
		 
		 for (int i = 1; i <= store.getNumRecords(); i++) {
		     int recvLen = store.getRecord(i, recvData, 0);
		     pairList.append(new String(recvData, 0, recvLen),symbolIcon);
		 }
	     } else {
		 // An empty store yields two default pairs, which are not saved until the next edit.
		 pairList.append("USDJPY", symbolIcon);
		 pairList.append("GBPUSD", symbolIcon);
	     }
	    store.closeRecordStore(); 
	} catch (Exception e) {
	    infoForm.deleteAll();
	    infoForm.append("readRMS Error - Exception:\n"+e.toString());
	    display.setCurrent(infoForm);
	}
    }
    
    /**
     * Splits on a literal delimiter and always appends the remainder after the last delimiter,
     * even when empty: split("a,b,", ",") gives a, b and "", split("a", ",") gives just a, and an
     * empty input gives one empty string. The array is regrown by copying for every piece.
     */
    public static  String[] split(String original, String delimiter) {
	String[] str = null;
	String[] tstr = null;
	
	String currentPosition = original;
	int i = 0, index, dlen=delimiter.length();
	boolean b = currentPosition.endsWith(delimiter);

	while ((index = currentPosition.indexOf(delimiter)) >= 0) {
	    if (i>0) tstr=str;
	    i++;
	    str = new String[i];
	    if (i>1)
	        for (int y=0; y<tstr.length; y++) str[y]=tstr[y];
	    str[i-1] = currentPosition.substring(0, index);
	    currentPosition = currentPosition.substring(index + dlen);
	}
	
	if ((currentPosition.length() >= 0) || b) {
	    if (i>0) tstr=str;
	    i++;
	    str = new String[i];
	    if (i>1)
	        for (int y=0; y<tstr.length; y++) {
		    str[y]=tstr[y];
		}
		
	    str[i-1] = currentPosition;
	}

	return str;
    }

    /**
     * These static accessors give the loader thread access to private state; the setters return
     * what they store.
     */
    static String getUrl(ForexPortfolio portfolio) {
	return portfolio.url;
    }

    static QuoteTableModel setRateTable(ForexPortfolio portfolio, QuoteTableModel table) {
	portfolio.rateTable = table;
	return table;
    }

    static List getPairList(ForexPortfolio portfolio) {
	return portfolio.pairList;
    }

    static QuoteTableModel getRateTable(ForexPortfolio portfolio) {
	return portfolio.rateTable;
    }

    static QuoteView setQuoteView(ForexPortfolio portfolio, QuoteView view) {
	portfolio.quoteView = view;
	return view;
    }

    static Display getDisplay(ForexPortfolio portfolio) {
	return portfolio.display;
    }

    static QuoteView getQuoteView(ForexPortfolio portfolio) {
	return portfolio.quoteView;
    }

    static Form getResultForm(ForexPortfolio portfolio) {
	return portfolio.resultForm;
    }

    static Form getInfoForm(ForexPortfolio portfolio) {
	return portfolio.infoForm;
    }
}
