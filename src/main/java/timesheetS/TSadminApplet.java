/*
 * Runs a Swing applet in which an employee or an administrator works with timesheet, pay,
 * employee, authorization, holiday and database data held by a servlet. Each exchange goes through
 * SendMessageHandleResponseFromServer: a fresh connection carries one serialized Msgs_admin
 * object, and the Msgs_adminResp that comes back calls its matching ProcessMsgFromServer overload,
 * which may send further requests. The connection and stream fields are shared, so exchanges run
 * one at a time. init checks the password, builds the tabs for the mode and loads the first
 * tables; listeners then turn button presses, selections, cell edits and tab changes into
 * requests. A timer clears the tabs after five idle minutes.
 */
package timesheetS;

import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import timesheetS.Msgs_admin.AccessTheDB;
import timesheetS.Msgs_admin.DBoperation;
import timesheetS.Msgs_admin.OpenSesame;
import timesheetS.Msgs_admin.ReqAddAuth;
import timesheetS.Msgs_admin.ReqAddEmployee;
import timesheetS.Msgs_admin.ReqAddHoliday;
import timesheetS.Msgs_admin.ReqDeleteAuth;
import timesheetS.Msgs_admin.ReqDeleteEmployee;
import timesheetS.Msgs_admin.ReqDeleteHoliday;
import timesheetS.Msgs_admin.ReqGetPrefs;
import timesheetS.Msgs_admin.ReqGetStats;
import timesheetS.Msgs_admin.ReqModifyEmployee;
import timesheetS.Msgs_admin.ReqSendEmployeeTable;
import timesheetS.Msgs_admin.ReqSendHolidays;
import timesheetS.Msgs_adminResp.AuthTableResponse;
import timesheetS.Msgs_adminResp.EmployeeTableResponse;
import timesheetS.Msgs_adminResp.GeneralResponse;
import timesheetS.Msgs_adminResp.HolidaysTableResponse;
import timesheetS.Msgs_adminResp.OpenSesameResp;
import timesheetS.Msgs_adminResp.ReqGetPrefsResp;
import timesheetS.TSpanel.TSpanelMode;

import utils.OurDate;
import utils.OurDateTime;
import utils.TextTableDisplayer;
import utils.TimeBasedPassword;

/**
 * Listens to its own buttons, table selections, table edits and tab changes, and is handed to
 * TSpanel and PayPanel as their agent and container, so those panels are built around this object.
 */
public class TSadminApplet extends JApplet
implements  ActionListener, ListSelectionListener, TableModelListener, ChangeListener, 
			SendMsgAgent, PayPanelContainer
{
	/**
	 * Stored through setTransactionContext; the handler for ReqGetTSdataResp reads it to pick
	 * which TSpanel method receives the timesheet data.
	 */
	public enum TransactionContext {UNSPECIFIED, WEEK_TS_DOWNLOAD, WEEK_TS_UPLOAD};
	
	short shortCount = 0;
	/**
	 * Starts true and is cleared only in main, where the TS panel runs inside a plain JFrame.
	 */
	static boolean appletMode = true;
	boolean passwordIsGood = false;  // not applicable if employee mode
	
	/**
	 * Set to UNSPECIFIED in init and afterwards changed only by setTransactionContext; it is not
	 * reset after a response, so one setting applies to every later timesheet reply until changed.
	 */
	TransactionContext transactionContext;
	
	JTabbedPane tabbedPane;

	// items for DBmaintenance display
	JPanel dbPane;
	JPanel mainPane;
	SingleSelectionModel tabbedPaneChgModel;
	JPanel selectedTabbedPane;  // tracks currently selected tabbedPane
	JButton addEmployeeBtn;
	JButton deleteEmployeeBtn;
	JButton quitBtn;
	JButton addAuthBtn;
	JButton deleteAuthBtn;
	
	JButton btnAddHoliday;
	JButton btnDeleteHoliday;
	JButton btnTables;
	JButton btnGetStats;
	
	JButton addLACauthBtn;
	JButton deleteLACauthBtn;
	
	JButton btnDBbackup;
	JButton btnDBrenameCurrent;
	JButton btnDBrenameToNominal;
	JButton btnDBrefreshDBNames;
	JButton btnDBdelete;
	JButton btnDBcreateFresh;
	JTextArea dbShowArea;
	JTextField dbName_TF;
	
	// TimesheetS panel
	TSpanel tsPanel;
	
	TSpanel.TSpanelMode mode;   // EMPLOYEE or ADMIN
	
	// TSpanel, PayPanel
	PayPanel payPanel;
	
	boolean holidaysLoaded = false;
	
	/**
	 * These fields hold the state of the request in progress; setupConnection, openInputStream,
	 * openObjectInputStream and the close methods work on them rather than on locals, so a nested
	 * request started from a response handler reassigns them.
	 */
	URLConnection urlConnection = null;
	ObjectOutputStream objOutputStream;
	ObjectInputStream objInputStream;
	OutputStream outstream;
	InputStream instream;

	URL url;

	String path;
	String host;
	String servletStr;
	int port;
	/**
	 * Built once by SetupConnectionData and opened again by setupConnection for every request.
	 */
	URL urlServlet;
	
	// for employee mode
	String firstName;
	String lastName;
	
	/**
	 * Replaced as whole objects by the ReqGetPrefsResp handler; setTSDownloadDirPath and
	 * setPayInfoTopExchangeDir edit this object and send all of it back, so it must never be null,
	 * which init ensures by creating default instances first.
	 */
	ReqGetPrefsResp.AdminModePrefs adminModePrefs;
	ReqGetPrefsResp.EmplModePrefs emplModePrefs;
	
	/**
	 * Opens a new connection to urlServlet for each request, since a URLConnection instance serves
	 * a single request. Turning on output, turning off caches and sending an octet-stream content
	 * type lets the request body carry a serialized Java object. Creating the ObjectOutputStream
	 * writes its stream header at once. Returns false after logging when the connection or its
	 * output stream cannot be opened, and the caller then sends nothing.
	 */
	public boolean setupConnection() {
	    try {
	        urlConnection = urlServlet.openConnection();
	        urlConnection.setDoInput(true);
	        urlConnection.setDoOutput(true);
	        urlConnection.setUseCaches(false);
	        urlConnection.setDefaultUseCaches(false);
	        urlConnection.setRequestProperty("Content-Type","application/octet-stream");
	        objOutputStream = new java.io.ObjectOutputStream(urlConnection.getOutputStream());
	    } catch(IOException x) {
	    	System.out.println("setupConnection failed");
	        x.printStackTrace();
	        return(false);
	    }
	    
	    return(true);
	}

	/**
	 * Does nothing while no output stream has been made, so it can run on the error path of the
	 * send method.
	 */
	public void closeObjectOutputStream(){
	    try {
	    	if (objOutputStream != null) {
	    		objOutputStream.close();
	    	}
	    }catch (IOException x){
	        x.printStackTrace();
	    }
	}

	/**
	 * For an HTTP connection, asking for the input stream completes the request, so this must
	 * follow the write and flush of the request object. instream is cleared first so a failure
	 * leaves it null, which the caller checks, instead of leaving the previous request's stream in
	 * place.
	 */
	public void openInputStream(){
	    instream=null;
	    try {
	        instream = urlConnection.getInputStream();
	        if(instream == null)
	            System.out.println("GetInputStream returned null");
	    }catch (IOException x){
	        x.printStackTrace();
	    }
	}

	/**
	 * Polls every 100 ms until available() reports buffered bytes, keeping a waiting message in
	 * the status bar; an IOException from available() ends the wait early, and the status still
	 * changes to Okay.
	 */
	public void waitForInput() {
		showStatus("Waiting for server response");
		int waitTime_msec = 100;  // 100 msec
		try {	
			// waits until the server responds
			while (instream.available() <= 0) {
				 sleep(waitTime_msec);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		showStatus("Okay");
	}
	
	/**
	 * Construction reads the stream header written by the server's ObjectOutputStream, so this
	 * must run after the response has started to arrive.
	 */
	public void openObjectInputStream(){
	    try{
	        objInputStream = new java.io.ObjectInputStream(instream);
	    }catch (IOException x){
	        x.printStackTrace();
	    }
	}

	public void closeObjectInputStream(){
	    try{
	        objInputStream.close();
	        instream.close();
	    }catch (IOException x){
	        x.printStackTrace();
	    }
	}
	
	/**
	 * Wraps Thread.sleep so waitForInput need not handle InterruptedException; an interrupt only
	 * logs and ends that one pause early.
	 */
	private void sleep(int msec){
		try {
			Thread.sleep(msec);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Derives the servlet address from the applet's codebase, so the servlet is reached on the
	 * host and port the applet came from, at the fixed path /TimesheetS/TSadminServlet. Must run
	 * after runWithServer is set: with it false nothing is filled in and urlServlet stays null. It
	 * also copies the firstName and lastName page parameters into the fields that stateChanged
	 * later uses in employee mode.
	 */
	private void SetupConnectionData() {
		if (runWithServer) {
		
	    	url = this.getCodeBase();
	        path = url.getPath();
	        host = url.getHost();
	        port = url.getPort();

	        // for employee mode
	        firstName = getParameter("firstName");
	        lastName = getParameter("lastName");
	        System.out.println("name is " + firstName + " " + lastName);
	        
	        try {
	        	servletStr = "http://" + host + ":" + port + "/TimesheetS/TSadminServlet";
				System.out.println("servletStr = " + servletStr);
				urlServlet = new URL(servletStr);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	JButton employees_saveChanges = null;
	/**
	 * One displayer per table on the Main tab; each keeps a trailing blank row, which the add
	 * buttons read as the new record and the listeners ignore.
	 */
	TextTableDisplayer ttd_employees;
	TextTableDisplayer ttd_auths;
	TextTableDisplayer ttd_LACauths;
	TextTableDisplayer ttd_holidays;

	// runWithServer false for testing of the GUI features without a servlet on the other end
	boolean runWithServer;

	/**
	 * valueChanged tells events apart by comparing the event source with these fields;
	 * lsm_LACauths gets no listener and is read only when deleting an LAC row.
	 */
	ListSelectionModel lsm_employees;
	ListSelectionModel lsm_auths;
	ListSelectionModel lsm_LACauths;
	ListSelectionModel lsm_holidays;
	
	/**
	 * Row indexes last taken from the selection models; employeeRowSel is read by the employee
	 * delete button, the add-authorization button and the blank auth row without re-reading the
	 * selection.
	 */
	int employeeRowSel;
	int authsRowSel;
	int holidayRowSel;
	JButton btnNextWeek;
	JButton btnPrevWeek;
	Checkbox affectEndDate;
	
/////////////////////////////////////////////////////
	
    // From the Authorizations table on the Server, set of auth. records that applies to present employee.
	Vector<Record_ComposedAuth> currentPersonsAuths = new Vector<Record_ComposedAuth>();

	// assemble set of applicable (to present employee) holiday hours in a hashmap so 
	//  TSpanel can get easy access to it.
	HashMap<StringPair,Integer> mapEmployeesHolidayHrs
	                                  = new HashMap<StringPair,Integer>();

	/**
	 * Runs start-up in a fixed order: read page parameters and choose the mode, create default
	 * prefs holders, set up the date classes, work out the servlet address, stop early on a
	 * missing employee name or a rejected password, build the tabs for the mode, load the first
	 * tables from the server, fetch admin prefs, and only then attach the tab listener and start
	 * the inactivity timer. An early return leaves the applet with no tabs and no timer running.
	 */
	public void init () {
		
		System.out.println("TSadminApplet v 1.4");
		
		// These locals shadow the fields of the same names; SetupConnectionData fills the fields
		// from the same parameters.
		String firstName = getParameter("firstName");
		String lastName = getParameter("lastName");
		String password = getParameter("password");
		String modeTemp = getParameter("mode");  // "admin", "adminEnhanced", or employee mode otherwise
		// Any mode value other than admin or adminEnhanced selects employee mode.
		mode = (modeTemp.equals("admin") || modeTemp.equals("adminEnhanced")) ? 
				TSpanelMode.ADMIN : TSpanelMode.EMPLOYEE;
				
		// Passed to every TSpanel; adminEnhanced also counts as admin mode by the test above.
		adminEnhancedMode = (modeTemp.equals("adminEnhanced"));
		
		transactionContext = TransactionContext.UNSPECIFIED;
		
		//		 TEST PARAMETERS
		runWithServer = true;
		
		// If firstName and lastName non-blank, set TsPanel to display associated content.
		
		Msgs_adminResp.ReqGetPrefsResp prefsResp = new Msgs_adminResp.ReqGetPrefsResp();
		// The prefs classes are inner classes, so a ReqGetPrefsResp instance is made only to
		// create default prefs objects; admin mode replaces them when the prefs response arrives.
		adminModePrefs = prefsResp.new AdminModePrefs();
		emplModePrefs = prefsResp.new EmplModePrefs();

		// The date helpers need their static setup before any OurDate or OurDateTime is made, here
		// or in the panels.
		OurDate.initStatics();
		OurDateTime.initStatics();

		// Must follow the runWithServer assignment above, because SetupConnectionData does nothing
		// while it is false.
		SetupConnectionData();
				
		// Admin mode may start with blank names, since its TS panel is built with empty names;
		// employee mode cannot, as both names pick whose timesheet is shown.
		if (mode==TSpanelMode.EMPLOYEE  && (firstName.equals("") || lastName.equals(""))) {
			JOptionPane.showMessageDialog(null,
					"A first name and last name must be entered on previous screen.  Click the Browser's Back Button");
			return;
		}
		
		// check password against database
		// if fail, cannot continue

		String password1 = "";
		String password2 = "";
		
		System.out.println("password to applet received");
		
		// An empty password parameter skips the server check and init goes on. Otherwise
		// TimeBasedPassword.decode yields two candidate passwords which are offered in turn; the
		// OpenSesameResp handler sets passwordIsGood when the server admits one.
		if (! password.equals("")) {
			StringPair pair = TimeBasedPassword.decode(password);
			password1 = pair.a;
			password2 = pair.b;
			
			// send msg to server, and verify that password is ok
			OpenSesame msg = new OpenSesame(mode, firstName, lastName, password1);
			// Sending runs the response handler before returning, so passwordIsGood is already
			// updated when the test below reads it.
			SendMessageHandleResponseFromServer(msg);
			if (!passwordIsGood) {
				msg = new OpenSesame(mode, firstName, lastName, password2);
				SendMessageHandleResponseFromServer(msg);
				if (!passwordIsGood) {
					// re-admit not allowed
					JOptionPane.showMessageDialog(null,
							"Applet usage is blocked.\n\n"+
							"Reason: too much time has elapsed since you originally logged on. \n\n"+
							"Please click the back-button, then login again.");
		  			return;
				}
			}
		}
		
		// The holidays table is built in both modes because TSpanel always receives it, though
		// only admin mode places it on the Main tab.
		String[] colNamesHolidays = {
			"#", "Date",
		};
		boolean[] colEditable_Hol =  {false, true};  // two column table
		Dimension dim_ttdHol = new Dimension(160,50);
		ttd_holidays = new TextTableDisplayer(true, 1, colEditable_Hol, "Holidays Table", dim_ttdHol, dim_ttdHol,
				200, colNamesHolidays);

		SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yy");
		
		// initial week num. is the week containing the current date
		OurDate d = new OurDate();
		// Stays zero if getWeek fails; this week number and the year seed both TSpanel and
		// PayPanel.
		int initialWeekNum = 0;
		try {
			initialWeekNum = d.getWeek();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int initialYear = d.getYear();
		
		// Builds a fixed reference date and the date one week later, and checks through the
		// locale's short day name that the reference date is a Friday; a mismatch only prints a
		// message and start-up continues.
		GregorianCalendar calendar1 = new GregorianCalendar(2008, Calendar.MARCH, 7);
		GregorianCalendar calendar2 = (GregorianCalendar)calendar1.clone();
		
		Date date1 = calendar1.getTime();
		String day1 = sdf.format(date1);
		
	    SimpleDateFormat sdfDay = new SimpleDateFormat ("E");
		
		String day1Test = sdfDay.format(date1);
		if (! day1Test.equals("Fri")) {
			System.out.println("Error - week end is not a Friday");
		}
		
		int dayOfAdd = 7;
		calendar2.add(Calendar.DATE, dayOfAdd);
		Date date2 = calendar2.getTime();
		String day2 = sdf.format(date2);

		// The tab pane fills the applet; tabs are added in the order Main (admin only), TS Data,
		// PayInfo, DB Backup (admin only), so in employee mode TS Data comes first.
		tabbedPane = new JTabbedPane();
		getContentPane().add(tabbedPane);

		// Admin mode only: the Main tab stacks the employees, authorizations, LAC/subtask and
		// holidays tables vertically, each followed by its own row of buttons.
		if (mode==TSpanel.TSpanelMode.ADMIN) {
			mainPane= new JPanel();
			tabbedPane.addTab("Main", mainPane);
			mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
			
			System.out.println(" init() called");
	
			String[] colNamesEmployees = {
				"EmployeeNumber", "LastName", "FirstName", "Password", "HolidayHrs",
			};
			// Only Password and HolidayHrs are editable, matching the two columns tableChanged
			// turns into modify requests.
			boolean[] columnsEditable_Employees =  {false, false, false, true, true};
			Dimension minDim1 = new Dimension(340,100);
			ttd_employees = new TextTableDisplayer(true, 0, columnsEditable_Employees, "Employees Table",
					minDim1, minDim1, 200, colNamesEmployees);
			
			mainPane.add(ttd_employees);         
	
			// Selecting an employee row loads that person's authorizations through valueChanged;
			// cell edits go to tableChanged.
			lsm_employees = ttd_employees.getSelectionModel();
			lsm_employees.addListSelectionListener(this);
			ttd_employees.getTable().getModel().addTableModelListener(this);
			
			// bottomBtnsPanel contains the row of employee buttons
			JPanel bottomBtnsPanel = new JPanel();
			mainPane.add(bottomBtnsPanel);
			bottomBtnsPanel.setLayout(new BoxLayout(bottomBtnsPanel,BoxLayout.X_AXIS));
			addEmployeeBtn = new JButton("Add an Employee");
			bottomBtnsPanel.add(addEmployeeBtn);
			addEmployeeBtn.addActionListener(this);
			
			JLabel labelBlank3 = new JLabel("                    ");
			bottomBtnsPanel.add(labelBlank3);
	
			deleteEmployeeBtn = new JButton("Delete an Employee");
			bottomBtnsPanel.add(deleteEmployeeBtn);
			deleteEmployeeBtn.addActionListener(this);
			
			JLabel labelBlank4 = new JLabel( "     ");
			bottomBtnsPanel.add(labelBlank4);
	
			quitBtn = new JButton("Quit          ");
			bottomBtnsPanel.add(quitBtn);
			quitBtn.addActionListener(this);
			
			JLabel labelBlank5 = new JLabel("     ");
			bottomBtnsPanel.add(labelBlank5);
	
			JLabel labelBlank5a = new JLabel("     ");
			mainPane.add(labelBlank5a);
			mainPane.add(labelBlank5a);
					
			Dimension minDim2 = new Dimension(380,50);
			Dimension maxDim2 = new Dimension(380,50);
			String[] colNamesAuths = {
					"LastName", "FirstName","StartDate", "EndDate", "MaxTotalHrs",
					};
			// Start date, end date and max hours are editable; tableChanged turns an edit of any
			// row but the blank one into a modify request for the highlighted authorization.
			boolean[] columnsEditable_Auths = {false, false, true, true, true};
			ttd_auths = new TextTableDisplayer(true, 2,
					columnsEditable_Auths, "Authorizations Table", minDim2, maxDim2, 100, colNamesAuths);
	
			mainPane.add(ttd_auths);
	
			lsm_auths = ttd_auths.getSelectionModel();
			lsm_auths.addListSelectionListener(this);
			ttd_auths.getTable().getModel().addTableModelListener(this);
			
			// btnsPanel1 contains the row of authorization buttons
			JPanel btnsPanel1 = new JPanel();
			mainPane.add(btnsPanel1);
			btnsPanel1.setLayout(new BoxLayout(btnsPanel1,BoxLayout.X_AXIS));
			
			addAuthBtn = new JButton("Add an Authorization");
			btnsPanel1.add(addAuthBtn);
			addAuthBtn.addActionListener(this);
			
			JLabel labelBlank6 = new JLabel("                    ");
			btnsPanel1.add(labelBlank6);
	
			deleteAuthBtn = new JButton("Delete an Authorization");
			btnsPanel1.add(deleteAuthBtn);
			deleteAuthBtn.addActionListener(this);
			
			JLabel labelBlank7 = new JLabel( "     ");
			btnsPanel1.add(labelBlank7);
			
			mainPane.add(labelBlank5a);
	
			String[] colNamesLACauths = {
				"LAC",
				"Subtask",
				"MaxHrs",
			};
			boolean[] columnsEditable_LACauths =  {true, true, true};
			Dimension dim2 = new Dimension(250,50);
			
			ttd_LACauths = new TextTableDisplayer(true, 0, columnsEditable_LACauths, "LAC/Subtask Authorizations", dim2, dim2,
					100, colNamesLACauths);
			// The LAC table's selection is read only by the delete button, so unlike the other
			// tables it gets no selection listener.
			lsm_LACauths = ttd_LACauths.getSelectionModel();
			ttd_LACauths.getTable().getModel().addTableModelListener(this);
			mainPane.add(ttd_LACauths);
			
			// Buttons for adding and deleting rows of ttd_LACauths
			JPanel btnsPanel2 = new JPanel();
			mainPane.add(btnsPanel2);
			addLACauthBtn = new JButton("Add LAC Auth.");
			btnsPanel2.add(addLACauthBtn);
			addLACauthBtn.addActionListener(this);
			deleteLACauthBtn = new JButton("Del. LAC Auth.");
			btnsPanel2.add(deleteLACauthBtn);
			deleteLACauthBtn.addActionListener(this);

			JLabel labelBlank9 = new JLabel( "     ");
			btnsPanel2.add(labelBlank9);

			// The holidays table made earlier is placed on screen only here, in admin mode.
			mainPane.add(ttd_holidays);
	
			lsm_holidays = ttd_holidays.getSelectionModel();
			lsm_holidays.addListSelectionListener(this);
			ttd_holidays.getTable().getModel().addTableModelListener(this);
			JPanel holidaysPanel = new JPanel();
			holidaysPanel.setLayout(new BoxLayout(holidaysPanel, BoxLayout.X_AXIS));
			mainPane.add(holidaysPanel);
			btnAddHoliday = new JButton("Add Hol.");
			btnDeleteHoliday = new JButton("Delete Hol.");
			holidaysPanel.add(btnAddHoliday);
			holidaysPanel.add(btnDeleteHoliday);
			btnAddHoliday.addActionListener(this);
			btnDeleteHoliday.addActionListener(this);
			btnGetStats = new JButton("Get Stats");
			holidaysPanel.add(btnGetStats);
			btnGetStats.addActionListener(this);
		}
		
		// get Employees Table and display in ttd_employees		
		ReqSendEmployeeTable msg1 = new ReqSendEmployeeTable();
		
		// Requested in both modes: in admin mode the reply rebuilds the employees table, and in
		// employee mode it still fills mapEmployeesHolidayHrs, the map handed to TSpanel below.
		SendMessageHandleResponseFromServer(msg1);
		
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			// get Holidays Table and display in ttd_holidays
			ReqSendHolidays msg = new ReqSendHolidays();
			SendMessageHandleResponseFromServer(msg);
		}

 		// Employee mode fixes the TS panel on the named person and asks for that person's content
 		// at once; admin mode starts with blank names and loads content when the TS Data tab is
 		// chosen.
 		if (mode ==  TSpanelMode.EMPLOYEE) {
			// send msg to server using firstName, lastName, and get TS data for default weeks
			//   and put it in TSpanel
			tsPanel = new TSpanel(TSpanelMode.EMPLOYEE, adminEnhancedMode, lastName, firstName,
					this, initialWeekNum, initialYear, ttd_holidays, mapEmployeesHolidayHrs);
			tsPanel.getInitialContent(firstName, lastName);
		}
		
		else { // admin mode
			tsPanel = new TSpanel(mode, adminEnhancedMode, "", "", 
					this, initialWeekNum, initialYear, ttd_holidays, mapEmployeesHolidayHrs);

			// content has currently been initialized - it comes from Employees Table recv. from Server
		}
		tabbedPane.add("TS Data", tsPanel);
		
		// create pay panel using firstName and lastName provided
		payPanel = new PayPanel(mode, lastName, firstName, this, initialWeekNum, initialYear);
		tabbedPane.add("PayInfo", payPanel);
		
		// The DB Backup tab holds a name field that issueDBmsg reads for every database operation
		// and a text area that the AccessTheDB response fills with database names.
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			dbPane = new JPanel();
			tabbedPane.add("DB Backup", dbPane);
	
			btnDBbackup = new JButton("Backup Current DB to DB named Name1");
			btnDBrenameCurrent = new JButton("Rename Nominal DB to Name1");
			btnDBrenameToNominal = new JButton("Rename Name1 DB to Nominal");
			btnDBrefreshDBNames = new JButton("Refresh Database List");
			btnDBdelete = new JButton("Delete the Named DB");
			btnDBcreateFresh = new JButton("Create Fresh DB");
			JLabel dbName1Label = new JLabel("DB Name1 (used in operations)", null, JLabel.LEFT);
			
			dbPane.add(dbName1Label);
			dbName_TF = new JTextField(20);
			dbPane.add(dbName_TF);
	
			dbPane.add(btnDBbackup);
			dbPane.add(btnDBrenameCurrent);
			dbPane.add(btnDBrenameToNominal);
			dbPane.add(btnDBrefreshDBNames);
			dbPane.add(btnDBdelete);
			dbPane.add(btnDBcreateFresh);
	
			btnDBbackup.addActionListener(this);
			btnDBrenameCurrent.addActionListener(this);
			btnDBrenameToNominal.addActionListener(this);
			btnDBrefreshDBNames.addActionListener(this);
			btnDBdelete.addActionListener(this);
			btnDBcreateFresh.addActionListener(this);
			JLabel showAreaLabel = new JLabel("DBs present (timesheetDB is always the \"Nominal\" one)", null, JLabel.CENTER);
			dbPane.add(showAreaLabel);
			dbShowArea = new JTextArea(10,30);
			dbPane.add(dbShowArea);
		}
		
		selectedTabbedPane = (JPanel)tabbedPane.getSelectedComponent();
		
		if (mode==TSpanel.TSpanelMode.ADMIN) {
			// get AdminModePrefs and store in global adminModePrefs
			ReqGetPrefs msg = new ReqGetPrefs();
			SendMessageHandleResponseFromServer(msg);
		}

		tabbedPaneChgModel = tabbedPane.getModel();
		
		// Attached only after all tabs are added, so adding tabs during init does not run
		// stateChanged, which would send extra requests.
		tabbedPaneChgModel.addChangeListener(this);
		
		// The first tick comes one period after start-up, then one every period; timer and
		// timerTask are field initialisers, so they already exist when init runs.
		timer.schedule(timerTask, timerPeriod, timerPeriod);   // runs every timerPeriod msec
	}
	
	/**
	 * Counts timer ticks since the last activity; each request that opens a connection and each
	 * button, selection, table or tab event resets the count. When the count reaches
	 * timeoutCountLimit the tabs are removed on the Swing event thread, since the timer runs on
	 * its own thread. The test is equality, so removal happens once and later ticks keep counting
	 * without acting. Example: 30 ticks of 10 000 ms make 300 s, the five minutes noted on the
	 * limit.
	 */
	class MyTimerTask extends TimerTask {
		volatile int timeoutCounts = 0;   // cleared on the event thread
		
        public void run() {
        	timeoutCounts++;
        	if (timeoutCounts == timeoutCountLimit) {
        		System.out.println("Applet timed out");
        		javax.swing.SwingUtilities.invokeLater(new Runnable() {
        			public void run() { tabbedPane.removeAll(); }
        		});
        	}
        }
        
        public void clearTimeoutCounts() {
        	timeoutCounts = 0;
        }
    }
	/**
	 * One Timer thread per applet, ended by destroy.
	 */
	Timer timer = new Timer();
	MyTimerTask timerTask = new MyTimerTask();
	final int timerPeriod = 10000;  // 10 sec.
	final int timeoutCountLimit = 30;  // applet fails after five minutes of inactivity

	public void destroy() {
		timer.cancel();   // ends the timer's thread with the applet
	}
	
	
	boolean adminEnhancedMode;
	boolean dbPaneSelected = false;  //  works in conjunction with currentlySelectedPaneIndex
	/**
	 * Index of the tab shown before the current change; stateChanged switches back to it when the
	 * user declines the database warning.
	 */
	int currentlySelectedPaneIndex = 0;

	/**
	 * Adds a button wired to this listener and then a label of nBlanks spaces as a spacer; nBlanks
	 * 5 gives a five-space label, and zero or less gives an empty label.
	 */
	JButton addButton(JPanel panel, String text, int nBlanks) {
		JButton btn = new JButton(text);
		panel.add(btn);
		btn.addActionListener(this);
		String x = "";
		for (int i=0; i<nBlanks; i++)
			x += " ";
		JLabel labelBlank = new JLabel( x );
		panel.add(labelBlank);
		return(btn);
	}
		
	/**
	 * get display content for mainPane
	 */
	void mainPaneGetDisplayContent()
	{
			// Runs each time the Main tab is chosen: reloads the employees table and, in admin
			// mode, the holidays table; the authorization tables are refreshed only through
			// employee selection in valueChanged.
			System.out.println("In mainPaneGetDisplayContent");
			
			Msgs_admin.ReqSendEmployeeTable msg1 = new Msgs_admin.ReqSendEmployeeTable();
			SendMessageHandleResponseFromServer(msg1);
			
			if (mode == TSpanel.TSpanelMode.ADMIN) {
				// get Holidays Table and display in ttd_holidays
				Msgs_admin.ReqSendHolidays msg2 = new Msgs_admin.ReqSendHolidays();
				SendMessageHandleResponseFromServer(msg2);
			}
	}
	
	/**
	 * The dialog is modal, so the send that delivered this response does not return until the user
	 * closes it.
	 */
	void ProcessMsgFromServer (GeneralResponse msgResp) {
		System.out.println("Received GeneralResponse from server: " + msgResp.s);
		JOptionPane.showMessageDialog(null, "Server response: " + msgResp.s, null, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * After a successful employee change the table is requested again; this nested request runs
	 * inside the handler, before the outer exchange closes its streams.
	 */
	void ProcessMsgFromServer (EmployeeTableResponse msgResp) {
		System.out.println("Received EmployeeTableResponse from server: " + msgResp.s);
		JOptionPane.showMessageDialog(null, "Server response: " + msgResp.s, null, JOptionPane.INFORMATION_MESSAGE);
		if (!msgResp.error) {
			// get the employees table again
			Msgs_admin.ReqSendEmployeeTable msg = new Msgs_admin.ReqSendEmployeeTable();
			SendMessageHandleResponseFromServer(msg);
		}
	}
	
	/**
	 * Reloads only the authorizations of the person named in the response record, so the auth
	 * tables stay on that employee.
	 */
	void ProcessMsgFromServer (AuthTableResponse msgResp) { 
		System.out.println("Received AuthTableResponse from server: " + msgResp.s);
		JOptionPane.showMessageDialog(null, "Server response: " + msgResp.s, null, JOptionPane.INFORMATION_MESSAGE);
		if (!msgResp.error) {
			// get the Auths table again
			Msgs_admin.ReqSendAuthsTableSubset msg = new Msgs_admin.ReqSendAuthsTableSubset();
			msg.firstName = msgResp.r.firstName;
			msg.lastName = msgResp.r.lastName;
			SendMessageHandleResponseFromServer(msg);
		}
	}

	/**
	 * A successful holiday add or delete is followed by a full reload of the holidays table.
	 */
	void ProcessMsgFromServer (HolidaysTableResponse msgResp) { 
		System.out.println("Received HolidaysTableResponse from server: " + msgResp.s);
		JOptionPane.showMessageDialog(null, "Server response: " + msgResp.s, null, JOptionPane.INFORMATION_MESSAGE);
		if (!msgResp.error) {
			// get the holidays table again
			Msgs_admin.ReqSendHolidays msg = new Msgs_admin.ReqSendHolidays();
			SendMessageHandleResponseFromServer(msg);
		}
	}

	/**
	 * Admin mode rebuilds the employees table and the holiday-hours map together; employee mode
	 * rebuilds only the map. The map is cleared and refilled in place rather than replaced because
	 * TSpanel holds a reference to it. Keys are last name then first name, so two records with the
	 * same names leave the later record's hours.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.EmployeesDownload msg) {
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			// clear the Employees Table and set up the new one
			ttd_employees.clear();
			Record_TableEmployees rec = null;
			
			mapEmployeesHolidayHrs.clear();  // add/replace this data as we go through all employees
			
			int nCols = ttd_employees.getTable().getModel().getColumnCount();
			
			for (java.util.Iterator<Record_TableEmployees> ite = msg.v.iterator();
					ite.hasNext(); ) {
	            String[] temp = new String[nCols];
	            rec = ite.next();
	            temp[0] = Integer.toString(rec.employeeNum);
	            temp[1] = rec.lastName;
	            temp[2] = rec.firstName;
	            temp[3] = rec.password;
	            temp[4] = Integer.toString(rec.holidayHrs);
	            System.out.println(temp[0] + " " + temp[1] + " " + temp[2] + " " + temp[4]);
	            ttd_employees.addRow(temp);
	            
	            // add/replace data in mapEmployeesHolidayHrs
	            StringPair namePair = new StringPair(rec.lastName, rec.firstName);
	            mapEmployeesHolidayHrs.put(namePair, rec.holidayHrs);
	        }
			
			// put an last blank row on the Employees table
            String[] temp = new String[nCols];
			// The trailing blank row is where a new employee is typed; addEmployeeBtn reads the
			// last row and the listeners ignore events from it.
			for (int i=0; i<nCols; i++)
	            temp[i] = "";
            ttd_employees.addRow(temp);

	        ttd_employees.revalidate_repaint();  // vital for correct presentation!

	        // Row 0 is the first employee, or the blank row when the server sent no records.
	        ttd_employees.selectRow(0);
		}
		else {  // if employee mode
			// do minimal updating of mapEmployeesHolidayHrs, enough for operation of Employee mode
			Record_TableEmployees rec = null;
			mapEmployeesHolidayHrs.clear();
			for (java.util.Iterator<Record_TableEmployees> ite = msg.v.iterator();
					ite.hasNext(); ) {
	            rec = ite.next();
	            // add/replace data in mapEmployeesHolidayHrs
	            StringPair namePair = new StringPair(rec.lastName, rec.firstName);
	            mapEmployeesHolidayHrs.put(namePair, rec.holidayHrs);
	        }
		}
	}
	
	/**
	 * Rebuilds the authorizations table for one employee and fills currentPersonsAuths in the same
	 * order, so row i of ttd_auths and element i of the vector describe the same authorization;
	 * fillLACsubtaskDisplay and tableChanged index the vector by table row. Day codes are turned
	 * back into MM/DD/YY text through one reused OurDate.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.AuthsSubsetDownload msg) {
		Record_ComposedAuth rec = null;
		
		// clear the Auths Table and insert the new subset of it
		ttd_auths.clear();
		currentPersonsAuths.clear();
		for (java.util.Iterator<Record_ComposedAuth> ite = msg.v.iterator();
				ite.hasNext(); ) {
            String[] temp = new String[5];
            rec = ite.next();
            currentPersonsAuths.add(rec);
            temp[0] = rec.lastName;
            temp[1] = rec.firstName;
            OurDate dTemp = new OurDate(rec.startDayCode);
            temp[2] = dTemp.getStringMMDDYY();
            dTemp.setDayCode(rec.endDayCode);
            temp[3] = dTemp.getStringMMDDYY();
            temp[4] = Integer.toString(rec.maxTotalHrs);
            System.out.println(temp[0]+" "+temp[1]+" "+temp[2]+" "+temp[3]+" "+temp[4]);
            ttd_auths.addRow(temp);
        }

		// add a new blank row for adding of a new auth
        String[] temp = new String[5];

        // The blank row is prefilled with the names from the employee row held in employeeRowSel,
        // so only dates and hours are typed before Add an Authorization; the name columns are not
        // editable.
        temp[0] = ttd_employees.get(employeeRowSel, 1);
        temp[1] = ttd_employees.get(employeeRowSel, 2);
        temp[4] = "";
        temp[3] = "";
        temp[2] = "";
        ttd_auths.addRow(temp);
        
        ttd_auths.revalidate_repaint();  // vital for correct presentation!

        ttd_auths.selectRow(0);
        
        // Refreshes the LAC table for the authorizations just loaded.
        fillLACsubtaskDisplay();
    }
	

	
	/**
	 * Holidays are numbered from 1 in the order received and shown as MM/DD/YY; the blank row
	 * added last is the one btnAddHoliday reads.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.HolidaysDownloadResp msg) {
		// clear the Holidays Table and set up the new one
		ttd_holidays.clear();
		Record_TableHolidays rec = null;

		OurDate d = new OurDate();
		
		int n=0;
		for (java.util.Iterator<Record_TableHolidays> ite = msg.v.iterator();
				ite.hasNext(); ) {
            String[] temp = new String[2];
            n++;
            temp[0] = Integer.toString(n);
            rec = ite.next();
            d.setDayCode(rec.dayCode);
            temp[1] = d.getStringMMDDYY();
            System.out.println(rec.dayCode + " " + temp[1]);
            ttd_holidays.addRow(temp);
        }
		
        ttd_holidays.addRow();  // final blank record

        ttd_holidays.revalidate_repaint();  // vital for correct presentation!
    }
	
	/**
	 * Table-management replies are shown to the user only when they report an error; otherwise
	 * they are just logged.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.ReqTableMgmtResp msg) {
		System.out.println("Response to ReqTableMgmt: " + msg.s);
		if (msg.error) {
			JOptionPane.showMessageDialog(null, "Server response: " + msg.s, null, JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Replaces the text area's contents with the server's list of database names, one per line.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.AccessTheDBResp msg) {
		System.out.println("Response to AccessTheDB: " + msg.s);
		dbShowArea.setText("");
		for (int i=0; i<msg.v_filelist.size(); i++) {
			String s = msg.v_filelist.elementAt(i);
			dbShowArea.append(s+"\n");
		}
	}
	
	/**
	 * After a successful operation the list is refreshed with accessTheDB true; issueDBmsg then
	 * sends its own refresh with false, so once issueDBmsg finishes the last flag sent is false.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.DBoperatonResp msg) {
		System.out.println("Response to DBoperaton: " + msg.s);
		if (msg.error) {
			JOptionPane.showMessageDialog(null, "Server response: " + msg.s, null, JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			// get updated display using AccessTheDB
			AccessTheDB msg1 = new AccessTheDB();
			msg1.accessTheDB = true;  // OK to release DB for sharing
			SendMessageHandleResponseFromServer (msg1);
		}

	}
	
	void ProcessMsgFromServer ( Msgs_adminResp.TSpanel_EmpList msg) {
		tsPanel.processMsgFromServer(msg);
	}

	/**
	 * Routes timesheet data by the context last stored through setTransactionContext, so the one
	 * response type serves an initial load, a week download or a week upload.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.ReqGetTSdataResp msg) {
		System.out.println("got: Msgs_adminResp.ReqGetTsdataResp for "
				+ msg.firstName + " " + msg.lastName);
		
		if (transactionContext==TransactionContext.UNSPECIFIED)
			tsPanel.processMsgFromServer_ContextUnspecd(msg);
		else if (transactionContext==TransactionContext.WEEK_TS_DOWNLOAD)
			tsPanel.processMsgFromServer_ContextWeekTSdownload(msg);
		else if (transactionContext==TransactionContext.WEEK_TS_UPLOAD)
			tsPanel.processMsgFromServer_ContextWeekTSupload(msg);
	}
	
	void ProcessMsgFromServer ( Msgs_adminResp.ReqDeleteTSdataResp msg) {
		System.out.println("got: ReqDeleteTSdataResp, nRecsDeleted="+msg.nRecsDeleted);
		
		tsPanel.processMsgFromServer(msg);
	}
	
	void ProcessMsgFromServer ( Msgs_adminResp.ReqGetTSstatusResp msg) {
		System.out.println("got: Msgs_adminResp.ReqGetTSstatusResp for "
				+ msg.year + " " + msg.weekNum);

		tsPanel.processMsgFromServer(msg);
	}
	
	/**
	 * Inserts a comma before each group of three digits, counting from the right. Example: 1234567
	 * has length 7, so p takes 3 then 0, giving 1234,567 and then 1,234,567. Inputs of three
	 * digits or fewer skip the loop, and 1000 gives 1,000.
	 */
	static String longWithCommas (long input) {
		String t = Long.toString(input);
		int len = t.length();
		for(int p=len-4; p>=0; p-=3) {
			t = t.substring(0, p+1) + "," + t.substring(p+1);
		}
		return(t);
	}

	/**
	 * Shows the server's maximum, total and free memory figures in one dialog, each with thousands
	 * separators.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.ReqGetStatsResp msg) {
		
		String maxMem_str = longWithCommas(msg.maxMem);
		String totalMem_str = longWithCommas(msg.totalMem);
		String freeMem_str = longWithCommas(msg.freeMem);
		
		String t = "maxMem=" + maxMem_str +", "
				+ "totalMem=" + totalMem_str +", "
				+ "freeMem=" + freeMem_str;
		
		JOptionPane.showMessageDialog(null, t);

	}
	
	/**
	 * Stores both prefs objects from the response and, only on success, pushes any saved directory
	 * into the TS panel and the pay panel. It needs tsPanel and payPanel to exist, which init
	 * arranges by requesting prefs after building them.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.ReqGetPrefsResp msg) {
		System.out.println("got: Msgs_adminResp.ReqGetPrefsResp");
		
		// save the prefs data in adminModePrefs
		adminModePrefs = msg.adminModePrefs;
		// save the prefs data in emplModePrefs
		emplModePrefs = msg.emplModePrefs;

		// If tsDownloadDirPath non-null, populate TSpanel directory field with it
		if ( (! msg.error) && (adminModePrefs.tsDownloadDirPath != null))
			tsPanel.setDownloadDirPath(adminModePrefs.tsDownloadDirPath);

		// If payInfoTopExchangeDir non-null, populate pay Panel directory field with it
		if ( (! msg.error) && (adminModePrefs.payInfoTopExchangeDir != null))
			payPanel.setTopExchangeDir(adminModePrefs.payInfoTopExchangeDir);
		
		// employee info in the response is not used
		if (msg.firstName != null 
				&& msg.lastName != null) {
			if (msg.firstName.equals("") || msg.lastName.equals("")) {
				// don't set up
			}
		}
	}
	
	void ProcessMsgFromServer ( Msgs_adminResp.PayPanel_EmplList msg) {
		payPanel.processMsgFromServer(msg);
	}

	void ProcessMsgFromServer ( Msgs_adminResp.GetPayInfoResp msg) {
		payPanel.processMsgFromServer(msg);
	}
	
	/**
	 * Acknowledgements are silent unless they report an error.
	 */
	void ProcessMsgFromServer ( Msgs_adminResp.SimpleAckResp msg) {
		if (msg.error) {
			JOptionPane.showMessageDialog(null, "Simple Acknowledgment message indicated server error");
		}
	}
	
	/**
	 * Only ever sets the flag to true and nothing resets it, so once one candidate password is
	 * admitted a later rejection cannot lower it.
	 */
	public void ProcessMsgFromServer (OpenSesameResp msg) {
		if (msg.admit) {
			passwordIsGood = true;
		}
	}
	
	/**
	 * Called by TSpanel or PayPanel to set downloadDirPath
	 * @param tsDownloadDirPath
	 */
	public void setTSDownloadDirPath(String tsDownloadDirPath) {
		// Stores the new path in the shared prefs object and sends the whole object, so
		// payInfoTopExchangeDir is sent again with its current value.
		adminModePrefs.tsDownloadDirPath = tsDownloadDirPath;
		
		// send ReqSetPrefs msg
		Msgs_admin.ReqSetPrefs msg = new Msgs_admin.ReqSetPrefs();
		msg.adminModePrefs = adminModePrefs;
		SendMessageHandleResponseFromServer(msg);
	}
	
	/**
	 * Called by TSpanel or PayPanel to set payInfoTopExchangeDir
	 * @param payInfoTopExchangeDir
	 */
	public void setPayInfoTopExchangeDir(String payInfoTopExchangeDir) {
		// Sends the complete prefs object, including the current TS download path.
		adminModePrefs.payInfoTopExchangeDir = payInfoTopExchangeDir;
		
		// send ReqSetPrefs msg
		Msgs_admin.ReqSetPrefs msg = new Msgs_admin.ReqSetPrefs();
		msg.adminModePrefs = adminModePrefs;
		SendMessageHandleResponseFromServer(msg);
	}
	
	/**
	 * Called by TSpanel or PayPanel to set the transactionContext
	 * @param transactionContext_
	 */
	public void setTransactionContext (TransactionContext transactionContext_) {
		transactionContext = transactionContext_;
	}
	
	/**
	 * Function for sending message to server and handling the response
	 * @param msg Msgs_admin
	 */
	public void SendMessageHandleResponseFromServer(Msgs_admin msg)  {
		// Every request follows this sequence: open a new connection, reset the inactivity count,
		// write and flush one request object, open the response stream, wait for bytes, read one
		// response and let it call its handler, then close the streams. Handlers may send further
		// requests, which finish inside this call before it closes anything. With runWithServer
		// false only the log line is produced, and a failed connection returns with no handler
		// called.
		Class msgClass = msg.getClass();  // get the msg class so we can find its name
		String name = msgClass.toString();
		System.out.println("SendMsg called for " + name);
 		if (! runWithServer)
 			return;

		showStatus("Waiting for server connection");

		boolean ret = setupConnection();
		if(! ret){
			return;
		}
		
		// The inactivity count is reset only once a connection has opened.
		timerTask.clearTimeoutCounts();   // this prevents automatic de-activation of applet
		
		showStatus("Sending to server");
		try {
			objOutputStream.writeObject(msg);
			objOutputStream.flush();
			openInputStream();
			if (instream == null)
				throw new IOException("no response from the server");
			waitForInput();
			openObjectInputStream();
			Msgs_adminResp msgRcv = null;
			try {
				// A read failure or unknown class is only logged and no handler runs, but the
				// streams are still closed below.
				msgRcv = (Msgs_adminResp) objInputStream.readObject();
				// process - dispatches to the handler for the concrete type
				msgRcv.process(this);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			closeObjectInputStream();
			closeObjectOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
			closeObjectOutputStream();
		}
	}

	/**
	 * Every button press first resets the inactivity count, then the source is matched against
	 * each button in turn; JButton keeps Object.equals, so the equals tests compare by reference
	 * just like ==.
	 */
	public void actionPerformed(ActionEvent evt) {
		timerTask.clearTimeoutCounts();
		
		Object srcObj = evt.getSource();
		
		// Deletes the employee in the row last reported by the selection listener, identified by
		// last and first name only.
		if (srcObj == deleteEmployeeBtn) {
			ReqDeleteEmployee msg = new ReqDeleteEmployee();
			
			// the employee to be deleted is the presently selected row of ttd_employees;
			//  the user must confirm the deletion
			int res = JOptionPane.showConfirmDialog(null, " Are you sure you want to delete this Employee?");
	 		if (res != JOptionPane.YES_OPTION)
				return;

			msg.lastName = ttd_employees.get(employeeRowSel, 1);
			msg.firstName = ttd_employees.get(employeeRowSel, 2);
			
			SendMessageHandleResponseFromServer(msg);
		}
		else if (srcObj.equals(addEmployeeBtn)) {
			// The new employee is whatever was typed into the trailing blank row; hours and
			// employee number must parse as integers, hours first, and either failure shows a
			// dialog and sends nothing. Example: number 12 and hours 40 send employeeNum 12 and
			// holidayHrs 40, while an empty number cell stops with the employee-number message.
			ReqAddEmployee msg = new ReqAddEmployee();
			
			// read the last row of ttd_employees which has the values for the new employee
			int row = ttd_employees.getTable().getModel().getRowCount() - 1;
			if (row < 0)
				return;
		    msg.lastName = ttd_employees.get(row, 1);
		    msg.firstName = ttd_employees.get(row, 2);
		    msg.password = ttd_employees.get(row, 3);
			try {
				msg.holidayHrs = Integer.parseInt(ttd_employees.get(row, 4));
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, "HolidayHrs must be a whole number", null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			try {
				msg.employeeNum = Integer.parseInt(ttd_employees.get(row, 0));
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(null, "There must be an employee Number proposed", null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			SendMessageHandleResponseFromServer(msg);
		}
		else if (srcObj == deleteAuthBtn) {
			// get row selected in lsm_auths
			authsRowSel = lsm_auths.getMinSelectionIndex();

			// get row selected in lsm_employees, and create ReqDeleteAuth msg
			employeeRowSel = lsm_employees.getMinSelectionIndex();		
		   
			if(authsRowSel < 0) {
				JOptionPane.showMessageDialog(null,
						"No row of the Auths Table is selected (for the delete operation)",
						null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// the user must confirm the deletion
			int res = JOptionPane.showConfirmDialog(null, " Are you sure you want to delete this Authorization?");
	 		if (res != JOptionPane.YES_OPTION)
				return;

			ReqDeleteAuth msg = new ReqDeleteAuth();
			msg.r.lastName = ttd_employees.get(employeeRowSel, 1);
			msg.r.firstName = ttd_employees.get(employeeRowSel, 2);
			
			String startWkStr = ttd_auths.get(authsRowSel, 2);
			
			OurDate d = null;
			try {
				d = new OurDate(startWkStr);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			
			// Start and end day codes are both taken from the selected row's start date; the
			// end-date cell is not read for a delete.
			msg.r.startDayCode = d.getDayCode();
			msg.r.endDayCode = d.getDayCode();

			SendMessageHandleResponseFromServer(msg);
		}
		else if (srcObj == addAuthBtn) {
			ReqAddAuth msg = new ReqAddAuth();

			// Names come from the employee row last reported by the selection listener; dates and
			// hours come from the last row of ttd_auths, where a new authorization is typed.
			msg.r.lastName = ttd_employees.get(employeeRowSel, 1);
			msg.r.firstName = ttd_employees.get(employeeRowSel, 2);
			System.out.println("Add an Auth: " + msg.r.firstName + " " + msg.r.lastName);
			
			// read the last row of ttd_auths which has the values for the new auth
			int row = ttd_auths.getTable().getModel().getRowCount() - 1;
			if (row < 0)
				return;

			OurDate dStart = new OurDate();
			try {
				dStart.setToMMDDYY(ttd_auths.get(row, 2));
			} catch (ParseException e) {
				JOptionPane.showMessageDialog(
						null, "Bad Start Date field", null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// A start date with a negative day code is refused with the message below, so day code
			// zero is the earliest start accepted.
			if (dStart.getDayCode() < 0) {
				JOptionPane.showMessageDialog(
						null, "Indicated Start Date cannot be earlier than 12/29/2007", null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			OurDate dEnd = new OurDate();
			try {
				dEnd.setToMMDDYY(ttd_auths.get(row, 3));
			} catch (ParseException e) {
				JOptionPane.showMessageDialog(
						null, "Bad End Date field", null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			msg.r.startDayCode = dStart.getDayCode();
			msg.r.endDayCode = dEnd.getDayCode();
			try {
				msg.r.maxTotalHrs = Integer.parseInt(ttd_auths.get(row, 4));
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(
						null, "Bad Max Total Hrs field", null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		    
		    SendMessageHandleResponseFromServer(msg);
		}
		else if (srcObj.equals(quitBtn)) {
			// to leave the applet, the user goes to another page
			String message = "The applet will end when you leave the page or close your browser";
			JOptionPane.showMessageDialog(null, message, null, JOptionPane.INFORMATION_MESSAGE);
		}
		else if (srcObj.equals(btnAddHoliday)) {
			// The new holiday is read from the trailing blank row of the holidays table; a date
			// that cannot be parsed is only logged and nothing is sent.
			ReqAddHoliday msg = new ReqAddHoliday();
			int row = ttd_holidays.getTable().getModel().getRowCount() - 1;
            String dateStr = ttd_holidays.get(row, 1);
            OurDate d = null;
			try {
				d = new OurDate(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
			msg.dayCode = d.getDayCode();
			SendMessageHandleResponseFromServer (msg);
		}
		else if (srcObj.equals(btnDeleteHoliday)) {
			// get row selected in lsm_holidays
			holidayRowSel = lsm_holidays.getMinSelectionIndex();

		   
			if(holidayRowSel < 0) {
				JOptionPane.showMessageDialog(null,
						"No row of the Holidays Table is selected (for the delete operation)",
						null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// the user must confirm the deletion
			int res = JOptionPane.showConfirmDialog(null, " Are you sure you want to delete this Holiday?");
	 		if (res != JOptionPane.YES_OPTION)
				return;

			ReqDeleteHoliday msg = new ReqDeleteHoliday();
            String dateStr = ttd_holidays.get(holidayRowSel, 1);
            OurDate d = null;
			try {
				d = new OurDate(dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}
            msg.dayCode = d.getDayCode();

			SendMessageHandleResponseFromServer(msg);

		}
		else if (srcObj == addLACauthBtn) {
			// Starts from the whole selected authorization, including every LAC row already shown,
			// appends the one typed into the table's last row, and sends the authorization with
			// the extended list and modifyExisting set. A blank LAC, or hours that are missing,
			// non-numeric, zero or negative, stop with a message; an empty subtask is allowed.
			ReqAddAuth msg = makeMsgFromCurrentlySelectedAuth();
			if (msg == null)
				return;
			
			int row = ttd_LACauths.getTable().getModel().getRowCount()-1;
			LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
			
			lsw.lac = ttd_LACauths.get(row, 0);
			lsw.subtask = ttd_LACauths.get(row, 1);
			try {
				lsw.hrs[0] = Integer.parseInt(ttd_LACauths.get(row, 2));
			} catch (NumberFormatException e) {
				// hrs[0] stays 0, which is reported just below
			}
			
			if (lsw.lac.equals("") || lsw.hrs[0]<=0) {
				JOptionPane.showMessageDialog(null, "LAC entry field must be non-blank, and MaxHrs must be > 0");
				return;
			}
			
			// the vector v will get put into effect by ReqAddAuth
			msg.r.v.add(lsw);
			msg.modifyExisting = true;
			
			SendMessageHandleResponseFromServer(msg);
		}
		else if (srcObj == deleteLACauthBtn) {
			int res = JOptionPane.showConfirmDialog(null, " Are you sure you want to delete this LAC Authorization?");
	 		if (res != JOptionPane.YES_OPTION)
				return;

			// The message holds every LAC row except the trailing blank one, so removing index
			// rowSel drops exactly the highlighted row. The bounds check also rejects the blank
			// row: with three LAC rows plus the blank row the list has size 3, so selecting row 3
			// is refused.
			ReqAddAuth msg = makeMsgFromCurrentlySelectedAuth();
			if (msg == null)
				return;

			// remove the selected LAC subtask record from msg.r.v
			int rowSel = lsm_LACauths.getMinSelectionIndex();
			if (rowSel < 0 || rowSel >= msg.r.v.size()) {
				JOptionPane.showMessageDialog(null,
						"No LAC Authorization row is selected (for the delete operation)",
						null, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			msg.r.v.remove(rowSel);

			msg.modifyExisting = true;
			SendMessageHandleResponseFromServer(msg);
		}
		else if  (srcObj == btnDBbackup) {
			// Each database button maps to one operation type, all applied to the name typed in
			// dbName_TF.
			issueDBmsg (Msgs_admin.DBoperation.Optype.COPY_CURRENT);
		}
		else if  (srcObj == btnDBrenameCurrent) {
			issueDBmsg (Msgs_admin.DBoperation.Optype.RENAME_CURRENT);
		}
		else if  (srcObj == btnDBrenameToNominal) {
			issueDBmsg (Msgs_admin.DBoperation.Optype.RENAME_TO_CURRENT);
		}
		else if  (srcObj == btnDBdelete) {
			issueDBmsg (Msgs_admin.DBoperation.Optype.DELETE);
		}
		else if  (srcObj == btnDBcreateFresh) {
			issueDBmsg (Msgs_admin.DBoperation.Optype.CREATE_FRESH);
		}
		else if  (srcObj == btnDBrefreshDBNames) {
			// get Refresh the DB names
			Msgs_admin.AccessTheDB msg1 = new Msgs_admin.AccessTheDB();
			msg1.accessTheDB = false;  // not *yet* OK to release DB for sharing
			SendMessageHandleResponseFromServer(msg1);
		}
		else if  (srcObj == btnGetStats) {
			ReqGetStats msg1 = new ReqGetStats();
			SendMessageHandleResponseFromServer(msg1);
		}
		else
			return;
	}
	
	
	/**
	 * Builds a ReqAddAuth for the authorization highlighted in ttd_auths and the employee
	 * highlighted in ttd_employees: names from the employee row, dates and max hours from the auth
	 * row, and the LAC list from the LAC table. Returns null after a dialog when no auth row is
	 * selected or a date cannot be parsed, and callers then send nothing. It also refreshes
	 * authsRowSel and employeeRowSel.
	 */
	Msgs_admin.ReqAddAuth makeMsgFromCurrentlySelectedAuth()
	{
		authsRowSel = lsm_auths.getMinSelectionIndex();
		employeeRowSel = lsm_employees.getMinSelectionIndex();
		
		ReqAddAuth msg = new ReqAddAuth();
	
		// do msg.r.lastName and firstName
		msg.r.lastName = ttd_employees.get(employeeRowSel, 1);
		msg.r.firstName = ttd_employees.get(employeeRowSel, 2);
		
		if (authsRowSel < 0) {
			JOptionPane.showMessageDialog(null, 
				"Cannot perform this operation:  no row in Auths is selected (may have to add a row)");
			return(null);
		}
		
		String tempText = ttd_auths.get(authsRowSel, 2);
		try {
			msg.r.startDayCode = new OurDate(tempText).getDayCode();
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(null, "Auth. contains bad Start Date");
			return(null);
		}
		
		tempText = ttd_auths.get(authsRowSel, 3);
		try {
			msg.r.endDayCode = new OurDate(tempText).getDayCode();
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(null, "Auth. contains bad End Date");
			return(null);
		}
		
		tempText = ttd_auths.get(authsRowSel, 4);
		msg.r.maxTotalHrs = Integer.parseInt(tempText);
		
		// put current LACauths in msg.r.v
		getVectorOfLACauths(msg.r.v);
		
		return(msg);
	}
	
	void getVectorOfLACauths(Vector<LAC_subtask_weekHrs> v)
	{
		v.clear();
		// Stops one short of the row count to leave out the trailing blank entry row, and fills
		// only the first element of each hours array; four rows on screen give three records.
		for (int i=0; i<ttd_LACauths.getRowCount()-1; i++) {
			LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
			lsw.lac = ttd_LACauths.get(i, 0);
			lsw.subtask = ttd_LACauths.get(i, 1);
			lsw.hrs[0]  = Integer.parseInt(ttd_LACauths.get(i, 2));
			v.add(lsw);
		}
	}
	
	/**
	 * Sends one database operation on the typed name, then always asks again for the list of
	 * databases with accessTheDB false, whether or not the operation succeeded, so the DB tab's
	 * list stays current while the user remains on it.
	 */
	void issueDBmsg(DBoperation.Optype optype) {
		Msgs_admin.DBoperation msg = new Msgs_admin.DBoperation();
		msg.optype = optype;
		msg.dbName = dbName_TF.getText();
		SendMessageHandleResponseFromServer (msg);
		
	// get updated display list using AccessTheDB
		AccessTheDB msg1 = new AccessTheDB();
		msg1.accessTheDB = false;  // not *yet* OK to release the DB
		SendMessageHandleResponseFromServer (msg1);
	}
	
	/**
	 * Handles selection changes in the employees and authorizations tables. Choosing an employee
	 * asks the server for that person's authorizations, whose reply rebuilds the auths and LAC
	 * tables; choosing an authorization refills the LAC table from currentPersonsAuths with no
	 * request. In both tables the trailing blank row is ignored.
	 */
	public void valueChanged(ListSelectionEvent evt) {
		// Figure out which row(s) are selected.
		timerTask.clearTimeoutCounts();
		ListSelectionModel lsm = (ListSelectionModel)evt.getSource();
		
		String eventDesc = lsm.toString();
		int index = eventDesc.indexOf("~");
		if (index != -1) {
			// this is an automatic event (not an operator action) which has occurred
			//   as a result of another (incorrect) action which had occurred earlier.
			//   (automatically got data stored in old row of table, prior to it's being collapsed)
			// Ignore this event.
			return;
		}
		
		if (lsm == lsm_employees) {
			employeeRowSel = lsm.getMinSelectionIndex();
			// A cleared selection reports -1 and is treated as row 0; if the table holds only the
			// blank row, 0 is also the last index and nothing is sent.
			if (employeeRowSel == -1)
				employeeRowSel = 0;
			if (employeeRowSel == ttd_employees.getTable().getModel().getRowCount() - 1)
				return;  // selected: the blank row at the end of the table
			
			String lastName = ttd_employees.get(employeeRowSel, 1);
			String firstName = ttd_employees.get(employeeRowSel, 2);
			
			Msgs_admin.ReqSendAuthsTableSubset msg2 = new Msgs_admin.ReqSendAuthsTableSubset();
			msg2.firstName = firstName;
			msg2.lastName = lastName;
			SendMessageHandleResponseFromServer (msg2);
		}
		else if (lsm == lsm_auths) {
			authsRowSel = lsm_auths.getMinSelectionIndex();
			if (authsRowSel == ttd_auths.getTable().getModel().getRowCount() - 1)
				return;  // selected: the blank row at the end of the table
			fillLACsubtaskDisplay();
		}
	}

	/**
	 * Rebuilds the LAC/subtask table from the authorization at the selected row of
	 * currentPersonsAuths, showing LAC, subtask and the first hours value of each record, then
	 * adds the blank entry row and selects row 0. Records are shown only when the auths table has
	 * more than its blank row and the stored index is not -1; otherwise only the blank row
	 * appears.
	 */
	public void fillLACsubtaskDisplay(){
		ttd_LACauths.clear();

		System.out.println("fillLACsubtaskDisplay:  authsRowSel = "+authsRowSel);

		if (ttd_auths.getRowCount()>1 && authsRowSel > -1) {
			// Re-read from the selection model before use, so the element looked up is the row
			// highlighted now, which may differ from the stored value tested above.
			authsRowSel = lsm_auths.getMinSelectionIndex();
			Record_ComposedAuth rec = currentPersonsAuths.elementAt(authsRowSel);
			Iterator<LAC_subtask_weekHrs> ite = rec.v.iterator();
			while (ite.hasNext()) {
				LAC_subtask_weekHrs lsw = ite.next();
				String[] temp = new String[3];
				temp[0] = lsw.lac;
				temp[1] = lsw.subtask;
	            temp[2] = Integer.toString(lsw.hrs[0]);
				ttd_LACauths.addRow(temp);
			}
		}
		ttd_LACauths.addRow();  // blank line for addition of a new LAC/subtask record
		ttd_LACauths.selectRow(0);
		ttd_LACauths.revalidate_repaint();
	}
	
	/**
	 * Callback when user makes one of the tabbed panes visible - what is the next thing
	 *   we are supposed to do?  (Leaving main, TS, or Payroll must do different things.)
	 */
	public void stateChanged(ChangeEvent evt) {
		timerTask.clearTimeoutCounts();
		SingleSelectionModel ssm = (SingleSelectionModel)evt.getSource();

		// Only the tab pane's selection model is handled. Entering the DB tab needs confirmation
		// and sends accessTheDB false; leaving it for any tab first sends accessTheDB true, then
		// loads the new tab's content.
		if (ssm == tabbedPaneChgModel) {
			String eventDesc = ssm.toString();
			
			selectedTabbedPane = (JPanel)tabbedPane.getSelectedComponent();
			if (selectedTabbedPane == null)
				return;
			
			if (selectedTabbedPane == dbPane) {
				// we are going into DB maintenance, so warn the user of this
				int res = JOptionPane.showConfirmDialog(null,
						" Going to Database Maintenance will take the system off-line for other users.\r\n" +
						" Are you sure you want to do this?");
		 		if (res != JOptionPane.YES_OPTION) {
		 			// Declining switches back to the previous tab; that change calls stateChanged
		 			// again, which loads that tab's content and records its index before this call
		 			// returns.
		 			tabbedPane.setSelectedIndex(currentlySelectedPaneIndex);
					return;
				}
				
				// get Refresh the DB names
				Msgs_admin.AccessTheDB msg = new Msgs_admin.AccessTheDB();
				System.out.println("DB Tab selected");
				msg.accessTheDB = false;  // not *yet* OK to release DB for sharing
				SendMessageHandleResponseFromServer(msg);
				dbPaneSelected = true;
			}
			else {
				if (dbPaneSelected) {
					// get Refresh the DB names
					Msgs_admin.AccessTheDB msg = new Msgs_admin.AccessTheDB();
					msg.accessTheDB = true;  // OK to release DB for sharing
					SendMessageHandleResponseFromServer(msg);
				}
				
				if (selectedTabbedPane == mainPane)
				// we are going into the mainPane, so send ReqSendEmployeeTable msg
				{
						System.out.println("Main Tab selected");
						mainPaneGetDisplayContent();
				}
				else if (selectedTabbedPane == tsPanel) {
					// In admin mode the employee list and prefs are loaded before TSpanel asks for
					// content for the first employee in its list.
					if (mode == TSpanel.TSpanelMode.ADMIN) {
						// get the employee list and prefs for tsPanel
							
								Msgs_admin.TSpanel_ReqEmplList msg = new Msgs_admin.TSpanel_ReqEmplList();
								SendMessageHandleResponseFromServer(msg);
								Msgs_admin.ReqGetPrefs msg1 = new Msgs_admin.ReqGetPrefs();
								SendMessageHandleResponseFromServer(msg1);
									
							// send the initial request for content
							tsPanel.getInitialContent_AdminModeFirstInList();
					}
					else {
						// get data for the employee indicated by the firstName and lastName 
						//   instance fields of the applet object, and display in the TSpanel
						tsPanel.getInitialContent(firstName, lastName);
					}
					
				}
				else if (selectedTabbedPane == payPanel) {
							payPanel.getInitialContent();
				}
				
				// Cleared on every non-DB tab, so the release message goes out only on the first
				// change away from the DB tab.
				dbPaneSelected = false;
			}
			
			// Recorded for every handled change, DB tab included, so a later decline returns to
			// the tab shown last.
			currentlySelectedPaneIndex = tabbedPane.getSelectedIndex();
		}
	}
	
	// consume the events generated by activity in the employees table, auths table, and LACauths table
	public void tableChanged(TableModelEvent e) {
		// Turns cell edits into server requests and resets the inactivity count. For each table an
		// event from the last row, the blank entry row, is ignored, so typing a new record sends
		// nothing until its add button is pressed.
		timerTask.clearTimeoutCounts();
		int row = e.getFirstRow();
        int column = e.getColumn();
        TableModel model = (TableModel)e.getSource();
        String columnName = model.getColumnName(column);
        System.out.println("Got TableModelEvent");

        // Only Password and HolidayHrs edits send anything: a ReqModifyEmployee carrying the row's
        // names and both editable values, with the edited column then taken from the event's cell
        // value. Hours that are not a whole number stop with a message.
        if (model == ttd_employees.getTable().getModel()) {
        	// event from ttd_employees table
	        if (row == model.getRowCount() - 1)  // notification from last row, whether real or post-process
	          return;
	        else if (columnName.equals("Password") || columnName.equals("HolidayHrs")) {
	        	// get the text that has been entered in the cell
	        	String value = (String) model.getValueAt(row, column);
	        	// put new values in message, and send that message
	        	ReqModifyEmployee msg = new ReqModifyEmployee();
	        	msg.lastName = ttd_employees.get(row, 1);
	        	msg.firstName = ttd_employees.get(row, 2);
	        	msg.password = ttd_employees.get(row, 3);
	        	try {
	        		msg.holidayHrs = Integer.parseInt(ttd_employees.get(row, 4));
	        	} catch (NumberFormatException e1) {
	        		JOptionPane.showMessageDialog(null, "HolidayHrs must be a whole number", null, JOptionPane.INFORMATION_MESSAGE);
	        		return;
	        	}
	        	
	        	if (columnName.equals("Password"))
	        		msg.password = value;
	        	else if (columnName.equals("HolidayHrs")) {
	        		msg.holidayHrs = Integer.parseInt(value);
	        	}

	        	SendMessageHandleResponseFromServer (msg);
	        }
        }
        
        else if (model == ttd_auths.getTable().getModel()) {
        	// event from ttd_auths table
        	
        	if (row == model.getRowCount() - 1)
        		return;  // it was the blank added row that was the source of the event
        	else {
        		// The message starts from the highlighted authorization, then takes the dates and
        		// hours of the edited row; a bad date shows a message but the request still goes
        		// out with the highlighted row's date. The LAC list is taken from
        		// currentPersonsAuths at the same row, which holds because that vector is kept in
        		// table order.
        		ReqAddAuth msg = makeMsgFromCurrentlySelectedAuth();
        		if (msg == null)
        			return;
        		// insert current value of this field into msg
    			msg.modifyExisting = true;
            	// get the text that has been entered in the cell - was it the start date, end date, or max hrs?
            	try {
					msg.r.startDayCode = new OurDate(ttd_auths.get(row, 2)).getDayCode();
				} catch (ParseException e1) {
            		JOptionPane.showMessageDialog(
            			      null,
            			      "Bad Start Date");
				}
            	try {
					msg.r.endDayCode = new OurDate(ttd_auths.get(row, 3)).getDayCode();
				} catch (ParseException e1) {
            		JOptionPane.showMessageDialog(
            			      null,
            			      "Bad End Date");
				}
            	msg.r.maxTotalHrs = Integer.parseInt(ttd_auths.get(row, 4));
            	
            	// preserve old vector
    			msg.r.v = currentPersonsAuths.elementAt(row).v;
    			
            	SendMessageHandleResponseFromServer (msg);
        	}
        }
        else if (model == ttd_LACauths.getTable().getModel()) {
        	// event from ttd_LACauths table
        	if (row==model.getRowCount()-1)
        		return;
        	else {
        		// The LAC list is built from the table, then the edited row's record is rebuilt
        		// from its cells and put back at the same index, so the whole list is sent with
        		// one entry changed.
        		ReqAddAuth msg = makeMsgFromCurrentlySelectedAuth();
        		if (msg == null)
        			return;
        		
    			msg.modifyExisting = true;
    			
    			// rebuild the changed element of msg.r.v
    			
    			LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
    			lsw.lac = ttd_LACauths.get(row, 0);
    			lsw.subtask = ttd_LACauths.get(row, 1);
    			lsw.hrs[0]  = Integer.parseInt(ttd_LACauths.get(row, 2));

    			// put the modified element back in v
    			msg.r.v.setElementAt(lsw, row);

            	SendMessageHandleResponseFromServer (msg);
        	}
        }
		
		// Holiday edits send nothing; holidays change only through the Add and Delete buttons.
		if ((model == ttd_holidays.getTable().getModel()) && (row == model.getRowCount() - 1)) {
			return;
		}
	}
	
	/**
	 * Returns the output stream of the latest request, or null before the first one.
	 */
	public ObjectOutputStream getObjectOutputStream() {
		return(objOutputStream);
	}
	
	/**
	 * Runs without a browser: exercises OurDate and OurDateTime parsing and formatting and prints
	 * some results, then clears appletMode and shows an admin TSpanel in a JFrame with a null
	 * agent, holidays table and hours map, and prints the frame size.
	 */
	public static void main (String [] args) {
		OurDate.initStatics();
		OurDateTime.initStatics();
		
		OurDate d;
		try {
			d = new OurDate("11/11/08");
			int code = d.getDayCode();
			d.set(2008, 12, 25);
			code = d.getDayCode();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		OurDate d1 = new OurDate();
		int initialWeekNum = 0;
		try {
			initialWeekNum = d1.getWeek();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int initialYear = d1.getYear();
		
		try {
			OurDate dTest = new OurDate (2007, 1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		try {
			OurDateTime dt = new OurDateTime("11/11/08 00:00");
			int dayCode = dt.getDayCode();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// tests for classes OurDate, OurDateTime
		OurDateTime dt1 = new OurDateTime();
		OurDateTime dt2 = new OurDateTime();
		int weekNum_dt = dt1.getWeek();
		int year_dt = dt1.getYear();
		int msecFromDay = dt1.getMsecFromDay();
		System.out.println(initialYear+","+year_dt+","+initialWeekNum+","+weekNum_dt+","+msecFromDay);
		
		// Parses one morning and one afternoon time on the same date and prints both formatted
		// back.
		dt1.setToMMDDYYhhmm_noThrow("11/11/08 2:35");
		dt2.setToMMDDYYhhmm_noThrow("11/11/08 14:35");
		
		String dt1Str = dt1.getStringMMDDYYhhmm();
		String dt2Str = dt2.getStringMMDDYYhhmm();
		System.out.println(dt1Str +","+ dt2Str);
		
		try {
			OurDate dTest2 = new OurDate (2007, 1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		appletMode = false;
		System.out.println("Starting in application mode");
		
        JFrame frame = new JFrame("TopLevelDemo");

        //Create and set up the window.
        frame.setDefaultCloseOperation(
        	    JFrame.EXIT_ON_CLOSE);
		TSpanel tsPanel = new TSpanel(TSpanelMode.ADMIN, true, "", "", 
				null, initialWeekNum, initialYear, null, null);
		frame.getContentPane().add(tsPanel);
        frame.setPreferredSize(new Dimension(658, 780));
        // The second preferred size replaces the first, so pack sizes the frame to 600 by 600
        // before centering it.
        frame.setPreferredSize(new Dimension(600, 600));
        frame.pack();
        frame.setLocationRelativeTo(null);  // centers frame on screen
        frame.setVisible(true);
		Dimension dim = frame.getSize();
		System.out.println("d = " + dim.width + "," + dim.height);
	}
}
