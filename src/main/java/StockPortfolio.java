/*
 * Keeps a list of stock symbols that persists in the record store "MyStock", and lets the user
 * add, delete and fetch quotes for them. The constructor builds every screen, fills symbolList
 * from the store and shows it. Each add or delete edits the list, rewrites the whole store from
 * it, clears the list and reloads it, so the list always mirrors what was saved. Get Trading
 * builds the query URL and starts a StockLoader on its own thread, and the package-level static
 * accessors at the end expose this object's private state to other classes.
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

public final class StockPortfolio extends Form implements CommandListener {

    private Displayable previous;
    private Display display;
    
    private String url;    
    /**
     * Opened and closed again within each save or load, so it is not held open between calls.
     */
    private RecordStore store = null;
    
    private Command getTradingCommand = new Command("Get Trading", Command.BACK, 1); 
    private Command addSymbolCommand = new Command("Add Symbol", Command.SCREEN, 1);
    private Command deleteSymbolCommand = new Command("Delete Symbol", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.SCREEN, 1);
    private Command okCommand = new Command("Ok", Command.OK, 3);
    private Command doneCommand = new Command("Done", Command.OK, 3);

    private Form infoForm;
    private Form addForm;
    private TextField symbolField ; 

    private Form resultForm;
    
    //declare UI variables
    private List symbolList;

    private Image symbolIcon;
    
    private QuoteView quoteView;
    private QuoteTableModel rateTable; 

    ColorSource rowColors = new StockColors(this);

    public StockPortfolio(Displayable previous) {
	super("MyStockPortfolio");
	
	this.previous = previous;
	
	try {
	    // If the icon fails to load, symbolIcon stays null and list entries are appended with no
	    // image.
	    symbolIcon = Image.createImage("/icons/symbol.gif");
	} catch (Exception e) {
	}
    
	infoForm = new Form("INFO");
	infoForm.addCommand(okCommand);
	infoForm.setCommandListener(this);

	addForm = new Form("Add Stock Symbol -");
	// The maximum size of 6 caps a symbol at six characters.
	symbolField = new TextField("New Stock Symbol: ", "", 6, javax.microedition.lcdui.TextField.EMAILADDR);
	addForm.append(symbolField);
	addForm.addCommand(doneCommand);
	addForm.setCommandListener(this);

	symbolList = new List("My Stock Portfolio", Choice.IMPLICIT);
	
	symbolList.addCommand(getTradingCommand);
	symbolList.addCommand(addSymbolCommand);
	symbolList.addCommand(deleteSymbolCommand);
	symbolList.addCommand(backCommand);
	symbolList.setCommandListener(this);

	resultForm = new Form("Stock Quotes");
	resultForm.addCommand(okCommand);
	resultForm.setCommandListener(this);

	// Read from J2MEStock's static field, so J2MEStock must have set it before this constructor
	// runs.
	display=J2MEStock.display;
	// Must come after symbolList and infoForm exist, because it appends to the first and reports
	// errors on the second.
	loadFromStore();
	
	display.setCurrent(symbolList);
    }

    /**
     * Commands from all four screens land here and are told apart by object identity.
     */
    public final void commandAction(Command c, Displayable d) {
	if (c == backCommand) {
	    display.setCurrent(previous);
	} else if (c == okCommand) {
	   	    // Resets the "Loading..." title that Get Trading set.
	   	    symbolList.setTitle("My Stock Portfolio");
	    display.setCurrent(symbolList);
	} else if (c == doneCommand) {
	    // The text is uppercased, so "nok" becomes "NOK". An empty entry is appended here, but
	    // saveToStore skips zero-length strings, so the reload below drops it.
	    symbolList.append(symbolField.getString().toUpperCase(),symbolIcon);
	    saveToStore(symbolList);
	    // Clearing and reloading leaves the list holding exactly what the store now holds.
	    symbolList.deleteAll();
	    loadFromStore();
	    display.setCurrent(symbolList);
	} else if (c == addSymbolCommand) {
	    
	    if (J2MEStock.activated == true) {	
	    display.setCurrent(addForm);
	    } else {
		// Showing an Alert returns the display to symbolList once the three-second timeout ends.
		Alert alert = new Alert("INFO","Activation is required to add your own symbols. Please goto the main menu to activate this application.", null, AlertType.ERROR);
		alert.setTimeout(3000);
		display.setCurrent(alert); 
		return;
	    }
	} else if (c == deleteSymbolCommand) {
	    // Removes the selected entry, then saves and reloads just as an add does.
	    symbolList.delete(symbolList.getSelectedIndex());
	    saveToStore(symbolList);
	    symbolList.deleteAll();
	    loadFromStore();
	    display.setCurrent(symbolList);
	} else if (c == getTradingCommand) {
 	    // Rebuilt on every Get Trading. Each symbol is followed by '+', so the default list ends
 	    // the query with "s=IBM+MSFT+".
 	    url="http://www.stockquotes.example/stock/stock.php?s=";
	    
	    for(int i = 0; i < symbolList.size();i++) {
		url = url + symbolList.getString(i) +"+";
		}
	    
	    // The title stays "Loading..." until OK on a result screen resets it.
	    symbolList.setTitle("Loading...");
	    (new Thread(new StockLoader(this))).start();
	}

    } //CommandAction

    /**
     * Rewrites the store from the list by deleting "MyStock" and recreating it, adding one record
     * per entry in list order. A failed delete is shown on infoForm, but saving still goes on.
     */
    private void saveToStore(List l) {
	try {
	    if(RecordStore.listRecordStores() != null) {
		try{
		    RecordStore.deleteRecordStore("MyStock");
		} catch (Exception e) {
		    infoForm.deleteAll();
		    infoForm.append("deleteRMS Error - Exception:\n"+e.toString());
		    display.setCurrent(infoForm);	    
		}
	    }
	    
	    byte[] sendData = null;
		    
	    store = RecordStore.openRecordStore("MyStock", true );
	    
	    for (int i=0; i < l.size(); i++) {
		sendData = l.getString(i).getBytes();
		// Empty strings are never stored.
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
    
    
    /**
     * Reads record IDs 1 through n in order. Because saveToStore always recreates the store, its
     * IDs run consecutively from 1, which this loop relies on.
     */
    private void loadFromStore() {
	try {
	    // One buffer is reused for every record; recvLen marks how much of it each record filled.
	    byte[] recvData = new byte[50];
		    
	    store = RecordStore.openRecordStore("MyStock", true );

	    if (store.getNumRecords() !=0 ) {
		 
		 for (int i = 1; i <= store.getNumRecords(); i++) {
		     int recvLen = store.getRecord(i, recvData, 0);
		     symbolList.append(new String(recvData, 0, recvLen),symbolIcon);
		 }
	     } else {
		 // An empty store yields IBM and MSFT, which are written to the store only at the next
		 // save.
		 symbolList.append("IBM", symbolIcon);
		 symbolList.append("MSFT", symbolIcon);
	     }
	    store.closeRecordStore(); 
	} catch (Exception e) {
	    infoForm.deleteAll();
	    infoForm.append("readRMS Error - Exception:\n"+e.toString());
	    display.setCurrent(infoForm);
	}
    }
    
    /**
     * Delegates to ForexPortfolio.split, which keeps empty fields: "a,,b" split on "," gives "a",
     * "" and "b".
     */
    public static String[] split(String original, String delimiter) {
	return ForexPortfolio.split(original, delimiter);
    }

    static String getUrl(StockPortfolio portfolio) {
	return portfolio.url;
    }

    /**
     * The setters return the value they store.
     */
    static QuoteTableModel setRateTable(StockPortfolio portfolio, QuoteTableModel table) {
	portfolio.rateTable = table;
	return table;
    }

    static List getSymbolList(StockPortfolio portfolio) {
	return portfolio.symbolList;
    }

    static QuoteTableModel getRateTable(StockPortfolio portfolio) {
	return portfolio.rateTable;
    }

    static QuoteView setQuoteView(StockPortfolio portfolio, QuoteView view) {
	portfolio.quoteView = view;
	return view;
    }

    static Display getDisplay(StockPortfolio portfolio) {
	return portfolio.display;
    }

    static QuoteView getQuoteView(StockPortfolio portfolio) {
	return portfolio.quoteView;
    }

    static Form getResultForm(StockPortfolio portfolio) {
	return portfolio.resultForm;
    }

    static Form getInfoForm(StockPortfolio portfolio) {
	return portfolio.infoForm;
    }
}
