package timesheetS;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Scanner;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import utils.OurDate;
import utils.OurDateTime;
import utils.TextTableDisplayer;

/**
 * Shows payroll records for one employee in a table. It can download them as tab-separated text,
 * and in ADMIN mode upload such files and delete records. ADMIN mode picks the employee from a
 * combo box, while EMPLOYEE mode uses the names given to the constructor.
 */
public class PayPanel extends JPanel implements ActionListener,ListSelectionListener {
	JTextField weekNum_TF,year_TF,comment_TF;
	JButton btnPrevWeek,btnNextWeek;
	String firstName,lastName;
	int weekNum,year;
	boolean dataSyncedWithSelection;
	StringPair[] emplList;
	boolean emplCB_blockEvents;
	TSpanel.TSpanelMode mode;
	TextTableDisplayer ttd_PayInfo;
	ListSelectionModel lsm_PayInfo;
	enum ChgPending {NONE,SAVE};
	ChgPending chgPending;
	public enum TransactionContext {UNSPECIFIED,DOWNLOAD};
	TransactionContext transactionContext;
	JComboBox emplCB;
	JPanel hPanel1,hPanel2,hPanel1a,hPanel3;
	PayPanelContainer payPanelContainer;
	JButton btnSelectAll,btnDeselectAll,btnDeleteSelected,
		btnDownload,btnDownloadSelected,btnUpload,btnChooseDir,btnMaintFcns;
	JCheckBox cbIncludeHeader;
	String wkended;
	final int unitsPerInch=72;
	final SimpleDateFormat dateFormatMMDDYYhhmm = new SimpleDateFormat("MM/dd/yy HH:mm");
	String TopExchangeDir,downloadDir,uploadDir,uploadedDir,emplDownloadDir;
	FileWriter outputWriter;
	Scanner inputScanner;
	/**
	 * The 16 data fields plus last and first name make the 18 table and file columns.
	 */
	final int nPayInfoDataFields=16; // not including lastname and firstname
	// ---------------------------------------------------------------------------

	public PayPanel(TSpanel.TSpanelMode mode_,String lastName_,String firstName_,PayPanelContainer payPanelContainer_,
	int initialWeekNum,int initialYear) {
		mode = mode_;
		firstName = firstName_;
		lastName = lastName_;
		payPanelContainer = payPanelContainer_;

		// -------------------------------------- line 1
		//   combo box for Employees:  [listed Last_, First_]
		setFont(new Font("sansserif",Font.BOLD,32));
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		// minimum, preferred max sizes
		Dimension PayPaneldim = new Dimension(516,340);
		setMinimumSize(PayPaneldim);
		setPreferredSize(PayPaneldim);
		setMaximumSize(PayPaneldim);
		hPanel1 = new JPanel();
		add(hPanel1); // straight on PayPanel
		hPanel1.setLayout(new BoxLayout(hPanel1,BoxLayout.X_AXIS));
		weekNum = initialWeekNum;
		year = initialYear;
		System.out.println("PayPanel v 4.1: Year = "+year);
		JLabel emplL = new JLabel("Employee",null,SwingConstants.LEFT);
		hPanel1.add(emplL);
		if (mode == TSpanel.TSpanelMode.EMPLOYEE) {
			// Firstname Lastname pre-set
			emplL.setText("Employee: "+firstName+" "+lastName);
		}
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			// maintain employee list - combobox, filled when the server sends the list
			if (payPanelContainer != null) {
				// The list starts empty and is filled when the server's PayPanel_EmplList reply
				// arrives.
				emplList = new StringPair[0];
				emplCB = new JComboBox(new String[0]);
			}
			else {
				// for local debugging, have 1 name 'in use'
				emplList = new StringPair[1];
				emplList[0] = new StringPair("Jane","Doe");
				String[] emplName = new String[1];
				emplName[0] = "Doe, Jane";
				emplCB = new JComboBox(emplName);
			}
			hPanel1.add(emplCB);
			emplCB.addActionListener(this);
			Dimension filler1_dim = new Dimension(360,30);
			Box.Filler filler1 = new Box.Filler(filler1_dim,filler1_dim,filler1_dim);
			hPanel1.add(filler1);
		}
		weekNum_TF = new JTextField(2);
		weekNum_TF.addActionListener(this);
		weekNum_TF.setText(Integer.toString(weekNum));
		Dimension hPanel1dim = new Dimension(640,30);
		hPanel1.setMinimumSize(hPanel1dim);
		hPanel1.setPreferredSize(hPanel1dim);
		hPanel1.setMaximumSize(hPanel1dim);
		hPanel1a = new JPanel();
		hPanel1a.setLayout(new BoxLayout(hPanel1a,BoxLayout.X_AXIS));
		JLabel yearL = new JLabel("Year",null,SwingConstants.LEFT);
		year_TF = new JTextField(5);
		Dimension dimYearTF = new Dimension(36,30);
		year_TF.setMinimumSize(dimYearTF);
		year_TF.setPreferredSize(dimYearTF);
		year_TF.setMaximumSize(dimYearTF);
		year_TF.setText(Integer.toString(year));
		year_TF.addActionListener(this);
		hPanel1a.add(yearL);
		hPanel1a.add(year_TF);
		add(hPanel1a);
		JLabel labelBlank = new JLabel("   ",null,SwingConstants.LEFT);
		// A component has only one parent, so each later add moves this label. It ends up in
		// hPanel5.
		add(labelBlank);
		add(labelBlank);
		// -------------------------------------- line 2
		//   table PayInfo
		// dimensions in pixels
		Dimension dim2 = new Dimension(1008,150);
		// pass the column names to the constructor
		String[] colNames_ttdPayInfo = {
				"LastName",  "FirstName",  "Date",  "Gross",
				"SalRed",  "FITax", "S/LTax",  "FICA",
				"MediCare",  "ExpReim", "ChkAmt",  "Comment" ,
				"DepReim", "Caf_Hlth", "Caf_Dep", "PaidHrs", "PayAdj",
				"Event"           };
		ttd_PayInfo = new TextTableDisplayer(false,
			"Payroll Data",dim2,dim2,100,colNames_ttdPayInfo);
		ttd_PayInfo.setMinimumSize(dim2);
		ttd_PayInfo.setPreferredSize(dim2);
		ttd_PayInfo.setMaximumSize(dim2);
		add(ttd_PayInfo);

		// we need this later
		lsm_PayInfo= ttd_PayInfo.getSelectionModel();
		lsm_PayInfo.addListSelectionListener(this);
		// buttons
		JPanel hPanel1d = new JPanel();
		hPanel1d.setLayout(new BoxLayout(hPanel1d,BoxLayout.X_AXIS));
		add(hPanel1d);
		Dimension filler1d_dim = new Dimension(72,30);
		Box.Filler filler1d = new Box.Filler(filler1d_dim,filler1d_dim,filler1d_dim);
		hPanel1d.add(filler1d);
		btnSelectAll = new JButton("Select All");
		hPanel1d.add(btnSelectAll);
		btnSelectAll.addActionListener(this);
		btnDeselectAll = new JButton("Deselect All");
		hPanel1d.add(btnDeselectAll);
		btnDeselectAll.addActionListener(this);
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			// Re-adding filler1d moves it, so only its last position in hPanel1d keeps it.
			hPanel1d.add(filler1d);
			btnDeleteSelected= new JButton("Delete Selected");
			hPanel1d.add(btnDeleteSelected);
			btnDeleteSelected.addActionListener(this);
		}
		hPanel1d.add(filler1d);
		add(labelBlank);

		// comment
		JPanel hPanel1e = new JPanel();
		add(hPanel1e);
		hPanel1e.setLayout(new BoxLayout(hPanel1e,BoxLayout.X_AXIS));
		JLabel CommentL= new JLabel("Comment (selected row)");
		hPanel1e.add(CommentL);
		comment_TF = new JTextField(1);
		Dimension dimCommentTF = new Dimension(576,30);
		comment_TF.setMinimumSize(dimCommentTF);
		comment_TF.setPreferredSize(dimCommentTF);
		comment_TF.setMaximumSize(dimCommentTF);
		hPanel1e.add(comment_TF);

		// -------------------------------------- download / upload buttons
		JPanel hPanel1b = new JPanel();
		hPanel1b.setLayout(new BoxLayout(hPanel1b,BoxLayout.X_AXIS));
		add(hPanel1b);
		cbIncludeHeader = new JCheckBox();
		cbIncludeHeader.setText("Include Header in Download");
		add(cbIncludeHeader);
		btnDownload = new JButton("Download All Records");
		hPanel1b.add(btnDownload);
		btnDownload.addActionListener(this);
		btnDownloadSelected = new JButton("Download Selected Records");
		hPanel1b.add(btnDownloadSelected);
		btnDownloadSelected.addActionListener(this);
		// In EMPLOYEE mode, btnUpload, btnDeleteSelected and btnMaintFcns stay null. Their
		// branches in actionPerformed therefore never match an event source.
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			btnUpload = new JButton("Upload Files");
			hPanel1b.add(btnUpload);
			btnUpload.addActionListener(this);
		}
		btnChooseDir = new JButton("Choose Dir.");
		hPanel1b.add(btnChooseDir);
		btnChooseDir.addActionListener(this);
		Dimension filler1b_dim = new Dimension(252,30);
		Box.Filler filler1b = new Box.Filler(filler1b_dim,filler1b_dim,filler1b_dim);
		hPanel1b.add(filler1b);
		add(labelBlank);
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			JPanel hPanel1c = new JPanel();
			hPanel1c.setLayout(new BoxLayout(hPanel1c,BoxLayout.X_AXIS));
			add(hPanel1c);
			btnMaintFcns = new JButton("Maintenance Fcns...");
			hPanel1c.add(btnMaintFcns);
			btnMaintFcns.addActionListener(this);
			Dimension filler1c_dim = new Dimension(36,30);
			Box.Filler filler1c = new Box.Filler(filler1c_dim,filler1c_dim,filler1c_dim);
			hPanel1c.add(filler1c);
		}

		// -------------------------------------- line 3    
		hPanel3 = new JPanel();
		hPanel3.setLayout(new BoxLayout(hPanel3,BoxLayout.X_AXIS));
		add(hPanel3);
		Dimension dim3 = new Dimension(600,30);
		hPanel3.setMinimumSize(dim3);
		hPanel3.setPreferredSize(dim3);
		hPanel3.setMaximumSize(dim3);
		Dimension fillerBetweenBtns_dim = new Dimension(36,30);
		Box.Filler fillerBetweenBtns = new Box.Filler(fillerBetweenBtns_dim,fillerBetweenBtns_dim,fillerBetweenBtns_dim);
		hPanel3.add(fillerBetweenBtns);
		JPanel hPanel4 = new JPanel();
		hPanel4.setLayout(new BoxLayout(hPanel4,BoxLayout.X_AXIS));
		hPanel4.add(fillerBetweenBtns);
		add(hPanel4); // to put fillers on line 3
		hPanel4.setMinimumSize(dim3);
		hPanel4.setPreferredSize(dim3);
		hPanel4.setMaximumSize(dim3);

		// -------------------------------------- line 4 - non-bold   
		JPanel hPanel5 = new JPanel();
		hPanel5.setLayout(new BoxLayout(hPanel5,BoxLayout.X_AXIS));
		add(hPanel5);
		hPanel5.setMinimumSize(dim3);
		hPanel5.setPreferredSize(dim3);
		hPanel5.setMaximumSize(dim3);
		hPanel5.add(labelBlank);
		// row
		JPanel bottomBtnsPanel = new JPanel();
		bottomBtnsPanel.setLayout(new BoxLayout(bottomBtnsPanel,BoxLayout.X_AXIS));
		JLabel labelBlank4 = new JLabel("                              ");
		if (mode == TSpanel.TSpanelMode.EMPLOYEE) {
			bottomBtnsPanel.add(labelBlank4);
		}
		bottomBtnsPanel.add(labelBlank4);
		add(bottomBtnsPanel);

		// finally, add a 500x150 filler element to make a minimum panel size
		Dimension dim_filler = new Dimension(500,150);
		Box.Filler filler = new Box.Filler(dim_filler,dim_filler,dim_filler);
		add(filler);
		chgPending = ChgPending.NONE;
		transactionContext = TransactionContext.UNSPECIFIED;

	}
	// ---------------------------------------------------------
	void getInitialContent() {
		if (payPanelContainer == null) return; // local test
		Msgs_admin.ReqPayPanel_EmplList msg = new Msgs_admin.ReqPayPanel_EmplList();
		msg.year = year;
		payPanelContainer.SendMessageHandleResponseFromServer(msg);
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			// emplList is read right after the request, so it depends on the reply having been
			// processed by then. With an empty list, the first and last names are left unchanged.
			if (emplList.length != 0) {
				firstName = emplList[0].b;
				lastName  = emplList[0].a; 
			}
		}
		else { // employee mode, we already have first,last
			// must exist in the list
			boolean found =false;
			// In EMPLOYEE mode, records are requested only when the user's own name is in the
			// list.
			if (emplList == null) return;
			for (int i=0;i<emplList.length;i++) {
				if (emplList[i].a.equals(lastName) && emplList[i].b.equals(firstName)) {
					found = true;
					break;
				}
			}
			if (found) {
				Msgs_admin.GetPayInfo msg1 = new Msgs_admin.GetPayInfo();
				msg1.firstName = firstName;
				msg1.lastName  = lastName; 
				msg1.year = year;
				msg1.weekNum = weekNum;
				msg1.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
				payPanelContainer.SendMessageHandleResponseFromServer(msg1);
			}
		}
	}

	public void processMsgFromServer(Msgs_adminResp.PayPanel_EmplList msg) {
	// server has just returned updated Employee List, so we need to request
	//    the Pay Info for the selected (or first) Employee
	// List must be refreshed for BOTH modes

		System.out.println("Got PayPanel_EmplList for "+msg.year+", "+msg.weekNum);
		int n = msg.v.size();
		for (int i=0;i<n;i++) {
			System.out.println(msg.v.get(i).b+" "+msg.v.get(i).a);
		}
		// current Employee is selected in combobox
		//   grab it so we can look it up in emplList[]   
		//      (AdminMode  only)
		StringPair currentNamePair = new StringPair("","");
		int sel=-1;
		if (mode == TSpanel.TSpanelMode.ADMIN) {
			sel=emplCB.getSelectedIndex();
			// The current selection is remembered before the list is replaced, so the same
			// employee stays selected afterwards. If that employee is gone, newSel falls back to
			// index 0.
			if (sel > -1 && sel < n && emplList != null && emplList.length > sel) 
				currentNamePair = emplList[sel];
			// removeAllItems and setSelectedIndex fire the combo's action event. The flag makes
			// actionPerformed ignore those events, so a rebuild does not send its own GetPayInfo
			// request.
			emplCB_blockEvents = true;
			emplCB.removeAllItems();
			emplCB_blockEvents = false;
		}
		else {
			currentNamePair.b = lastName;
			currentNamePair.b = firstName;
		}
		// refresh our main data which mirrored what is in the combobox
		emplList = new StringPair[n];
		// newSel stays -1 only when the server list is empty. In that case the table is cleared
		// and nothing is requested.
		int newSel=-1;
		if (n > 0) {
			newSel = 0;
			for (int i =0;i<n;i++) {
				emplList[i] = msg.v.get(i);
				if (emplList[i].a.equals(currentNamePair.a) 
				&& emplList[i].b.equals(currentNamePair.b)) {
					newSel = i;
				}
			}
			// and refresh the ComboBox
			//      gotta avoid triggering the event processing
			if (mode == TSpanel.TSpanelMode.ADMIN) {
				emplCB_blockEvents = true;
				emplCB.removeAllItems();
				for (int i =0;i<emplList.length;i++) {
					String employee = emplList[i].a+", "+emplList[i].b;
					emplCB.addItem(employee);
				}
				emplCB_blockEvents = false;
			}
		}
		if (mode == TSpanel.TSpanelMode.ADMIN && newSel > -1) {
		// select the Employee without triggering event processing
			emplCB_blockEvents = true;
			emplCB.setSelectedIndex(newSel);
			emplCB_blockEvents = false;
		// extract first/last name and ask for the records of that Employee
			if (n <= 0) {
				ttd_PayInfo.clear();
				comment_TF.setText("");
				ttd_PayInfo.repaint();
				return;
			}
			Msgs_admin.GetPayInfo msg1 = new Msgs_admin.GetPayInfo();
			msg1.firstName = emplList[newSel].b;
			msg1.lastName  = emplList[newSel].a;
			msg1.weekNum = weekNum;
			msg1.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
			msg1.year = year;
			transactionContext = TransactionContext.UNSPECIFIED;
			if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg1);
		}
		else {
		// employee mode  -or- Admin mode w/ no Employees (newSel = -1)
			if (newSel == -1) {
				ttd_PayInfo.clear();
				comment_TF.setText("");
				ttd_PayInfo.repaint();
				return;
			}
			Msgs_admin.GetPayInfo msg1 = new Msgs_admin.GetPayInfo();
			msg1.firstName = firstName; // mine (don't need to search)
			msg1.lastName  = lastName;
			msg1.weekNum = weekNum;
			msg1.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
			msg1.year = year;
			transactionContext = TransactionContext.UNSPECIFIED;
			if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg1);
		}
	}
	// ---------------------------------------------------------
	void processMsgFromServer(Msgs_adminResp.GetPayInfoResp msg) {
	// server has just returned a bunch of PayInfo recs - load into jtable
	// if txnctx = DOWNLOAD, put them directly into the output file instead
		int n = msg.v.size();
		// In DOWNLOAD context the table and comment are left as they were, and the rows go to the
		// file instead.
		if (transactionContext == TransactionContext.UNSPECIFIED) {
			ttd_PayInfo.clear();
			comment_TF.setText("");
		}
		for (int i=0;i<n;i++) {
			String temp[] = new String[nPayInfoDataFields + 2];
			temp[0]  = msg.lastName;
			temp[1]  = msg.firstName;
			temp[2]  = msg.v.get(i).dateTime;
			// Amounts arrive as integer cents and are shown as dollars, for example 1250 becomes
			// "12.5". Double.toString drops trailing zeros. The upload parser reads this same form
			// back.
			double dTemp = msg.v.get(i).grossPay/100.;
			temp[3]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).salred/100.;
			temp[4]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).fitax/100.;
			temp[5]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).sltax/100.;
			temp[6]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).fica/100.;
			temp[7]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).medicare/100.;
			temp[8]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).expReim/100.;
			temp[9] = Double.toString(dTemp);   // expreim
			dTemp = msg.v.get(i).chkAmt/100.;
			temp[10] = Double.toString(dTemp);   // checkamt
			temp[11]  = msg.v.get(i).comment;
			dTemp = msg.v.get(i).depReim/100.;
			temp[12]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).caf_hlth/100.;
			temp[13]  = Double.toString(dTemp);
			dTemp = msg.v.get(i).caf_dep/100.;
			temp[14]  = Double.toString(dTemp);
			temp[15]  = Integer.toString(msg.v.get(i).paidHrs);
			dTemp = msg.v.get(i).payAdjust/100.;
			temp[16]  = Double.toString(dTemp);
			temp[17]  = msg.v.get(i).eventType;

			if (transactionContext == TransactionContext.UNSPECIFIED)
				ttd_PayInfo.addRow(temp); // in JTable
			else {
				// Each record is written as 18 tab-separated fields ending in CR LF. This is the
				// layout the upload parser expects.
				try {
					for (int j=0;j<temp.length;j++) {
						outputWriter.write( temp[j] );
				 		if (j < temp.length - 1) outputWriter.write("\t");
						else outputWriter.write("\r\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (transactionContext == TransactionContext.UNSPECIFIED) {
			ttd_PayInfo.revalidate_repaint();
		}
	}
	public void setTopExchangeDir(String TopExchangeDir_) {
		TopExchangeDir = TopExchangeDir_;
		// The Receive directory holds downloads, Send holds files waiting to be uploaded, and Sent
		// holds uploaded files.
		downloadDir = TopExchangeDir+"/Receive";
		uploadDir = TopExchangeDir+"/Send";
		uploadedDir = TopExchangeDir+"/Sent";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == weekNum_TF) {
			int newWeekNum;
			try {
				newWeekNum = Integer.parseInt(weekNum_TF.getText());
				// Week numbers 1 to 53 are accepted. A week whose end falls outside the year only
				// shows a warning, and the number is still stored.
				if (newWeekNum < 1 || newWeekNum > 53) throw new NumberFormatException();
				try {
					OurDate d = new OurDate();
					d.setToWeekEnd(year,newWeekNum);
					if (d.getYear() != year) JOptionPane.showMessageDialog(null,"Invalid week: end of week is not in the given year");
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			} catch (NumberFormatException e1) {
				JOptionPane.showMessageDialog(null,"Invalid week number : must be integer between 1 and 52 or 53 (depending on the year), inclusive");
				year_TF.setText(Integer.toString(year));
				weekNum_TF.setText(Integer.toString(weekNum));
				return;
			}
			// A new week number is only stored here. No records are requested for it, because the
			// requests below use the ALL_WEEKS scope and run only for the combo box and the year
			// field.
			if (weekNum == newWeekNum) return;
			weekNum = newWeekNum;
		}
		if(src == year_TF) {
			try {
				int newYear = Integer.parseInt(year_TF.getText());
				// An unchanged year returns before the range check. A year below 2000 restores the
				// old text.
				if (year == newYear) return;
				if (newYear < 2000) throw new NumberFormatException();
				year = newYear;
			} catch (NumberFormatException e1) {
				JOptionPane.showMessageDialog(null,"Invalid Year entry : must be integer > 1999");
				year_TF.setText(Integer.toString(year));
				return;
			}
		}
		if ( (src == emplCB && !emplCB_blockEvents) || src == year_TF) {
			dataSyncedWithSelection=false; // will now load records for this Employee
			// A new year in ADMIN mode first refreshes the employee list for that year. A
			// combo-box change keeps the current list.
			if (mode == TSpanel.TSpanelMode.ADMIN && src != emplCB) {
				Msgs_admin.ReqPayPanel_EmplList msg2 = new Msgs_admin.ReqPayPanel_EmplList();
				msg2.weekNum = weekNum;
				msg2.year = year;
				if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg2); 
			}
			if (emplList  == null) return;
			Msgs_admin.GetPayInfo msg = new Msgs_admin.GetPayInfo();
			if (mode == TSpanel.TSpanelMode.ADMIN) {
				int i=emplCB.getSelectedIndex();
				// With no selection, the first employee is used. An empty list returns without a
				// request.
				if (i < 0) i = 0;
				if (i >= emplList.length) return;
				firstName = emplList[i].b;
				lastName  = emplList[i].a;
			}
			msg.firstName    = firstName;
			msg.lastName     = lastName;
			msg.weekNum = weekNum;
			msg.year = year;
			msg.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
			transactionContext = TransactionContext.UNSPECIFIED;
			if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg);
		}
		else if (src == btnDownload) {
			// ADMIN mode downloads the records of all Employees, EMPLOYEE mode only its own
			if (JOptionPane.showConfirmDialog(null, "Are you sure?") != JOptionPane.YES_OPTION) return;
			OurDateTime dt = new OurDateTime();
			String dtStr = dt.getStringMMDDYYhhmm();
			// replace slashes with - and colons with _ and space with an _
			dtStr = dtStr.replace('/','-').replace(' ','_').replace(':','_');
			String outFilePathAndName = null; // could be AggPayInfo or payInfo
			if (mode == TSpanel.TSpanelMode.ADMIN) { // one shot gets ALL recs of ALL employees
				// The ADMIN download goes to the Receive subdirectory, so the exchange directory
				// is asked for on first use.
				if (TopExchangeDir == null) { // we must know where to write
					boolean downloadDirChosen = getUserDownloadDirChoice(); // set TopExchangeDir
					if (!downloadDirChosen) return;
				}
				outFilePathAndName = downloadDir+"/AggPayInfo_"+dtStr+".txt";
				outputWriter = null;
				try {
					outputWriter = new FileWriter(outFilePathAndName);
					outputWriter.write("Start of PayInfo Data\r\n");
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
				// Set once the file is open and before the requests, so that
				// processMsgFromServer(GetPayInfoResp) writes each reply into outputWriter instead of
				// the table. It is set back to UNSPECIFIED at the end so later replies fill the table
				// again.
				transactionContext = TransactionContext.DOWNLOAD;
				// optional header
				if (cbIncludeHeader.isSelected()) {
					String[] names = ttd_PayInfo.getColNames();
					try {
						for (int k = 0; k < names.length; k++) {
							outputWriter.write( names[k] );
							if (k < names.length - 1) outputWriter.write("\t");
							else outputWriter.write("\r\n");
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// One request is sent per employee. Each reply appends to the same file, in
				// combo-box order.
				for (int i=0;i<emplList.length;i++) {
					// ask for them one at a time
					Msgs_admin.GetPayInfo msg = new Msgs_admin.GetPayInfo();
					msg.firstName    = emplList[i].b;
					msg.lastName     = emplList[i].a;
					msg.weekNum = weekNum;
					msg.year = year;
					msg.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
					if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg);
				}
			}
			else { // EMPLOYEE mode: particular Employee recs & choose dir
				// The EMPLOYEE download directory is asked for once and then reused until Choose
				// Dir changes it.
				if (emplDownloadDir == null) { // we must know where to write
					String tempDir = getEmployeeDownloadDirChoice(); 
					if (tempDir == null) return;
					emplDownloadDir = tempDir;
				}
				outFilePathAndName = emplDownloadDir+"/payInfo_"+dtStr+".txt";
				outputWriter = null;
				try {
					outputWriter = new FileWriter(outFilePathAndName);
					outputWriter.write("Start of PayInfo Data\r\n");
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
				transactionContext = TransactionContext.DOWNLOAD; // as in ADMIN mode above
				// optional header
				if (cbIncludeHeader.isSelected()) {
					String[] names = ttd_PayInfo.getColNames();
					try {
						for (int k = 0; k < names.length; k++) {
							outputWriter.write( names[k] );
							if (k < names.length - 1) outputWriter.write("\t");
							else outputWriter.write("\r\n");
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				Msgs_admin.GetPayInfo msg = new Msgs_admin.GetPayInfo();
				msg.firstName    = firstName;
				msg.lastName     = lastName;
				msg.weekNum = weekNum;
				msg.year = year;
				msg.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
				if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg);
			}
			// the replies have written their records into the output file
			// close the file
			try {
				// The file is closed right after the requests are sent, so it only holds the
				// records whose replies were handled inside SendMessageHandleResponseFromServer.
				outputWriter.write("End of PayInfo Data\r\n");
				outputWriter.flush();
				outputWriter.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			JOptionPane.showMessageDialog(null, "Download complete.\r\nWrote file "+outFilePathAndName);
			transactionContext = TransactionContext.UNSPECIFIED;
		}
		else if (src == btnDownloadSelected) {
			// writes the rows selected in the table
			if (JOptionPane.showConfirmDialog(null, "Are you sure?") != JOptionPane.YES_OPTION) return;
			OurDateTime dt = new OurDateTime();
			String dtStr = dt.getStringMMDDYYhhmm();
			// replace slashes with - and colons with _ and space with an _
			dtStr = dtStr.replace('/','-').replace(' ','_').replace(':','_');
			String outFilePathAndName = null;
			if (mode == TSpanel.TSpanelMode.ADMIN) {
				if (TopExchangeDir == null) { // we must know where to write
					boolean downloadDirChosen = getUserDownloadDirChoice(); // set TopExchangeDir
					if (!downloadDirChosen) return;
				}
				outFilePathAndName = downloadDir+"/SelectedPayInfo_"+dtStr+".txt";
			}
			else { // EMPLOYEE mode: particular Employee recs & choose dir
				if (emplDownloadDir == null) { // we must know where to write
					String tempDir = getEmployeeDownloadDirChoice(); 
					if (tempDir == null) return;
					emplDownloadDir = tempDir;
				}
				outFilePathAndName = emplDownloadDir+"/SelectedPayInfo_"+dtStr+".txt";
			}
			outputWriter = null;
			try {
				outputWriter = new FileWriter(outFilePathAndName);
				outputWriter.write("Start of PayInfo Data\r\n");
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			// The rows are written as the table shows them, in dollars, in the same tab and CR LF
			// layout as a full download.
			int[] selRows = ttd_PayInfo.getTable().getSelectedRows();
			// optional header
			if (cbIncludeHeader.isSelected()) {
				String[] names = ttd_PayInfo.getColNames();
				try {
					for (int k = 0; k < names.length; k++) {
						outputWriter.write( names[k] );
						if (k < names.length - 1) outputWriter.write("\t");
						else outputWriter.write("\r\n");
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			for (int i=0;i<selRows.length;i++) {
				String temp [] = ttd_PayInfo.getRow(selRows[i]);
				try {
					for (int j=0;j<temp.length;j++) {
						outputWriter.write( temp[j] );
				 		if (j < temp.length - 1) outputWriter.write("\t");
				 		else outputWriter.write("\r\n");
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				outputWriter.write("End of PayInfo Data\r\n");
				outputWriter.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			JOptionPane.showMessageDialog(null, "Download complete.\r\nWrote file "+outFilePathAndName);
		}
		else if (src == btnUpload) {
		// get upload file from the Send subdir of TopExchangeDir
			if (TopExchangeDir == null) { // we must know where to find recs
				boolean downloadDirChosen = getUserDownloadDirChoice(); // set TopExchangeDir
				if (!downloadDirChosen) return;
			}
			String inputFile = getUserUploadFileChoice();
			if (inputFile == null) return;
			inputScanner = null;
			try {
				BufferedReader reader = new BufferedReader(new FileReader(inputFile));
				inputScanner = new Scanner(reader);
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			// The class matches tab, '|', CR and LF, so '|' also splits fields. A CR LF pair
			// yields an empty token between its two characters, and that empty token, with the LF
			// still to come, is how a line end is detected. An empty field between two tabs also
			// yields an empty token; it is kept as a field.
			inputScanner.useDelimiter("[\t|\r\n]");   
		Msgs_admin.SetPayInfo msg = null;
		int lineNum= 0;
		String line = "";
		int error = 0;
		int fieldNum=0;
		String l_firstName= "";
		String l_lastName= "";
		// There are 19 slots: 16 data fields plus last and first name make the 18 columns used,
		// and one slot is spare. The too-many-fields check below rejects a token that would go past
		// slot 18.
		String[] temp = new String[nPayInfoDataFields + 3];
		String token;
		while (inputScanner.hasNext()) {
			token = inputScanner.next(); 
			System.out.println ("len="+token.length()+",token: "+token);
			if (token.equals("") && inputScanner.findWithinHorizon("\n", 1) != null) {
				// end of line
				int nFields = fieldNum; // on the line that just ended
				fieldNum=0;
				lineNum++;
				if (lineNum == 1) {
					// line gathers every token followed by a comma and is never reset, so this
					// test only works on the first line. Example: a file starting "Start of
					// PayInfo Data" CR LF gives tokens "Start of PayInfo Data" and "", making line
					// equal "Start of PayInfo Data,".
					if (!line.equals("Start of PayInfo Data,") ) { 
						error = 1;
						break;
					}
					else {
						continue; // ignore the Start Rec
					}
				}
				// temp now holds the fields of the line that just ended. temp is reused across
				// lines, so slots a short line does not reach keep the previous line's values; such
				// a line stops the upload with error 5.
				if (nFields < nPayInfoDataFields+2) {
					error=5; break;
				}
				if (temp[0].equals("LastName") && temp[1].equals("FirstName")) {
					continue; // skip headings lines
				}
				// records of the same Employee are accumulated in one message
				if (temp[1].equals(l_firstName) && temp[0].equals(l_lastName) ){
					if (!temp[0].equals(l_lastName)) { 
						error=2;
						break;
					}
					if (!temp[1].equals(l_firstName)) { 
						error=3;
						break;
					}
				}
				else {
				// flush the buffer and setup a new buffer
					if (msg != null && payPanelContainer != null) 
						payPanelContainer.SendMessageHandleResponseFromServer(msg);
					msg = new Msgs_admin.SetPayInfo();
					l_firstName= temp[1];     // update saved first/last names
					l_lastName= temp[0];      // for sync comparisons
					msg.firstName = l_firstName;
					msg.lastName = l_lastName;
					msg.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
				}
				String trialDateTime = temp[2];
				// verify valid date
				OurDateTime dt = null;
				try {
					dt= new OurDateTime(trialDateTime);
				} catch (ParseException e1) {
					// invalid date
					error=4;
					break;
				}
				// The date is parsed and then re-formatted, so the stored text always has the
				// getStringMMDDYYhhmm form, whatever spelling the file used. An unparsable date
				// stops the upload with error 4.
				trialDateTime = dt.getStringMMDDYYhhmm();
				Record_PayInfo rpi = new Record_PayInfo();
				rpi.dateTime = trialDateTime;
				// Dollar text becomes integer cents, rounded to the nearest cent, for example "12.5"
				// becomes 1250 and "19.99" 1999. A field that is not a number stops the upload with
				// error 6.
				try {
					rpi.grossPay   = (int) Math.round(100 * Double.parseDouble(temp[3]));
					rpi.salred   = (int) Math.round(100 * Double.parseDouble(temp[4]));
					rpi.fitax   = (int) Math.round(100 * Double.parseDouble(temp[5]));
					rpi.sltax   = (int) Math.round(100 * Double.parseDouble(temp[6]));
					rpi.fica   = (int) Math.round(100 * Double.parseDouble(temp[7]));
					rpi.medicare   = (int) Math.round(100 * Double.parseDouble(temp[8]));
					rpi.expReim   = (int) Math.round(100 * Double.parseDouble(temp[9]));
					rpi.chkAmt   = (int) Math.round(100 * Double.parseDouble(temp[10]));
					rpi.comment   = temp[11];
					rpi.depReim   = (int) Math.round(100 * Double.parseDouble(temp[12]));
					rpi.caf_hlth   = (int) Math.round(100 * Double.parseDouble(temp[13]));
					rpi.caf_dep   = (int) Math.round(100 * Double.parseDouble(temp[14]));
					rpi.paidHrs = Integer.parseInt(temp[15]);
					rpi.payAdjust   = (int) Math.round(100 * Double.parseDouble(temp[16]));
					rpi.eventType   = temp[17];
				} catch (NumberFormatException e1) {
					error=6;
					break;
				}
				System.out.println("adding to msg.v");
				msg.v.add(rpi);
				continue;
			}
			// The end marker is recognised only as the first token of a line. It sends the last
			// accumulated message, because that message is otherwise sent only on a name change.
			if (fieldNum == 0 && token.equals("End of PayInfo Data")) {
				if (msg != null && payPanelContainer != null) 
					payPanelContainer.SendMessageHandleResponseFromServer(msg);
				break;
			}
			if (fieldNum == nPayInfoDataFields+3) { // too many fields on the line
				error=11;
				break;
			}
			line +=token+",";
			temp[fieldNum++] = token;
		}
		System.out.println("after upload, error="+error);
		inputScanner.close();
		// On an error, the messages for employees before the failing line have already been sent,
		// and the file stays in Send.
		if (error > 0)
			JOptionPane.showMessageDialog(null,"Error "+error+" encountered at line "+lineNum+"- aborting, file not completely uploaded");
		else {
		// normal completion, move file to SENT
			File srcFile = new File(inputFile);
			String filenameSansPath = srcFile.getName();
			File dest = new File(TopExchangeDir+"/Sent/"+filenameSansPath);
			boolean result = srcFile.renameTo(dest);
			System.out.println("rename result = "+result+",srcFile="+srcFile.getAbsolutePath()+",dest="+dest.getAbsolutePath());
			if (result)
				JOptionPane.showMessageDialog(null,"File was uploaded without error, was moved into the \"Sent\" directory");
			else
				JOptionPane.showMessageDialog(null,"File was uploaded without error, but could not be moved into the \"Sent\" directory");
		}
		// refresh the Employee list and the display
		Msgs_admin.ReqPayPanel_EmplList msg2 = new Msgs_admin.ReqPayPanel_EmplList();
		msg2.weekNum = weekNum;
		msg2.year = year;
		if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg2);
				if (emplList == null) return;
				if (emplList.length > 0) {
					firstName = emplList[0].b;
					lastName  = emplList[0].a; 
					emplCB.setSelectedIndex(0);
					Msgs_admin.GetPayInfo msg1 = new Msgs_admin.GetPayInfo();
					msg1.firstName = firstName;
					msg1.lastName  = lastName; 
					msg1.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
					msg1.year = year;
					msg1.weekNum = weekNum;
					if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg1);
				}
			return;
		}
		else if (src == btnChooseDir) {
			if (mode == TSpanel.TSpanelMode.ADMIN)
				getUserDownloadDirChoice();
			else { // employee mode: change the Employee download dir
				String tempDir = getEmployeeDownloadDirChoice(); 
				if (tempDir == null) return;
				emplDownloadDir = tempDir;
			}
		}
		else if (src == btnSelectAll) {
			ttd_PayInfo.selectAll();
		}
		else if (src == btnDeselectAll) {
			ttd_PayInfo.clearSelection();
			comment_TF.setText("");
		}
		else if(src == btnDeleteSelected) {
			Msgs_admin.DeletePayInfoRecs msg = new Msgs_admin.DeletePayInfoRecs();
			// Deletion uses the employee last loaded into firstName and lastName. Records are
			// identified by their Date column text.
			msg.firstName = firstName;
			msg.lastName = lastName;
			int[] selRows    = ttd_PayInfo.getSelectedRows();
			for (int i=0;i<selRows.length;i++) {
				String dtStr  = ttd_PayInfo.get(selRows[i],2); // Date column
				msg.v.add(dtStr);
			}
			// The dates are collected before the confirmation. Answering anything but Yes sends
			// nothing.
			int result = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the selected rows?");
			if (result == JOptionPane.YES_OPTION) {
				if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg);
				// refresh display
				Msgs_admin.GetPayInfo msg1 = new Msgs_admin.GetPayInfo();
				msg1.firstName = firstName;
				msg1.lastName  = lastName; 
				msg1.scope = Msgs_admin.GetPayInfo.Scope.ALL_WEEKS;
				msg1.year = year;
				msg1.weekNum = weekNum;
				if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg1);
			}
			return;
		}
		else if(src == btnMaintFcns) {
			int result = JOptionPane.showConfirmDialog(null, "Are you sure you want to proceed to do PayInfo Maintenance?","" , JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION) return;
			// The dialog is modal, so setVisible blocks until it is hidden.
			DlgMaint d = new DlgMaint(this);
			d.setVisible(true);
			Msgs_admin.PayInfoMaint msg = new Msgs_admin.PayInfoMaint();
			msg.op    = d.opType;
			if (d.opType == Msgs_admin.PayInfoMaint.Optype.DROP_TABLE_AND_RECREATE) {
				if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg);
				if (mode == TSpanel.TSpanelMode.ADMIN && src != emplCB) {
					Msgs_admin.ReqPayPanel_EmplList msg2 = new Msgs_admin.ReqPayPanel_EmplList();
					msg2.weekNum = weekNum;
					msg2.year = year;
					if (payPanelContainer != null) payPanelContainer.SendMessageHandleResponseFromServer(msg2);
				}
			}
		}
	}
	// ----------------------------------------------------------------------
	private boolean getUserDownloadDirChoice() {
		// use JFilechooser in directory-only mode
		JFileChooser chooser = new JFileChooser();
		String initialDirPath = ".";
		// An empty string is treated like an unset directory, and the chooser starts in the
		// working directory.
		if (TopExchangeDir != null && !TopExchangeDir.equals("")) 
			initialDirPath = TopExchangeDir;
		chooser.setCurrentDirectory(new File(initialDirPath));
		// The exchange directory is used only in ADMIN mode. EMPLOYEE mode keeps its own
		// emplDownloadDir.
		if (mode == TSpanel.TSpanelMode.EMPLOYEE) {
			JOptionPane.showMessageDialog(null, "Program error: improper call (point 1)");
			return false;
		}
		chooser.setDialogTitle("Set the Parent Directory of the Sent/Send/Receive Folders");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = chooser.showDialog(this,"OK");
		if ( result == JFileChooser.APPROVE_OPTION ) {
			File dirSelected = chooser.getSelectedFile();
			String tempDirPath = dirSelected.getPath();
			System.out.println("selected: "+tempDirPath);
			if (mode == TSpanel.TSpanelMode.ADMIN) {
			// verify Send, Sent and Receive sub-dirs are present
				boolean error = false;
				// All three subdirectories must already exist. This method never creates them.
				File testDir = new File(tempDirPath+"/Send");
				if (!testDir.exists()) error=true; 
				testDir = new File(tempDirPath+"/Sent");
				if (!testDir.exists()) error=true; 
				testDir = new File(tempDirPath+"/Receive");
				if (!testDir.exists()) error=true; 
				if (error) {
					JOptionPane.showMessageDialog(null, "Invalid choice: must be the parent of directories named Send,Sent,Receive");
					return false;
				}
				setTopExchangeDir(tempDirPath);
				// The container is given the new directory so that it can keep it.
				if (payPanelContainer != null) payPanelContainer.setPayInfoTopExchangeDir(TopExchangeDir);
			}
			return true;
		}
		return false;
	}
	// -------------------
	private String getUserUploadFileChoice() {
	// return the full path+filename, NULL if file choice canceled
		JFileChooser chooser = new JFileChooser();
		String dirPath = null;
		// An upload needs the exchange directory and its Send subdirectory to exist first.
		if (TopExchangeDir == null || TopExchangeDir.equals("")) {
			JOptionPane.showMessageDialog(null, "Top Exchange Directory hasn't yet been set");
			return null;
		}
		dirPath = TopExchangeDir+"/Send";
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			JOptionPane.showMessageDialog(null, "/Send subdirectory of "+TopExchangeDir+" doesn't exist");
			return null;
		}
		chooser.setCurrentDirectory(new File(dirPath));
		if (mode == TSpanel.TSpanelMode.EMPLOYEE) {
			JOptionPane.showMessageDialog(null, "Cannot upload in Employee mode");
			return null;
		}
		chooser.setDialogTitle("Select the PayInfo text-file to be uploaded");
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int result = chooser.showDialog(this,"OK");
		if ( result == JFileChooser.APPROVE_OPTION ) {
		// result is full path name of selected file, returned
			File fileSelected = chooser.getSelectedFile();
			String filePath = fileSelected.getPath();
			System.out.println("selected: "+filePath);
			return filePath;
		}
		return null;
	}
	// --------------------------------------------------------------------
	private String getEmployeeDownloadDirChoice() {
	// return the path of the chosen directory, NULL if choice canceled
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File("."));
		chooser.setDialogTitle("Choose the File Download directory");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Returns null on cancel. Callers then keep the previous directory.
		if (chooser.showDialog(this,"OK") == JFileChooser.APPROVE_OPTION ) {
			File dirSelected = chooser.getSelectedFile();
			return dirSelected.getPath();
		}
		return null;
	}
	// ---------------------------------------------------------------------
	@Override
	public void valueChanged(ListSelectionEvent e) {
	// show the comment of the selected row
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		String comment = "";
		String eventDesc = lsm.toString();
		// DefaultListSelectionModel.toString starts with "~" while the value is adjusting and with
		// "=" otherwise. Only the final selection updates the comment.
		if (eventDesc.indexOf("~") != -1) return; // selection still adjusting
		if (lsm == lsm_PayInfo) {
			int row = lsm.getMinSelectionIndex();
			// With no selection, the comment of row 0 is shown.
			if (row == -1) row = 0;
			comment = ttd_PayInfo.get(row,11); // Comment column
			comment_TF.setText(comment);
		}
	}

/**
 * A modal dialog that sets opType to DROP_TABLE_AND_RECREATE after a second confirmation, then
 * hides itself; the caller sends the request and refreshes the display. Otherwise opType stays NONE.
 */
private class DlgMaint extends JDialog implements ActionListener {
	JButton btnDeleteRecreate_PayInfo;
	Msgs_admin.PayInfoMaint.Optype opType;
	DlgMaint(JComponent locationComponent) {
	// locationComponent=this if called from main object
		super((Dialog)null,"PayInfo Maintenance",true);
		opType = Msgs_admin.PayInfoMaint.Optype.NONE;
		Container pane = getContentPane();
		pane.setLayout(new BoxLayout(pane,BoxLayout.PAGE_AXIS));
		pane.add(Box.createRigidArea(new Dimension(100,50)));
		btnDeleteRecreate_PayInfo= new JButton("Delete and Re-Create Empty PayInfo Table");
		pane.add(btnDeleteRecreate_PayInfo);
		btnDeleteRecreate_PayInfo.addActionListener(this);
		// BoxLayout does not use layout constraints, so this spacer is simply appended below the
		// button.
		pane.add(Box.createRigidArea(new Dimension(100,50)),BorderLayout.PAGE_END); 
		pack();
		// position the dialog relative to the calling component
	    setLocationRelativeTo(locationComponent);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
 			if (src == btnDeleteRecreate_PayInfo) {
				int result = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the PayInfo Table\r\n and create a new EMPTY TABLE??");
				if (result == JOptionPane.YES_OPTION) {
					System.out.println("Sire, you said: delete & re-create PayInfo");
					opType = Msgs_admin.PayInfoMaint.Optype.DROP_TABLE_AND_RECREATE;
				}
				setVisible(false);
			}
	}
}
}  // end class PayPanel
