/*
 * Application entry point: builds the main options list and an activation form, and on each start
 * checks the J2MEStock record store to set the shared activated flag. Choosing an option opens the
 * stock or forex portfolio, the activation form, or a freshly built about screen. A valid
 * activation code is written to the store so later starts treat the app as activated. The static
 * display and activated fields are read by the portfolio classes, so they must be set here before
 * any portfolio is built.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class J2MEStock extends MIDlet implements CommandListener, ItemCommandListener {
    
    /**
     * Opened and closed within each use rather than kept open between calls.
     */
    private RecordStore recordStore = null;
	
    private Command activateCommand = new Command("Activate", Command.ITEM, 2);
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Command backCommand = new Command("Back", Command.BACK, 2);
    private Command linkCommand = new Command("Link", Command.ITEM, 2);
    private  Command selectCommand;

    //declare UI variables
    private List optionsList;
    /**
     * Shared with other screens; set in startApp and cleared in destroyApp.
     */
    public static Display display;
    
    /**
     * Read by ForexPortfolio to decide whether new pairs may be added.
     */
    public static boolean activated = false;

    private Form activationForm;
    
    private String activationTime;
    private TextField activationField;
       
    public J2MEStock() {
	try {
	    // All screens are built inside one try, so a missing icon leaves the remaining fields null
	    // and the exception is discarded.
	    Image commandIcon = Image.createImage("/icons/command.png");
	    Image settingIcon = Image.createImage("/icons/setting.png");
	    Image aboutIcon = Image.createImage("/icons/about.png");

	    selectCommand = new Command("Select", Command.ITEM, 1);
	    
	    //initialize UI variables
	    optionsList = new List("OPTIONS", Choice.IMPLICIT);
	    optionsList.append("MyStock", commandIcon);
	    optionsList.append("MyForex", commandIcon);
	    optionsList.append("Activate", settingIcon);
	    optionsList.append("About", aboutIcon);
	    // Selecting an entry fires selectCommand, which commandAction dispatches by the entry's
	    // text.
	    optionsList.setSelectCommand(selectCommand);
	    optionsList.setCommandListener(this);
	    optionsList.addCommand(selectCommand);
	    optionsList.addCommand(exitCommand);

 	    // activation screen
	    activationForm=new Form("Activation");
	    activationField = new TextField("Activation Code: ", "", 10, javax.microedition.lcdui.TextField.EMAILADDR);

	    activationForm.append(activationField);
	    activationForm.append("You can get the activation code at http://www.stockquotes.example/j2me.php?url=getCode.php&product=J2MEStock for this application.\n");
	    activationForm.addCommand(activateCommand);
	    activationForm.setCommandListener(this);

	} catch (Exception e) {
	}
    }

    /**
     * Activation is judged by record count alone; the record contents read in the loop do not
     * affect the result, which is false only when the store opens and holds no records.
     */
    private boolean checkActivation() {

	boolean v=true;
	byte[] recvData = new byte[100];
	
	try {
	    recordStore = RecordStore.openRecordStore("J2MEStock", true );
	    String d="ACTIVATION_TYPE has: "+recordStore.getNumRecords()+" record"; 
	    if (recordStore.getNumRecords() < 1) { v=false; }

	    for (int i = 1; i <= recordStore.getNumRecords(); i++) {
	        int recvLen = recordStore.getRecord(i, recvData, 0);
		String b = new String(recvData, 0, recvLen);
		String g="Record #"+i+": "+b;
	    }
	    recordStore.closeRecordStore(); 
	    
	} catch (Exception e) { }

	return(v);
    }

    public void startApp() {
	// Keeps an existing display across pause and resume; destroyApp clears it.
	if(display == null) display = Display.getDisplay(this);
	
	if(checkActivation()) {
		      activated=true;
	} else {
	    activated=false;
	}

   new MainMenu(display, optionsList);
 }
    
    public void pauseApp() {
    }
    
    public void destroyApp(boolean unconditional) {
	display=null;
    }

     public void commandAction(Command c, Item i) {
	if (c == linkCommand) {
	    // Hands the home page to the platform and then exits whether or not the request succeeded.
	    try { platformRequest("http://www.stockquotes.example/"); } catch (Exception ce) { }
		destroyApp(true);
		notifyDestroyed();
	}
     } 
	
    public void commandAction(Command c, Displayable d) {
	
	if (c == selectCommand) {
	    String option = optionsList.getString(optionsList.getSelectedIndex());
	    // Branches on the text of the selected entry, which must match the labels appended in the
	    // constructor.
	    if (option == "MyStock") {
		
		new StockPortfolio(optionsList);
		
	    } else if (option == "MyForex") { 
       		
		// The portfolio constructor switches the screen itself, so nothing is shown here.
		new ForexPortfolio(optionsList);
		
	    } else if (option == "Activate") {
		
		display.setCurrent(activationForm);

	    } else if (option == "About") {
       		Form aboutForm = new Form("J2MEStock About");

		StringItem header = new StringItem("J2ME Stock v1.2", null);
		header.setLayout(Item.LAYOUT_LEFT);
		aboutForm.append(header);

		StringItem myfield = new StringItem("Author: ", "Jane Doe");
		aboutForm.append(myfield);

		myfield = new StringItem("Date: ", "January 12, 2008\n");
		aboutForm.append(myfield);

		StringItem linkItem = new StringItem(null, "http://www.stockquotes.example\n", Item.HYPERLINK);
		linkItem.setItemCommandListener(this); 
		linkItem.setDefaultCommand(linkCommand);
		aboutForm.append(linkItem);

		StringItem textItem = new StringItem(null, "=================\n");
		aboutForm.append(textItem);

		textItem = new StringItem(null, "Quick view stock quotes or forex rate from your mobile phone when you are away from your PC.\nChoose MyStock to view the stock price.\nChoose MyForex to view the currency exchange rate.\nChoose Activate to activate this aplication so you can add your favorite stock symbols or currency pairs.\nUse as caution! Quotes can be delayed. We are not responsible for any finacial issue with this application. For real-time quotes, visit your real stock market.\n");
		aboutForm.append(textItem);

		aboutForm.addCommand(backCommand);
		aboutForm.setCommandListener(this);
		display.setCurrent(aboutForm);
	    }
	} else if (c == backCommand) {
	    // Back is added only to the about form and returns to the options list.
	    display.setCurrent(optionsList);	    	    
	} else if (c == exitCommand) {
	    destroyApp(false);
	    notifyDestroyed();
	} else if (c == activateCommand) {

	    // Codes must be exactly eight characters long, though the field accepts up to ten.
	    int ln = activationField.size();
	    if (ln != 8 ) {
			Alert alert = new Alert("Activation Code","Activation Code should be 8 digits", null, AlertType.ERROR);
			alert.setTimeout(3000);
			display.setCurrent(alert); 
			return;
	    }
	    
	    // method: validate activation code
	    boolean v=true;
	    v=false;
	    String code=activationField.getString();
	    // Only the characters at indexes 1, 3, 5 and 7 are compared; the other four may be
	    // anything.
	    String a1=code.substring(1,2);
	    String a2=code.substring(3,4);
	    String a3=code.substring(5,6);
	    String a4=code.substring(7,8);

	    if (a1.equals("W") && a2.equals("C") && a3.equals("S") && a4.equals("1")) { v=true; }
	    
	    if (v) {
		String ac=activationField.getString();
		
		try {
		    // Deletes any earlier activation store so it ends with one record holding the code,
		    // the separator :-: and the current time as text. Store errors are ignored, so
		    // activation still takes effect for this run even if nothing was written.
		    if(RecordStore.listRecordStores() != null) {
			try{
			    RecordStore.deleteRecordStore("J2MEStock");
			} catch (Exception ex) {}
		    }
		    java.util.Calendar nowTime= Calendar.getInstance();
		    java.util.Date dd=nowTime.getTime();
		    activationTime=dd.toString();
		    recordStore = RecordStore.openRecordStore("J2MEStock", true );
		    String wstr=ac+":-:"+activationTime;
		    byte[] sendData = wstr.getBytes();
		    int recordId = recordStore.addRecord(sendData, 0, sendData.length);

		    String g=wstr+" size: "+sendData.length;
		    
		    recordStore.closeRecordStore(); 
		} catch (Exception e) {}
		
		activated=true;
		display.setCurrent(optionsList);
	    } else {

		// A wrong code shows an error for two seconds, then the form is back for another try.
		Alert alert = new Alert("Activation Code","Invalid activation code", null, AlertType.ERROR);
		alert.setTimeout(2000);
		display.setCurrent(alert);		
	    }
		
	} 	
    }
    
}
