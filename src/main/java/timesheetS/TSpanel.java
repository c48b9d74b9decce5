package timesheetS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

import javax.swing.Box;
import javax.swing.Box.Filler;
import javax.swing.BoxLayout;
import javax.swing.JButton;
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

import timesheetS.Msgs_admin.ReqDeleteTSdata;
import timesheetS.Msgs_admin.ReqGetTSdata;
import timesheetS.Msgs_admin.ReqGetTSstatus;
import timesheetS.Msgs_admin.ReqSendHolidays;
import timesheetS.Msgs_admin.ReqSetTSdata;
import timesheetS.Msgs_adminResp.ReqDeleteTSdataResp;
import timesheetS.Msgs_adminResp.ReqGetTSdataResp;
import timesheetS.Msgs_adminResp.ReqGetTSstatusResp;
import timesheetS.Msgs_adminResp.TSpanel_EmpList;
import utils.OurDate;
import utils.TextTableDisplayer;

public class TSpanel extends JPanel implements
  ActionListener, ListSelectionListener {
  
  Date lastEmplActionDate;
  Date lastAdminActionDate;
  boolean dataSyncedWithSelection;
  /**
   * Each pair is (a = last name, b = first name).
   */
  StringPair[] emplList;
  boolean emplCB_blockEvents;
  Record_TableMain.TSstatus tsStatus;
  static enum TSpanelMode { ADMIN, EMPLOYEE };
  TSpanelMode mode;
  TextTableDisplayer ttd_holidays;
  JTextField emplName_TF;
  JTextField weekNum_TF;
  JTextField weekStarted_TF;
  JTextField weekEnded_TF;
  JTextField year_TF;
  JTextField status_TF;
  JTextField summary_TF;
  JTextField chgComment_TF;
  JLabel lastEmplActionDate_L;
  JLabel lastAdminActionDate_L;
  JLabel submitCount_L;
  JLabel approvalCount_L;
  OurDate date;
  int weekNum;
  int year;
  String firstName, lastName;
  byte submitCount, approvedCount;
  ChgPending chgPending;
  JComboBox emplCB;
  JPanel hPanel1, hPanel2, hPanel1a, hPanel3;
  JLabel weeknumL;
  SendMsgAgent sendMsgAgent;
  JButton btnPrevWeek, btnNextWeek;
  
  JButton btnAccept, btnReject;
  JButton submitBtn, // to cause the count of submissions by this employee to increase
          saveBtn, // to cause changes to be saved without increasing the submission count
          validateBtn; // to cause a data check which does NOT save or alter the data
  JButton btnDownloadHours, btnChooseDir, btnDownloadHoursAllWeeks,
          btnDeleteRecs, btnImportRecs;
  
  boolean submitted = false;
  TSpanel_TableAndButtons tb1;
  String wkended;
  
  int maxTotalHrs;
  JLabel labelMaxHrs;
  
  /**
   * Employee/timesheet status table, for supervisor view only
   */
  TextTableDisplayer ttdStatuses;
  TextTableDisplayer ttd_LACauths; // shows LAC/subtask names and max. hrs
  TextTableDisplayer ttd_changes; // shows change entries for individual employee
  ListSelectionModel lsm_ttd_changes;
  
  
  String validationErrMsg;
  
  final int unitsPerInch = 72; // screen coordinate units
  final SimpleDateFormat dateFormatMMDDYYhhmm = new SimpleDateFormat("MM/dd/yy HH:mm");
  
  /**
   * path for saving TS data to text file or loading from text file,
   * with suffix added for specific files
   */
  String downloadDirPath;
  FileWriter tsOutputWriter;
  
  /**
   * Keyed by StringPair(last name, first name); values are Integer hours.
   */
  HashMap mapEmployeesHolidayHrs;
  
  /**
   * Week-ended date of the download in progress, with '-' separators.
   */
  private String weekEnded_forDownload;
  
  /** enables deletion and import of Timesheet records */
  boolean adminEnhancedMode;

  /**
   * Timesheets sent during the current import; reset to 0 when an import starts.
   */
  static int nTsReadFromTextFile; 
  /**
   * Shared by all panels; initReadTStextFile must open it before readTStextFile is called.
   */
  public static Scanner TStextFileReader_scanner;
  
  /**
   * Sums only the first seven entries, one per day; hrs must hold at least seven.
   */
  int sumOf7(int [] hrs) {
    int sum=0;
    for (int i=0; i<7; i++) sum+= hrs[i];
    return sum;
  }

  /**
   * 
   * @param mode_ ADMIN or EMPLOYEE view
   * @param adminEnhancedMode_ enables record deletion and import in ADMIN mode
   * @param lastName_ lastname to set for current display; replaced by the selected employee in ADMIN mode
   * @param firstName_
   * @param sendMsgAgent_
   */
  public TSpanel(
         TSpanelMode mode_,
         boolean adminEnhancedMode_,
         String lastName_, String firstName_, 
         SendMsgAgent sendMsgAgent_,
         int initialWeekNum,
         int initialYear,
         TextTableDisplayer ttd_holidays_,
         HashMap mapEmployeesHolidayHrs_) {
    
    mode = mode_;
    adminEnhancedMode = adminEnhancedMode_;
    firstName = firstName_; lastName = lastName_;
    sendMsgAgent = sendMsgAgent_;
    ttd_holidays = ttd_holidays_;
    mapEmployeesHolidayHrs = mapEmployeesHolidayHrs_;
    
    this.setFont(new Font("sansserif", Font.BOLD, 32));
    this.setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
    
    // dimension and size panel
    Dimension tsPaneldim =  new Dimension(600, 340);
      
    this.setMinimumSize(tsPaneldim);
    this.setPreferredSize(tsPaneldim);
    this.setMaximumSize(tsPaneldim);
    
    //Add Employee Name field
    hPanel1 = new JPanel();
    this.add(hPanel1);
    hPanel1.setLayout(new BoxLayout(hPanel1, BoxLayout.X_AXIS));

    weekNum = initialWeekNum; year = initialYear; // initial values
    
    JLabel emplL = new JLabel("Employee", null, SwingConstants.LEFT);
    hPanel1.add(emplL);
    
    if (mode == TSpanelMode.ADMIN) {
      if (sendMsgAgent != null) {
        // when operational, employee list is not statically defined
        emplList = new StringPair[0];
        // Filled by setEmployeeList once the server supplies employees.
        emplCB =  new JComboBox(new String[0]);
      } else {
          // employee list is predefined for testing only
          emplList =new StringPair[1];
          emplList[0] = new StringPair("Alex", "Sample");
          String [] emplName = new String[1];
          emplName[0] = "Sample, Alex";
          emplCB = new JComboBox(emplName);
      }
      hPanel1.add(emplCB);
      emplCB.addActionListener(this);
    } else {
      // print employee name - can't be changed here
      emplName_TF = new JTextField(10);
      emplName_TF.setText(firstName + " " + lastName);
      hPanel1.add(emplName_TF);
      String [] tempStrArr = new String[1];
      // In EMPLOYEE mode the combo is never added to the panel and never filled.
      emplCB =  new JComboBox(tempStrArr);
    }
    //Add Week number field    ///////////////////////////////////////////
    weeknumL = new JLabel("Week #", null, SwingConstants.LEFT);
    hPanel1.add(weeknumL);
    
    weekNum_TF = new JTextField(2);
    weekNum_TF.addActionListener(this);
    hPanel1.add(weekNum_TF);
    weekNum_TF.setText(String.valueOf(weekNum));
    
    JLabel weekstartedL = new JLabel("Started", null, SwingConstants.LEFT);
    JLabel weekendedL = new JLabel("Ended", null, SwingConstants.LEFT);
    
    hPanel1.add(weekstartedL);
    weekStarted_TF = new JTextField(5);
    weekEnded_TF = new JTextField(5);
    
    hPanel1.add(weekStarted_TF);
    hPanel1.add(weekendedL);
    hPanel1.add(weekEnded_TF);
    setDateBoxesForWeekNum(); // should do this as the next thing after setting weekNum, year
    String wkended = weekEnded_TF.getText();
    
    Dimension hPanel1dim =  new Dimension();
    hPanel1dim.setSize(640, 30);
    hPanel1.setMinimumSize(hPanel1dim);
    hPanel1.setPreferredSize(hPanel1dim);
    hPanel1.setMaximumSize(hPanel1dim);
    
    //Add year field    ///////////////////////////////////////////////////////
    hPanel1a = new JPanel();
    hPanel1a.setLayout (new BoxLayout (hPanel1a, BoxLayout.X_AXIS));
    
    JLabel yearL = new JLabel("Year", null, SwingConstants.LEFT);
    year_TF = new JTextField(5);
    Dimension dimYearTF = new Dimension(36, 30);
    year_TF.setMinimumSize(dimYearTF); year_TF.setPreferredSize(dimYearTF); 
    year_TF.setMaximumSize(dimYearTF);
    
    year_TF.setText(String.valueOf(year));
    year_TF.addActionListener(this);
    hPanel1a.add(yearL);
    hPanel1a.add(year_TF);
    
    btnPrevWeek = new JButton("Previous Week");
    btnNextWeek = new JButton("Next Week");
    hPanel1a.add(btnPrevWeek);
    hPanel1a.add(btnNextWeek);
    btnPrevWeek.addActionListener(this);
    btnNextWeek.addActionListener(this);
    
    this.add(hPanel1a);
   
    boolean tb1Editable= true;
    // 0 marks the employee and 1 the supervisor; change rows show agent 0 as "Empl" and any other
    // value as "Supv".
    byte agentCode = (byte) (mode == TSpanelMode.EMPLOYEE? 0:1);
    tb1 = new
            TSpanel_TableAndButtons(this, mode, tb1Editable, wkended, agentCode);
  

    this.add(tb1);

    JLabel labelBlank = new JLabel("   ", null, SwingConstants.LEFT);
    this.add(labelBlank);
    this.add(labelBlank);
    
    // panel for validation, save and submission buttons
    JPanel validateSaveSubmitPanel = new JPanel();
    validateSaveSubmitPanel.setLayout(new BoxLayout(validateSaveSubmitPanel, BoxLayout.X_AXIS));
    
    validateBtn = new JButton("Validate");
    validateSaveSubmitPanel.add(validateBtn);
    validateBtn.addActionListener(this);
    JLabel labelBlank3 = new JLabel("                              ");
    validateSaveSubmitPanel.add(labelBlank3);
    JLabel labelBlank4 = new JLabel("                              ");
    if (mode == TSpanelMode.EMPLOYEE) {
      saveBtn = new JButton("Save");
      validateSaveSubmitPanel.add(saveBtn);
      saveBtn.addActionListener(this);
      validateSaveSubmitPanel.add(labelBlank4);
    }
    validateSaveSubmitPanel.add(labelBlank4);
    if (mode == TSpanelMode.EMPLOYEE) {
      submitBtn = new JButton("Submit");
      validateSaveSubmitPanel.add(submitBtn);
      // Attach the action listener to the button
      submitBtn.addActionListener(this);
    }
    
    this.add(validateSaveSubmitPanel);
    

    // download buttons and max. hours side-by-side
    JPanel hPanel1b = new JPanel();
    hPanel1b.setLayout(new BoxLayout(hPanel1b, BoxLayout.X_AXIS));
    
    this.add(hPanel1b);
    
    if (mode == TSpanelMode.ADMIN)
      btnDownloadHours = new JButton("Download TS's for period");
    else btnDownloadHours = new JButton("Download This TS");
    hPanel1b.add(btnDownloadHours);
    // Attach the action listener to the button
    btnDownloadHours.addActionListener(this);
    
    btnChooseDir = new JButton("Choose Dir.");
    hPanel1b.add(btnChooseDir);
    // Attach the action listener to the button
    btnChooseDir.addActionListener(this);
    
    if (mode == TSpanelMode.ADMIN)
      btnDownloadHoursAllWeeks = new JButton("Download TS's ALL periods");
    else btnDownloadHoursAllWeeks = new JButton("Download ALL TS's");
    hPanel1b.add(btnDownloadHoursAllWeeks);
    // Attach the action listener to the button
    btnDownloadHoursAllWeeks.addActionListener(this);
    
    
    Dimension filler1b_dim =  new Dimension(18,30);
    Filler filler1b = new Filler(filler1b_dim, filler1b_dim, filler1b_dim);
    hPanel1b.add(filler1b);

    labelMaxHrs = new JLabel(" ",null, SwingConstants.CENTER);
    labelMaxHrs.setText("Max. Total Hours Authorized: 00");
    hPanel1b.add(labelMaxHrs);
    
    
    this.add(labelBlank);
    
    if (mode == TSpanelMode.ADMIN) {
      JPanel hPanel1d = new JPanel();
      hPanel1d.setLayout(new BoxLayout(hPanel1d, BoxLayout.X_AXIS));
      this.add(hPanel1d);
      
      JLabel labelSCounts = new JLabel("Summary Counts",null, SwingConstants.LEFT);
      hPanel1d.add(labelSCounts);
      
      summary_TF = new JTextField(10);
      summary_TF.setText("Summary Counts are Undefined");
      hPanel1d.add(summary_TF);

      Dimension filler1d_dim =  new Dimension(180,30);
      Filler filler1d = new Filler(filler1d_dim, filler1d_dim, filler1d_dim);
      hPanel1d.add(filler1d);
      
      if (adminEnhancedMode) {
        btnDeleteRecs = new JButton("Delete Records...");
        hPanel1d.add(btnDeleteRecs);
        // Attach the action listener to the button
        btnDeleteRecs.addActionListener(this);
        
        btnImportRecs = new JButton("Import Records...");
        hPanel1d.add(btnImportRecs);
        btnImportRecs.addActionListener(this);
      }
    }
    
    Dimension hPanel1c_dim = new Dimension(300,150);
        
    JPanel hPanel1c = new JPanel();
    hPanel1c.setLayout(new BoxLayout(hPanel1c, BoxLayout.X_AXIS));
    this.add(hPanel1c);
    
    if (mode == TSpanelMode.ADMIN) {
      Dimension dimStatuses = new Dimension(230,150);
      String [] colNames_ttdStatuses = {"LastName", "FirstName", "Status"};
      ttdStatuses = new TextTableDisplayer(false, "Employee/Timesheet Status", 
                       dimStatuses, dimStatuses,100, 
                       colNames_ttdStatuses);
      hPanel1c.add(ttdStatuses);
      ttdStatuses.setMinimumSize(dimStatuses); ttdStatuses.setMaximumSize(dimStatuses);
      ttdStatuses.setPreferredSize(dimStatuses);
      
      Dimension filler1c_dim =  new Dimension(36,30);
      Filler filler1c = new Filler(filler1c_dim, filler1c_dim, filler1c_dim);
      hPanel1c.add(filler1c);
    } 
    
    ////////////////////////////////////////////////////////////////
    Dimension ttd_LACauthsDim = new Dimension(400,100);
    String [] colNamesLACauths = {"LAC", "Subtask", "MaxHrs"};
    ttd_LACauths = new TextTableDisplayer(false, "LAC/Subtask Authorizations", 
                     ttd_LACauthsDim, ttd_LACauthsDim,100, 
                    colNamesLACauths);
    ttd_LACauths.setMinimumSize(ttd_LACauthsDim); ttd_LACauths.setMaximumSize(ttd_LACauthsDim);
    ttd_LACauths.setPreferredSize(ttd_LACauthsDim);
    
    
    JPanel hPanel1c1= new JPanel();
    hPanel1c1.setLayout(new BoxLayout(hPanel1c1, BoxLayout.Y_AXIS));
    hPanel1c.add(hPanel1c1);
    
    hPanel1c1.add(ttd_LACauths);
    
    // and another ttd, for change entries
    String [] colNames_ttdChanges = {"Date", "Code", "Agent", "Row", "Col", "Old", "New", "Comment"};
    
    ttd_changes = new TextTableDisplayer(false, "Change History", 
        ttd_LACauthsDim, ttd_LACauthsDim,100,
        colNames_ttdChanges);
    ttd_changes.setMinimumSize(ttd_LACauthsDim); ttd_changes.setMaximumSize(ttd_LACauthsDim);
    ttd_changes.setPreferredSize(ttd_LACauthsDim);
    
    hPanel1c1.add(ttd_changes);
    this.lsm_ttd_changes = ttd_changes.getTable().getSelectionModel();
    this.lsm_ttd_changes.addListSelectionListener(this);

    
    JPanel hPanel2a = new JPanel();
    hPanel2a.setLayout(new BoxLayout(hPanel2a, BoxLayout.X_AXIS));
    this.add(hPanel2a);
    
    JLabel chgCommentL = new JLabel("Comment (Selected Change):");
    hPanel2a.add(chgCommentL);
    
    chgComment_TF = new JTextField(1);
    Dimension dimChgCommentTF = new Dimension(504,30);
    chgComment_TF.setMinimumSize(dimChgCommentTF); chgComment_TF.setPreferredSize(dimChgCommentTF); 
    chgComment_TF.setMaximumSize(dimChgCommentTF);
    chgComment_TF.setEnabled(false);
    chgComment_TF.setDisabledTextColor(new Color(0,0,0));
    hPanel2a.add(chgComment_TF);
    
    hPanel3 = new JPanel();
    hPanel3.setLayout(new BoxLayout(hPanel3, BoxLayout.X_AXIS));
    this.add(hPanel3);

    JLabel statusL = new JLabel("Timesheet Status:");
    hPanel3.add(statusL);
    status_TF = new JTextField(1);
    Dimension dimStatusTF = new Dimension(180,30);
    status_TF.setMinimumSize(dimStatusTF); status_TF.setPreferredSize(dimStatusTF); 
    status_TF.setMaximumSize(dimStatusTF);
    status_TF.setText("indeterminate");
    hPanel3.add(status_TF);
    
    JPanel hPanel4 = new JPanel(); // shows last dates of employee and admin actions
    hPanel4.setLayout(new BoxLayout(hPanel4, BoxLayout.X_AXIS));
    
    Dimension dim3 = new Dimension(600,30);
    hPanel3.setMinimumSize(dim3); hPanel3.setPreferredSize(dim3); hPanel3.setMaximumSize(dim3);
    
      if (mode == TSpanelMode.ADMIN) {
      btnAccept = new JButton("Accept");
      btnReject = new JButton("Return for Correction");
      hPanel3.add(btnAccept);
      
      Dimension fillerBetweenBtns_dim =  new Dimension(36,30);
      Filler fillerBetweenBtns = 
          new Filler(fillerBetweenBtns_dim, fillerBetweenBtns_dim, fillerBetweenBtns_dim);
      hPanel3.add(fillerBetweenBtns);
      hPanel3.add(btnReject);
      
      btnAccept.addActionListener(this);
      btnReject.addActionListener(this);
      
      btnAccept.setEnabled(false);
      btnReject.setEnabled(false);
    } // end if()
    
    
    String blank36 = "                                    ";
    lastEmplActionDate_L = new JLabel(blank36);
    hPanel4.add(lastEmplActionDate_L);
    
    Dimension fillerBetweenBtns_dim =  new Dimension(18,30);
    Filler fillerBetweenBtns = new Filler(fillerBetweenBtns_dim, fillerBetweenBtns_dim, 
        fillerBetweenBtns_dim);
    hPanel4.add(fillerBetweenBtns);
    
    lastAdminActionDate_L = new JLabel(blank36);
    hPanel4.add(lastAdminActionDate_L);
    
    this.add(hPanel4);
    hPanel4.setMinimumSize(dim3); hPanel4.setPreferredSize(dim3); hPanel4.setMaximumSize(dim3);
    
    JPanel hPanel5 = new JPanel(); // for submit and approval counts
    this.add(hPanel5);
    hPanel5.setLayout(new BoxLayout(hPanel5, BoxLayout.X_AXIS));

    hPanel5.setMinimumSize(dim3); hPanel5.setPreferredSize(dim3); hPanel5.setMaximumSize(dim3);
    
    submitCount_L = new JLabel(blank36);
    submitCount_L.setText("Submit Count: N/A");
    hPanel5.add(submitCount_L);
    hPanel5.add(labelBlank);
    approvalCount_L = new JLabel(blank36);
    approvalCount_L.setText("Approval Count: N/A");
    hPanel5.add(approvalCount_L);

    
    Dimension dim_filler = new Dimension(500,150);
    Filler filler = new Filler(dim_filler, dim_filler, dim_filler);
    this.add(filler);
    
    chgPending = ChgPending.NONE;
 
  } // end public TSpanel(...fields specified for constructor...)
  
  public void setEmployeeList() {
    String employee;
    // JComboBox fires action events when its items and selection change; blocking stops those from
    // triggering a reload.
    emplCB_blockEvents = true;
    emplCB.removeAllItems();
    for (int i=0; i<emplList.length; i++) {
      employee = emplList[i].a +", "+emplList[i].b;
      System.out.println("setEmployeeList: " + i + " " + employee);
      emplCB.addItem(employee);
    } // end for i
    emplCB_blockEvents = false;
  } // end public void setEmployeeList()
  
  public void getInitialContent_AdminModeFirstInList() {
    ReqGetTSstatus statusMsg = new ReqGetTSstatus();
    statusMsg.weekNum = weekNum;
    statusMsg.year = year;
    if (sendMsgAgent != null) sendMsgAgent.SendMessageHandleResponseFromServer(statusMsg); // get the counts and all
    
    ReqGetTSdata msg = new ReqGetTSdata();
    
    if (mode == TSpanelMode.ADMIN) {
      // Requires a selected employee; an index of -1 would throw here.
      int i = emplCB.getSelectedIndex();
      firstName = emplList[i].b;
      lastName = emplList[i].a;
    } else {
      System.out.println("Fcn not to be called unless in Admin mode");
      firstName = "Xavier"; lastName = "Cugat";
    }
    
    msg.firstName =  firstName;
    msg.lastName = lastName; 
    msg.scope = ReqGetTSdata.Scope.ONE_WEEK;
    msg.weekNum = weekNum;
    msg.year = year;
    if (sendMsgAgent != null) {
      // Download code leaves the context at WEEK_TS_DOWNLOAD, so it is reset before a display
      // request.
      sendMsgAgent.setTransactionContext(TSadminApplet.TransactionContext.UNSPECIFIED);
      sendMsgAgent.SendMessageHandleResponseFromServer(msg);
    }
  }
  
  public void getInitialContent(String firstName_, String lastName_) {
    if (sendMsgAgent == null) return;
    ReqSendHolidays msgReqHols = new ReqSendHolidays();
    sendMsgAgent.SendMessageHandleResponseFromServer(msgReqHols);
    
    ReqGetTSdata msg = new ReqGetTSdata();
    
    msg.firstName =  firstName_;
    msg.lastName = lastName_;
    msg.scope = ReqGetTSdata.Scope.ONE_WEEK;
    msg.weekNum = weekNum;
    msg.year = year;
    sendMsgAgent.SendMessageHandleResponseFromServer(msg);
  }
  
  void generateRows_ttd_changes() {
    // cycles through change records describing changes to current timesheet
    //   and converts them to text fields for display
    ttd_changes.clear();
    int nChanges = tb1.dataModel.get_v_chgs().size();

    int row,i=0;
    for (i=0; i<nChanges; i++) {
      try {
        String [] temp = new String[8];
        TSchgDesc cd = tb1.dataModel.get_v_chgs().get(i);
        temp[0] = cd.dateTime.getStringMMDDYY(); // "Date",
        temp[1] = cd.chgCode.toString(); // "Code",
        temp[2] = cd.agent==0? "Empl" : "Supv"; // "Agent",
        // "Row", "Col",
        row = cd.cellCode/9;
        temp[3] = Integer.toString(row+1);
        temp[4] = Integer.toString(cd.cellCode - 9*row+1);
        temp[5] = cd.oldValStr; // "Old", 
        temp[6] = cd.newValStr; // "New", 
        temp[7] = cd.comment; // "Comment"
        System.out.println(temp[0]+","+temp[1]);
        ttd_changes.addRow(temp);
      } catch (NullPointerException e) {
        System.out.println("generateRows_ttd_changes: NullPointerException: row " + Integer.toString(i));
      }
        
    } // end for i
    ttd_changes.revalidate_repaint();
  }
  
 
  
  public void processMsgFromServer(TSpanel_EmpList msg) { // NOT Called in Employee Mode
    int n = msg.v.size();
    // An empty list returns early and keeps the previous emplList.
    if (msg.v.size() <1) return;
    emplList = new StringPair[n];
    for (int i=0; i<n; i++) emplList[i] = msg.v.get(i);
  
    // set the timesheet view to the currently selected employee,
    //  if there is one; otherwise to the first in the list
    int sel = emplCB.getSelectedIndex();
    // With nothing selected, the first employee is shown.
    if (sel < 0) sel = 0;
    
    ReqGetTSdata dataMsg = new ReqGetTSdata();
    dataMsg.firstName = emplList[sel].b;
    dataMsg.lastName = emplList[sel].a;
    dataMsg.weekNum = weekNum; dataMsg.year = year;
    dataMsg.scope = ReqGetTSdata.Scope.ONE_WEEK;
    sendMsgAgent.SendMessageHandleResponseFromServer(dataMsg);
    ReqGetTSstatus statusMsg = new ReqGetTSstatus();
    statusMsg.weekNum = weekNum; statusMsg.year = year;
    sendMsgAgent.SendMessageHandleResponseFromServer(statusMsg);
  } // end public void processMsgFromServer(TSpanel_EmpList msg) 

  public void processMsgFromServer_ContextUnspecd(ReqGetTSdataResp msg) {
    StringPair [] lacsub;
    System.out.println("got ReqGetTsdataResp (ContextUnspecd) for " + msg.firstName + " " + msg.lastName);
    // On error the display keeps its previous contents.
    if (msg.error) {
      JOptionPane.showMessageDialog(null,
          "Server said: data request made for unrecognized person, firstname=" + msg.firstName
          +", lastName=" + msg.lastName + ".  Data shown is invalid");
      return;
    }
    // post the LACs/subtasks authorized for the current employee
    ttd_LACauths.clear();
    int nLACauths = msg.rca.v.size();
    lacsub = new StringPair[nLACauths];
    int i=0;
    Iterator<LAC_subtask_weekHrs> ite = msg.rca.v.iterator();
    while (ite.hasNext()) {
      LAC_subtask_weekHrs lsw = ite.next();
      String [] temp = new String[3];
      // The authorization response carries each LAC/subtask's maximum weekly hours in hrs[0].
      // validateData reads that value back from column 2.
      temp[0] = lsw.lac; temp[1] = lsw.subtask; temp[2] = Integer.toString(lsw.hrs[0]);
      ttd_LACauths.addRow(temp);
      lacsub[i] = new StringPair();
      lacsub[i].a = lsw.lac; lacsub[i].b = lsw.subtask;
      i++;
    } // end while()
    
    ttd_LACauths.revalidate_repaint();
    setValidLACsubtasks(lacsub);
    // set up the three standard rows at the top of the Table
    LAC_subtask_weekHrs[] lsw_Leave = new LAC_subtask_weekHrs[3];
    // Rows 0, 1, 2 are always AL, SL and HOL in that order. Stored rows start at index 3, and
    // validateData skips these three by LAC name.
    for (int j=0; j<3; j++) lsw_Leave[j] = new LAC_subtask_weekHrs(); 
    lsw_Leave[0].lac = "AL"; lsw_Leave[1].lac = "SL"; lsw_Leave[2].lac = "HOL";
//   hrs for leave rows are set - see further down
    
    tb1.deleteAll();
   
    for (int j=0; j<3; j++) {
      tb1.addRow();
      tb1.setRow(j, lsw_Leave[j]);      
    }
    
    
    // create OurDate workspaces for running through holiday checks
    OurDate dWkStart = new OurDate();
    OurDate dWkEnd = new OurDate();
    dWkStart.setToWeekStartNoThrow(year, weekNum);
    dWkEnd.setToWeekEndNoThrow(year, weekNum);
    // determine the holidays applying to the current employee
    //   for this week
    String dateStr;
    OurDate d;
    int holIdx, n1 = ttd_holidays.getRowCount();
    for (holIdx=0; holIdx<n1-1; holIdx++) {// -1 to exclude blank row at bottom
      dateStr = ttd_holidays.get(holIdx, 1); // the date column
      d= new OurDate();
      d.setToMMDDYYnoThrow(dateStr);
      if (d.getDayCode() < dWkStart.getDayCode() ||
          d.getDayCode() > dWkEnd.getDayCode() ) continue;
      // Always 0..6, because holidays outside the week's first and last day codes were skipped
      // above.
      int dayInWeek = d.getDayCode() - dWkStart.getDayCode();
      
      // set hrs
      
      StringPair namePair = new StringPair(msg.lastName, msg.firstName);
      int nHolidayHrs = (Integer) this.mapEmployeesHolidayHrs.get(namePair);
      lsw_Leave[2].hrs[dayInWeek] = nHolidayHrs;
      tb1.setRow(2, lsw_Leave[2]);
    } // end for holIdx
    
    System.out.println("msg.v.size()=" + msg.v.size());
    int nPriorRows_tb1;
    String lastEmplSaveOrSubmitStr = "None";
    String lastAdminAcceptOrRejectStr = "None";
    ttd_changes.clear();
    ttd_changes.revalidate_repaint();
    if (msg.v.size() > 0) { // an existing timesheet was fetched, which would have to be one per week
      Record_TableMain rtm = msg.v.get(0);
      int nRows=rtm.v.size();
      LAC_subtask_weekHrs lsw;
      // k is the next free table row after the three leave rows.
      int j,k=3;
      for (int rowIdx=0; rowIdx<nRows; rowIdx++) {
        lsw = rtm.v.get(rowIdx);
        boolean found=false;
        for (j=0; j<3; j++) {
          // A stored AL, SL or HOL row replaces the placeholder, so saved HOL hours override the
          // hours computed from the holiday table.
          if (lsw.lac.equals(lsw_Leave[j].lac))  {
            tb1.setRow(j, lsw);
            found = true;
          }
        } // end for j=0..2
        // if none of the three leave rows matched, append as a new row
        if (!found) {
              tb1.addRow();
              tb1.setRow(k, lsw);
              k++;
        }
      } // end for rowIdx = 0..nRows
      tsStatus = rtm.status;
      submitCount = rtm.submitCount;
      approvedCount = rtm.approvedCount;
      lastEmplActionDate = rtm.lastEmplActionDate;
      lastAdminActionDate = rtm.lastAdminActionDate;
      // Date(0) marks "no action yet"; a fresh timesheet is stamped with it below.
      lastEmplSaveOrSubmitStr = (lastEmplActionDate.equals(new Date(0)) ? "None" :
        dateFormatMMDDYYhhmm.format(lastEmplActionDate));
      lastAdminAcceptOrRejectStr = (lastAdminActionDate.equals(new Date(0)) ? "None" :
        dateFormatMMDDYYhhmm.format(lastAdminActionDate));
      submitCount_L.setText("Submit Count: " + Integer.toString(submitCount));
      approvalCount_L.setText("Approval Count: " + Integer.toString(approvedCount));
      tb1.dataModel.set_v_chgs(rtm.v_chgs); // set TB's change list = current week change list
      generateRows_ttd_changes();
    } else { // no existing timesheet for current week - initialize one
      tsStatus = Record_TableMain.TSstatus.FRESH;      
      // most basic initialization for a workable timesheet -
      //   put all zeros in
     LAC_subtask_weekHrs lsw1 = new LAC_subtask_weekHrs(); 
      // A fresh timesheet gets one row per authorized LAC/subtask, placed after the leave rows
      // that already exist.
      nPriorRows_tb1 = tb1.getRowCount();
      int n = ttd_LACauths.getTable().getRowCount();
      for (int lacIdx=0; lacIdx<n; lacIdx++) {
        lsw1.lac = (String) ttd_LACauths.getTable().getValueAt(lacIdx, 0);
        lsw1.subtask = (String) ttd_LACauths.getTable().getValueAt(lacIdx, 1);
        tb1.addRow();
        tb1.setRow(lacIdx+nPriorRows_tb1, lsw1);
      }

      
      
      approvedCount = 0; submitCount = 0;
      lastEmplActionDate = new Date(0); lastAdminActionDate = new Date(0);
      lastAdminAcceptOrRejectStr = "None";
      lastEmplSaveOrSubmitStr = "None";
      submitCount_L.setText("Submit Count: " + Integer.toString(submitCount));
      approvalCount_L.setText("Approval Count: " + Integer.toString(approvedCount));
    }
    
    lastEmplActionDate_L.setText("Last Employee Save or Submit:  " 
        + lastEmplSaveOrSubmitStr);
    lastAdminActionDate_L.setText("Last Approval or Return:  " 
        + lastAdminAcceptOrRejectStr);
    
    this.tb1.repaint(); this.tb1.revalidate();
    // The rows were replaced with no table event, so table1 is laid out again in its scroll pane.
    this.tb1.table1.revalidate();
    
    maxTotalHrs = msg.rca.maxTotalHrs;
    System.out.println("maxTotalHrs = " + maxTotalHrs);
    labelMaxHrs.setText("Max. Total Hours Authorized: " + maxTotalHrs);

    // set buttons for the new point in the life cycle of the displayed
    //  timesheet (data), per the status received
    
    // set the status text message for the current timesheet
    if (tsStatus == Record_TableMain.TSstatus.FRESH) {
      status_TF.setText("Fresh Timesheet");
      
    } else if (tsStatus == Record_TableMain.TSstatus.IN_PROG) {
      status_TF.setText("In Progress");
      
    } else if (tsStatus == Record_TableMain.TSstatus.SUBMITTED) {
      status_TF.setText("Submitted, awaiting approval");
      
    } else if (tsStatus == Record_TableMain.TSstatus.ACCEPTED) {
      status_TF.setText("Accepted");
      
    } else if (tsStatus == Record_TableMain.TSstatus.RETURNED) {
      status_TF.setText("Returned for correction");
    }

    if (mode == TSpanelMode.ADMIN) {
      // Accept is only possible on a submitted sheet; Return also works after acceptance.
      boolean enableAcc = (tsStatus == Record_TableMain.TSstatus.SUBMITTED);
      btnAccept.setEnabled(enableAcc);
      boolean enableRej = (tsStatus == Record_TableMain.TSstatus.SUBMITTED ||
                          tsStatus == Record_TableMain.TSstatus.ACCEPTED );
      btnReject.setEnabled(enableRej);
            
    } else { // not Admin - enable save and submit appropriately for status of Timesheet
      // An employee can change a sheet only while it is fresh, in progress or returned; submitted
      // and accepted sheets are read-only.
      boolean enableSaveOrSubmit = 
               (tsStatus == Record_TableMain.TSstatus.FRESH || 
                tsStatus == Record_TableMain.TSstatus.IN_PROG || 
                tsStatus == Record_TableMain.TSstatus.RETURNED);
    
      saveBtn.setEnabled(enableSaveOrSubmit);
      submitBtn.setEnabled(enableSaveOrSubmit);
    } // end if employee mode
    
    dataSyncedWithSelection = true;// now, not to be touched unless chosen week NUMBER or YEAR changed
    
    // if this reponse is from an Save, Submit, Accept or Return (i.e. chgPending is not NONE)
    // , put up a message
    String chgCompleteMsg=null;
    // chgPending is set just before a Save, Submit, Accept or Return request. The data response
    // that follows shows the confirmation, and chgPending is then reset.
    switch (chgPending) {
      case SAVE:
        chgCompleteMsg = "Your changes were saved."; break;
      case SUBMIT:
        chgCompleteMsg = "Submission recorded, thank you"; break;
      case ACCEPT:
        chgCompleteMsg = "Acceptance recorded"; break;
      case RETURN:
        chgCompleteMsg = "Return of Timesheet to Employee has been recorded"; break;
      default:
        break;
    }
    if (chgCompleteMsg != null) 
      JOptionPane.showMessageDialog(null, chgCompleteMsg);
    chgPending = ChgPending.NONE;
  } // end public void processMsgFromServer_ContextUnspecd(...)
  
  void processMsgFromServer(ReqDeleteTSdataResp msg) {
    if (msg.error)
      JOptionPane.showMessageDialog(null,  
          "Error occurred - no records deleted");
     else 
      JOptionPane.showMessageDialog(null,  
          "Deleted "+msg.nRecsDeleted+" records");
    // Reloads the display for the selected employee and week after any deletion.
    getInitialContent_AdminModeFirstInList();
  }
  
  void processMsgFromServer(ReqGetTSstatusResp msg) {
    int n,nSubmitted, nAccepted, nTotalTS, nUnsubmittedTS, nUnacceptedTS;
    System.out.println("Got ReqGetTSstatusResp for " + msg.year + ", "+ msg.weekNum);
    n = msg.v.size();
    for (int i=0; i<n; i++)
      System.out.println(msg.v.get(i).firstName + " " + msg.v.get(i).lastName + ":"
          + msg.v.get(i).status.toString());
    
    StringPair currentNamePair;
    int newSel = -1;
    int sel = emplCB.getSelectedIndex();
    // The employee list is rebuilt from the status response, so it holds only employees with a
    // record for this week. The previous selection is kept by matching names.
    if (n > 0) {
      if (sel > -1 && sel < n && emplList != null)
        currentNamePair = emplList[sel];
      else currentNamePair = new StringPair("", "");
      emplList = new StringPair[n];
      for (int i=0; i<n; i++) {
        emplList[i] = new StringPair(msg.v.get(i).lastName, msg.v.get(i).firstName);
        if (emplList[i].a.equals(currentNamePair.a) && emplList[i].b.equals(currentNamePair.b)) newSel = i;
      } // end for
      this.setEmployeeList();
      // if the currently selected employee cannot be found in the new list
      // (e.g. deleted, or new), attempt to select the zeroth employee
      if (newSel == -1) sel =0;
      else sel = newSel;
    } else {
      emplList = null; // employee list will rightly be null if no TS's are displayable
    }
    // setSelectedIndex fires an action event; blocking keeps actionPerformed from treating it as a
    // user choice. With no records sel may stay -1, which clears the selection.
    this.emplCB_blockEvents = true; // forbid changes to employee selection combo box to propagate
    //   their actionPerformed() events
    this.emplCB.setSelectedIndex(sel);
    this.emplCB_blockEvents = false;
    
    nUnacceptedTS = 0;
    nSubmitted = 0;
    nAccepted = 0;
    nTotalTS = msg.v.size();
    
    ttdStatuses.clear();
    n = msg.v.size();
    int i=0;
    Iterator<ReqGetTSstatusResp.StatusRec> ite = msg.v.iterator();
    while (ite.hasNext()) {
      ReqGetTSstatusResp.StatusRec statusRec = ite.next();
      String [] temp = new String[3];
      temp[0] = statusRec.lastName; temp[1] = statusRec.firstName;
      temp[2] = statusRec.status.toString();
      if (statusRec.status == Record_TableMain.TSstatus.SUBMITTED) nSubmitted++;
      if (statusRec.status == Record_TableMain.TSstatus.ACCEPTED) nAccepted++;
      ttdStatuses.addRow(temp);
      i++;
    }
    // Unsubmitted counts every status other than SUBMITTED and ACCEPTED. The "Unaccepted" figure
    // below is the submitted count.
    nUnsubmittedTS = nTotalTS - nAccepted - nSubmitted;
    ttdStatuses.revalidate_repaint();
    summary_TF.setText("Unsubmitted: " + nUnsubmittedTS + "; Unaccepted: "+ nSubmitted 
         +"; Total: " + nTotalTS);
  } // end processMsgFromServer(ReqGetTSstatusResp msg) 
  
  private void setValidLACsubtasks(StringPair [] pairs) {
    tb1.dataModel.setValidLACsubtasks(pairs);
  }
   
  public static boolean initReadTStextFile(String filename) {    
    File fFile = new File(filename);
    try {
      TStextFileReader_scanner = new Scanner(new FileReader(fFile));
    } catch (FileNotFoundException e) {
      return false;
    }
    return true;
  }

  // file format:
  // Start of Timesheet for <firstName lastName>, Week Ended 01-06-2009,
  //   Status SUBMITTED, submitCount=<n>, approvedCount=<n>
  // LastEmployeeActionDate <date>, LastAdminActionDate <date>
  // LAC/Subtask data rows
  // End of Timesheet for <firstName lastName>, Week Ended 01-06-2009
  //
  //  returns 0 at end of file or on an empty line, 
  //  returns 1 if error in segment, 
  //  returns 2 if a complete segment was read
  public static int readTStextFile(ReqSetTSdata msg) throws FileNotFoundException {
    int result = 0;
    int state=0;
    String line;
    String [] words, ww;
    String weekEndedStr= null; 
    boolean inChangeLog = false;
    while (TSpanel.TStextFileReader_scanner.hasNextLine()) {
      line = TSpanel.TStextFileReader_scanner.nextLine();
      // Splitting on any single comma, space or '=' turns a header written by writeTStextFile into
      // fixed positions: "Start"0 "of"1 "Timesheet"2 "for"3 first4 last5 ""6 "Week"7 "Ended"8
      // date9 ""10 "Status"11 status12 ""13 "submitCount"14 n15 ""16 "approvedCount"17 n18. Each
      // ", " leaves an empty token, and first and last names must be single words with no space,
      // comma or '=', or every later index shifts.
      words = line.split("[, =]");
      // Only a line made of nothing but separators gives an empty array and ends reading with 0. A
      // blank line gives one empty token, which in state 0 returns 1.
      if (words.length == 0) return 0;
      switch (state) {
        case 0:
          if (words[0].contentEquals("Start") && 
              words[1].contentEquals("of") &&
              words[2].contentEquals("Timesheet") &&
              words[3].contentEquals("for")) {
            msg.firstName = words[4]; msg.lastName = words[5];
            
            if (!(words[7].contentEquals("Week") &&
              words[8].contentEquals("Ended") &&
              words[11].contentEquals("Status") )) return 1;
            weekEndedStr=words[9];
            OurDate d = new OurDate();
            try {
              // replace '-' with '/' before parsing here, since
              //  download dates are stored as MM-DD-YY
              String weekEndedSlashes = weekEndedStr.replace('-', '/');
              d.setToMMDDYY(weekEndedSlashes);
            } catch (ParseException e) {
              e.printStackTrace();
            }
            
            try {
              msg.weekNum = d.getWeek();
            } catch (ParseException e) {
              e.printStackTrace();
            }
            msg.year = d.getYear();
            msg.rtm.status = 
                Record_TableMain.TSstatus.valueOf(words[12]);
              // A full header splits into 19 tokens. A header that stops after the status splits
              // into 13, and both counts then default to 1.
              if (words.length == 19) { // line includes submitCount and approvedCount
                if (!(words[14].contentEquals("submitCount") &&
                      words[17].contentEquals("approvedCount"))) return 1;
                msg.rtm.submitCount = Byte.parseByte(words[15]);
                msg.rtm.approvedCount = Byte.parseByte(words[18]);
              } else {
                msg.rtm.submitCount = 1;
                msg.rtm.approvedCount = 1;
              }
            
            state++; 
          } else return 1;
          break;
        case 1:
          if (words[0].contentEquals("LastEmployeeActionDate")) {
            // scan date and time into LastEmployeeActionDate, LastAdminActionDate
            // 0                      1   2   3  4        5   6
            // LastEmployeeActionDate Tue Jan 13 11:20:31 CST 2009
            String dateTimeStr = words[1] + " " + words[2] + " " + words[3] + " " + words[4] 
                                 + " " + words[5] + " " + words[6];
            // The token order matches what Date.toString() writes, which is how writeTStextFile
            // stores both action dates.
            SimpleDateFormat sdf = 
              new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");
            Date d;
            try {
              d = sdf.parse(dateTimeStr);
              msg.rtm.lastEmplActionDate = d;
            } catch (ParseException e) {
              e.printStackTrace();
            }
            
            // get admin action date - read from offset 9 in words[]
            int n=9;
            dateTimeStr = words[n] + " " + words[n+1] + " " + words[n+2] + " " 
                          + words[n+3] + " " + words[n+4] + " " + words[n+5];
            try {
              d = sdf.parse(dateTimeStr);
              msg.rtm.lastAdminActionDate = d;
            } catch (ParseException e) {
              e.printStackTrace();
            }
            state++;
            continue;
          } else state++;
        case 2:
          // A segment is accepted (2) only when its End line repeats the first name, last name and
          // week-ended token from its Start line; any mismatch returns 1.
          if (words[0].contentEquals("End") && words[1].contentEquals("of")) {
            // if any of firstname, lastname, week ended don't match up,
            //  return an error to caller
            if (words[2].contentEquals("Timesheet") && 
                words[3].contentEquals("for") &&
                words[4].contentEquals(msg.firstName) &&
                words[5].contentEquals(msg.lastName) &&
                words[7].contentEquals("Week") &&
                words[8].contentEquals("Ended") &&
                 words[9].contentEquals(weekEndedStr)) return 2; // all's well
            // otherwise tell caller there was a problem
            return 1;
          }
          // the Change Log that writeTStextFile puts after the data rows is not imported
          if (line.equals("Change Log")) inChangeLog = true;
          if (inChangeLog) break;
          // but if this line doesn't begin with "End of..." - data row for this LAC/subtask
          // split it up on commas
          
          ww = line.split(",");
          
          LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs(); 
          lsw.lac = ww[0]; lsw.subtask = ww[1];
          for (int k=0; k<7; k++)
            lsw.hrs[k] = Integer.parseInt(ww[k+2]);
          msg.rtm.v.addElement(lsw);
          break;
      } // end switch(state)
      
    } // end while
    // Reaching end of file returns 0, even in the middle of a segment; msg then holds whatever was
    // read so far.
    return result;
  }
  /**
   * The caller owns outputWriter and closes it. IOExceptions are printed and not rethrown, so a
   * failed write leaves a partial segment.
   */
  public static void writeTStextFile(FileWriter outputWriter, ReqGetTSdataResp msg) {
    int n, m, i, j, k, m1, rowASCII;
    String weekEnded_local = null;
    n=msg.v.size();
    try {
      OurDate d = new OurDate();
      d.setToWeekEnd(msg.year, msg.weekNum);
      weekEnded_local = d.getStringMMDDYY();
      weekEnded_local = weekEnded_local.replace('/', '-');
    } catch (ParseException e) {
      e.printStackTrace();
    }
    
    try {
      // Runs once when the response holds any record and never otherwise; only the first record is
      // written, one per week. An employee with no timesheet that week adds nothing to the file.
      for (i=0; i<(n>0? 1:0); i++) { // store the week available for a given Employee
        m = msg.v.get(i).v.size();
        // file format: see readTStextFile()
        // Header layout must match the token positions readTStextFile expects. Keep the ", " and
        // "=" separators exactly as they are.
        outputWriter.write("Start of Timesheet for " +msg.firstName +" "+ msg.lastName
                                 +", "+"Week Ended " + weekEnded_local + ","
                                 +" ");
        outputWriter.write("Status " + msg.v.get(i).status.toString() + 
            ", submitCount=" + msg.v.get(i).submitCount +
            ", approvedCount=" + msg.v.get(i).approvedCount + "\r\n");
        // Date.toString() output; readTStextFile parses both dates back with an "EEE MMM dd
        // HH:mm:ss zzz yyyy" pattern.
        outputWriter.write("LastEmployeeActionDate " + msg.v.get(i).lastEmplActionDate
            + ", LastAdminActionDate " + msg.v.get(i).lastAdminActionDate + "\r\n");
        for (j=0; j<m; j++) {
          LAC_subtask_weekHrs lsw = msg.v.get(i).v.get(j);
          outputWriter.write(lsw.lac + "," + lsw.subtask);
          for (k=0; k<7; k++) outputWriter.write(","+lsw.hrs[k]);
          outputWriter.write("\r\n") ;
        }
        // write a "Change log" header then write out all changes listed for
        //  current timesheet
        m1 = msg.v.get(i).v_chgs.size();
        if (m1 > 0) outputWriter.write("Change Log\r\n");
        for (j=0; j<m1; j++) {
          try {
            TSchgDesc cd =msg.v.get(i).v_chgs.get(j);
            outputWriter.write ("Type " + cd.chgCode.toString() + " " + cd.dateTime.getStringMMDDYY() + " by ");            
            String agentStr = cd.agent==0? "Empl" : "Supv";

            // cellCode is 9*row+col (col 0..8), so cellCode 20 gives row 20/9+1 = 3 and column 20-18+1 = 3.
            rowASCII = cd.cellCode/9 + 1; // 1-based row
            String rowStr = Integer.toString(rowASCII);
            String colStr = Integer.toString(cd.cellCode-(rowASCII-1)*9+1);
            outputWriter.write (agentStr + " row " + rowStr
                + " col " + colStr
                + " was " + cd.oldValStr + " is " + cd.newValStr + "\r\n");
            if (cd.chgCode == TSchgDesc.ChgCode.OTHER)
              outputWriter.write(" Comment: " + cd.comment + "\r\n");
          } catch (NullPointerException e){
            outputWriter.write(
                "Change Log contained a bad code - omitting line " + Integer.toString(j));
          }
        } // end for j=0..m1-1
      } // end for i
      
        // The End line is written only when a Start line was, so every segment in the file is
        // closed.
        if (n>0)
          outputWriter.write ("End of Timesheet for " +msg.firstName +" "+ msg.lastName
                               +", "+"Week Ended " + weekEnded_local + "\r\n");
      
    } catch (IOException e) {
      e.printStackTrace();
    } // end try... catch
  } // end void writeTStextFile(ReqGetTSdataResp msg)
  
  public void processMsgFromServer_ContextWeekTSdownload(ReqGetTSdataResp msg) {
    System.out.println("Got ReqGetTSdataResp in WeekTSdownload context");
    OurDate d = new OurDate();
    try {
      d.setToWeekEnd(msg.year, msg.weekNum);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    String weekEnded_temp = d.getStringMMDDYY();
    weekEnded_temp = weekEnded_temp.replace('/', '-');
    // A response for a different week still gets written; the mismatch line is written into the
    // file just before it.
    if (!weekEnded_temp.contentEquals(weekEnded_forDownload))
      try {
        tsOutputWriter.write ("Internal Error: mismatched weekEnded strings" + weekEnded_temp
            + "," + weekEnded_forDownload + "\r\n");
      } catch (IOException e) {
        e.printStackTrace();
      }
    writeTStextFile(tsOutputWriter, msg);
  } // end void processMsgFromServer_ContextWeekTSdownload(ReqGetTSdataResp
  
  public void setDownloadDirPath(String downloadDirPath_) {
    downloadDirPath = downloadDirPath_;
  }
  
  int getWeekNum() {
    return weekNum;
  }
  
  private void setDateBoxesForWeekNum() {
      OurDate d;
      try {
        d = new OurDate(year, weekNum);
        weekStarted_TF.setText(d.getStringMMDDYY());
        d.setToWeekEnd(year, weekNum);
        weekEnded_TF.setText(d.getStringMMDDYY());
      } catch (ParseException e) {
        e.printStackTrace();
      }     
  }
  
  private void paintWeekNumAndYear() {
    weekNum_TF.setText(String.valueOf(weekNum));
    year_TF.setText(String.valueOf(year));
  }
  
  /** reads and validates the year and week number fields;
   *   restores the displayed values if the entries are invalid **/
  private boolean readValidateSetYearAndWeekNum() {
    int newYear;
    try {
      newYear = Integer.parseInt(year_TF.getText());
    } catch (java.lang.NumberFormatException e) {
      JOptionPane.showMessageDialog(null,
          "Invalid Year entry : must be integer > 1999"); 
      paintWeekNumAndYear();
      return false;
    }
    
    int newWeekNum;
    try {
      newWeekNum = Integer.parseInt(weekNum_TF.getText());
    } catch (java.lang.NumberFormatException e) {
      JOptionPane.showMessageDialog(null,
          "Invalid week number: must be between 1 and 52 or 53 (depending on the year), inclusive"); 
      paintWeekNumAndYear();
      return false;
    }
    try {
      if (newYear < 2000) {
        JOptionPane.showMessageDialog(null, "Invalid Year entry : must be integer > 1999");
        paintWeekNumAndYear();
        return false;
      }
      if (newWeekNum < 1 || newWeekNum > 53) {
        JOptionPane.showMessageDialog(null,
            "Invalid week number: must be between 1 and 52 or 53 (depending on the year), inclusive"); 
        paintWeekNumAndYear();
        return false;
      }
      OurDate d = new OurDate();
      d.setToWeekEnd(newYear, newWeekNum);
      // A week belongs to the year in which it ends. A week number whose end spills into the next
      // year is refused.
      if (d.getYear() != newYear) {
        JOptionPane.showMessageDialog(null,
            "Invalid week: end of week is not in the given year"); 
        paintWeekNumAndYear();
        return false;
      }
    } catch (ParseException e) {
      JOptionPane.showMessageDialog(null,
          "Invalid Year entry : must be integer > 1999");
      paintWeekNumAndYear();
      return false;
    }
    weekNum = newWeekNum; year = newYear;
    paintWeekNumAndYear(); // show user the values he put in
    return true;         
  } 
  
  void moveWeekNumAndYear_1WeekForward() {
    
    // Week 52 plus one becomes 53 only if week 53's end still lies in the same year; otherwise it
    // rolls to week 1 of the next year.
    if (weekNum < 53) {
      weekNum++;
      OurDate d = new OurDate();
      d.setToWeekEndNoThrow(year, weekNum);
      if (d.getYear() != year) { // week is past the end of the year - move to week 1 of next year
        year++;
        weekNum=1;
      } // end if()
    } else { // weekNum is 53
      year++;        
      weekNum=1;
    } // end else
  } // end moveWeekNumAndYear1WeekForward()
  
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    // confirm before discarding pending changes
    if ((src == emplCB && !this.emplCB_blockEvents) || 
        src ==  weekNum_TF || src == year_TF || src == btnPrevWeek ||
        src == btnNextWeek) {
      if (tb1.dataModel.getChgsPending()) {
        int result = JOptionPane.showConfirmDialog (
          null,"Are you sure you want to move to a different Timesheet without saving?  "
          + "Your pending changes will be lost");
        // The confirm dialog offers Yes/No/Cancel; YES_OPTION and OK_OPTION share the same value,
        // so only "Yes" continues.
        if (result != JOptionPane.OK_OPTION)
          return;
        // Discarding is final: the changes are dropped before the new sheet is requested.
        tb1.dataModel.clearChgsPending(); // old changes have no meaning once week or employee changes
      }
    }
    // Every action, including downloads and button clicks, first re-reads the week and year
    // fields. An invalid entry aborts the action and restores the fields.
    if (!readValidateSetYearAndWeekNum()) return;
    setDateBoxesForWeekNum();
    
    
    if (src == btnAccept || src == btnReject ||
      src == validateBtn || src == saveBtn || src == submitBtn) { 
      // Cleared on every week, year or employee change and set again only when the data response
      // has been displayed. This blocks saving or approving a table that belongs to the old
      // selection.
      if (!dataSyncedWithSelection) {
        JOptionPane.showMessageDialog(null,
        "Function not available: display not synced with selection");
        return;
      }
      ReqSetTSdata msg = new ReqSetTSdata();
      // One timestamp serves as the action date of this Accept, Return, Save or Submit.
      Date d = new Date();      
      
      if (src == saveBtn || src == submitBtn || src == validateBtn) {
        // check data
        if (!validateData()) {
          String errMsg = "Data failed validation:\n " + getValidationErrMsg();
          JOptionPane.showMessageDialog(null, errMsg, null, JOptionPane.INFORMATION_MESSAGE);
          return;
        } else if (src == validateBtn) {
          JOptionPane.showMessageDialog(null, "The data passes checks", null, JOptionPane.INFORMATION_MESSAGE);  
          return;
        } // end if/else if/else
      } // end if src == "submit" OR "save" OR "check"
      
      if (src == btnAccept) {
        this.chgPending = ChgPending.ACCEPT;
        this.approvedCount++;
        msg.rtm.status = Record_TableMain.TSstatus.ACCEPTED;
        msg.rtm.lastAdminActionDate = d;
        // Admin actions stamp only the admin date and carry the employee date over unchanged; Save
        // and Submit do the reverse.
        msg.rtm.lastEmplActionDate = this.lastEmplActionDate;
        
      } else if (src == btnReject) {
        int result = JOptionPane.showConfirmDialog (null, 
        "You clicked \"Return for Correction\".  Are you sure?");
        if (result != JOptionPane.OK_OPTION)
          return;
        this.chgPending = ChgPending.RETURN;
        msg.rtm.status = Record_TableMain.TSstatus.RETURNED;
        msg.rtm.lastAdminActionDate = d;
        msg.rtm.lastEmplActionDate = this.lastEmplActionDate;
        
      } else if (src == submitBtn) {
        int result = JOptionPane.showConfirmDialog (
           null,"You clicked \"Submit\".  Are you reasonably confident the timesheet is complete? ");
        if (result != JOptionPane.OK_OPTION)
          return;
        this.chgPending = ChgPending.SUBMIT;
        // submitCount and approvedCount are bytes and are sent to the server as counted here; past
        // 127 they wrap to -128.
        this.submitCount++;
        msg.rtm.status = Record_TableMain.TSstatus.SUBMITTED;
        msg.rtm.lastEmplActionDate = d;
        msg.rtm.lastAdminActionDate = this.lastAdminActionDate;
        
      } else if (src == saveBtn) {
        this.chgPending = ChgPending.SAVE;
        msg.rtm.status = Record_TableMain.TSstatus.IN_PROG;
        msg.rtm.lastEmplActionDate = d;
        msg.rtm.lastAdminActionDate = this.lastAdminActionDate;
        
      } else if (src == validateBtn) { // does nothing - *just* checks validity of data and messages user
       return;
      }
      msg.firstName = this.firstName;
      msg.lastName = this.lastName;
      msg.scope = ReqGetTSdata.Scope.ONE_WEEK;
      msg.weekNum = this.weekNum;
      msg.year = this.year;
      msg.rtm.approvedCount = this.approvedCount;// redundant - should be in server
      msg.rtm.submitCount = this.submitCount; // redundant - should be in server
      int nRows;
      nRows=tb1.getRowCount();
      LAC_subtask_weekHrs lsw;
      // All table rows are sent, including the three leave rows at the top.
      for (int i=0; i<nRows; i++) {
        lsw = tb1.getRow(i);
        msg.rtm.v.add(lsw);
      }
      msg.rtm.v_chgs.addAll(tb1.dataModel.get_v_chgs()); // the message keeps its own copy
      
      // Pending changes are cleared before the send, even when no agent exists to send them, so
      // that the change list which the reply's display loads stays for the next action.
      tb1.dataModel.clearChgsPending(); // changes go out with this message
      if (sendMsgAgent != null) {
        // A download or import leaves the context at WEEK_TS_DOWNLOAD or WEEK_TS_UPLOAD, so it is
        // reset before the send, for the reply to be displayed.
        sendMsgAgent.setTransactionContext(TSadminApplet.TransactionContext.UNSPECIFIED);
        sendMsgAgent.SendMessageHandleResponseFromServer(msg);
      }
      
      if (mode == TSpanelMode.ADMIN) {
        // reload the statuses
        ReqGetTSstatus statusMsg = new ReqGetTSstatus();
        statusMsg.weekNum = this.weekNum;
        statusMsg.year = this.year;
        // Accept or Return changes this employee's status, so the admin status table is fetched
        // again.
        if (sendMsgAgent != null) sendMsgAgent.SendMessageHandleResponseFromServer(statusMsg);
      }
    } // end if btnAccept/Reject OR validate OR save OR submit was clicked
    
    if (src == btnPrevWeek) {
      if (weekNum > 1) {
        weekNum--;
      } else { // weekNum==1; have to go back to previous year
        // Years below 2000 are rejected by readValidateSetYearAndWeekNum, so going back stops at
        // week 1 of 2000.
        if (year > 2000) {
          year--;
          weekNum = 53;
          OurDate d = new OurDate();
          d.setToWeekEndNoThrow(year, weekNum);
          // Week 53 is tried first and dropped to 52 when its week end falls outside the year.
          if (d.getYear()!=year) weekNum--;
        } else return;
      }
      weekNum_TF.setText(String.valueOf(weekNum));
      year_TF.setText(String.valueOf(year));
      setDateBoxesForWeekNum();
    } // end if "prev" was clicked
    
    if (src == btnNextWeek) {
      moveWeekNumAndYear_1WeekForward();
      weekNum_TF.setText(String.valueOf(weekNum));
      year_TF.setText(String.valueOf(year));
      setDateBoxesForWeekNum(); 
    } // end if "next" was clicked
    
    if ((src == emplCB && !this.emplCB_blockEvents) || 
        src ==  weekNum_TF || src == year_TF || src == btnPrevWeek ||
        src == btnNextWeek) {
      dataSyncedWithSelection = false;// just so it's not accidentally true before it's synced with selection

      // The status list depends only on week and year, so a change of employee alone does not
      // refetch it.
      if (mode == TSpanelMode.ADMIN && src != emplCB) {
        ReqGetTSstatus statusMsg = new ReqGetTSstatus();
        statusMsg.weekNum = this.weekNum;
        statusMsg.year = this.year;
        if (sendMsgAgent != null) sendMsgAgent.SendMessageHandleResponseFromServer(statusMsg);
      }
        
      // check for wrong things that could happen in admin mode...
      if (mode == TSpanelMode.ADMIN && emplList == null) {
        tb1.deleteAll(); // if ttdStatuses didn't receive entries, probably emplList will still be null too
        tb1.repaint();
        ttd_LACauths.clear();
        ttd_LACauths.repaint();
        ttd_changes.clear();
        ttd_changes.repaint();
        return;
      }
      // send a message requesting the data for the specified week
      ReqGetTSdata msg = new ReqGetTSdata();

      if (mode == TSpanelMode.ADMIN) {
        // Requires a selected employee; an index of -1 would throw here.
        int i = emplCB.getSelectedIndex();
        firstName = emplList[i].b;
        lastName = emplList[i].a;
      } // else firstName and lastName were set w constructor call
      msg.firstName = firstName;
      msg.lastName = lastName;
      msg.scope = ReqGetTSdata.Scope.ONE_WEEK;
      msg.weekNum = weekNum;
      msg.year = year;

      if (sendMsgAgent != null) {
        sendMsgAgent.setTransactionContext(TSadminApplet.TransactionContext.UNSPECIFIED);
        sendMsgAgent.SendMessageHandleResponseFromServer(msg);
      }
    } else { // not week/combo selection
    // check for "download" clicked
    
      if (src == btnDownloadHours) {
        int result = JOptionPane.showConfirmDialog (null,"Are you sure?");
        if (result != JOptionPane.OK_OPTION)
          return;
        String outFilePathAndName = null;

        String weekEnded = this.weekEnded_TF.getText(); // change "/" to "-" separators for the file name
        weekEnded = weekEnded.replace('/', '-');
        
        // processMsgFromServer_ContextWeekTSdownload compares each response's week against this
        // value.
        weekEnded_forDownload = weekEnded; 
        
        boolean downDirChosen;
        for ( ;  ;  ) {
          if (downloadDirPath == null) {
            downDirChosen = getUserDownloadDirChoice();
            if (!downDirChosen)return;            
          }
          // '/' in the displayed week-ended date would act as a path separator, so the file name
          // uses the '-' form, giving "tsData_<date with dashes>.txt".
          outFilePathAndName = downloadDirPath + "/" +
          "tsData_" + weekEnded + ".txt";
          tsOutputWriter = null;
          try {
            tsOutputWriter = 
              new FileWriter(outFilePathAndName);
          } catch (IOException e1) {
            // FileWriter throws FileNotFoundException when the directory is gone. The stored path
            // is cleared and the loop asks for a directory again, until the user cancels the
            // chooser.
            if (e1 instanceof FileNotFoundException) {
              JOptionPane.showMessageDialog(null,
                  "Previously registered Download Directory doesn't exist");
              downloadDirPath = null;
              if (sendMsgAgent != null) sendMsgAgent.setTSDownloadDirPath(downloadDirPath);
              continue;
            } else {
              e1.printStackTrace();
              return;
            }
          }
          
          try {
            if (mode == TSpanelMode.EMPLOYEE) {
              // In EMPLOYEE mode emplList temporarily holds just this employee, so the same loop
              // serves both modes. It is set back to null after the loop.
              this.emplList = new StringPair[1];
              this.emplList[0] = new StringPair(this.lastName, this.firstName);
            }
            // emplList is null when the week's status reply listed no timesheets: nothing to write
            for (int i=0; emplList != null && i<emplList.length; i++) {
              ReqGetTSdata msg = new ReqGetTSdata();
              msg.firstName = emplList[i].b;
              msg.lastName = emplList[i].a;
              msg.weekNum = this.weekNum; msg.year = this.year;
              msg.scope = ReqGetTSdata.Scope.ONE_WEEK;
              if (sendMsgAgent != null) {
                // The context is set before every request so that the response is written to
                // tsOutputWriter.
                sendMsgAgent.setTransactionContext(TSadminApplet.TransactionContext.WEEK_TS_DOWNLOAD);
                sendMsgAgent.SendMessageHandleResponseFromServer(msg);
              }

            } // end for i = 0..empList.length - 1
            if (mode == TSpanelMode.EMPLOYEE) this.emplList = null;
            // The writer is closed right after the request loop, so each response must have been
            // written by the time the send call returns.
            tsOutputWriter.flush();
            tsOutputWriter.close();
            
            JOptionPane.showMessageDialog(null,"Download Complete.\r\nWrote file "
            +outFilePathAndName);
            return;
          } catch (IOException e1) {
            e1.printStackTrace();
            return;
          }
        } // end for(;;)
      } // end if(btnDownloadHours)'s actionPerformed() is responding
          
      if (src == btnDownloadHoursAllWeeks) {
        int result = JOptionPane.showConfirmDialog (null,"Are you sure?");
        if (result != JOptionPane.OK_OPTION)
          return;
        downloadTimesheets_AllWeeks();
      } else {
        if (src == btnChooseDir) {
          getUserDownloadDirChoice();
        } else if (src == btnDeleteRecs) {
          DlgMaint d=new DlgMaint(this);
          d.setVisible(true);
        } else if (src == this.btnImportRecs) {
          importTimesheetDataFromTextFile();
        }
      }
    } // end not week/combo selection
  } // end actionPerformed()
  
  
  void processMsgFromServer_ContextWeekTSupload(ReqGetTSdataResp msg) { // NOP for now

  }
  
  boolean readOneSegmentFromTStextFileAndStore() {
    sendMsgAgent.setTransactionContext(
        TSadminApplet.TransactionContext.UNSPECIFIED);
    try {
      ReqSetTSdata tsSetMsg = new ReqSetTSdata();
      
      // 1 stops the whole import without the count dialog. 0 shows the count and stops. 2 with a
      // name sends the segment. Any other result reads the next segment.
      int result = readTStextFile(tsSetMsg);
      if (result == 1) {
        System.out.println("Error in readTStextFile: " + tsSetMsg.weekNum);
        return true;
      }
      if (result != 2 || tsSetMsg.lastName == null) {
        if  (result == 0) {
           JOptionPane.showMessageDialog(null,
                    " "+nTsReadFromTextFile+" timesheet records were imported",
                    null, JOptionPane.INFORMATION_MESSAGE);
           return true;
        }
        return false; // try another segment, if any
      }
      
      sendMsgAgent.setTransactionContext(
          TSadminApplet.TransactionContext.WEEK_TS_UPLOAD);
      
      sendMsgAgent.SendMessageHandleResponseFromServer(tsSetMsg);
      // Counts only segments handed to the agent; it is reset to 0 at the start of each import.
      nTsReadFromTextFile++;
    } catch (FileNotFoundException e2) {
      e2.printStackTrace();
      return true;
    }
      
    return false;
  }
  
  void importTimesheetDataFromTextFile() {
    // read timesheet segments from the import file and send each to the server
    if (sendMsgAgent != null) {
      sendMsgAgent.setTransactionContext(
          TSadminApplet.TransactionContext.WEEK_TS_UPLOAD);
      int result = JOptionPane.showConfirmDialog (null,
       "Are you sure want to import records into the Timesheet DB from file timesheetDataToImport.txt?\r\n\r\n"+
       "Note that this operation can wipe out existing Timesheet record entries");
       
      if (result != JOptionPane.OK_OPTION)
        return;
      boolean downDirChosen;
      if (downloadDirPath == null) {
        downDirChosen = getUserDownloadDirChoice();
        if (!downDirChosen) return;
      }
      nTsReadFromTextFile = 0;
      boolean done=false;

      // The import file name is fixed, and it is always read from the download directory.
      String filename = downloadDirPath+"/" + "timesheetDataToImport.txt";
      // Sets the shared static Scanner; readTStextFile reads from it, so this call must come
      // first.
      if (!initReadTStextFile(filename)) {
        JOptionPane.showMessageDialog(null, "Unable to open file "+ filename);
        return;
      }
      // Loops until readOneSegmentFromTStextFileAndStore reports done: end of file, a bad segment,
      // or a read failure.
      while (!done)
        done = readOneSegmentFromTStextFileAndStore();
      TStextFileReader_scanner.close(); // closes the import file too
    } else System.out.println(" Internal error: sendMsgAgent is null");
  }
  
  private boolean getUserDownloadDirChoice() {
    int returnVal;
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new java.io.File("."));
    if (downloadDirPath != null)
        chooser.setCurrentDirectory(new java.io.File(downloadDirPath));
    chooser.setDialogTitle("Set the Directory for the File Download");
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    
    returnVal = chooser.showDialog(this, "OK");
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File dirSelected = chooser.getSelectedFile();
      downloadDirPath = dirSelected.getPath();
      System.out.println("selected: " + downloadDirPath);
      // Only ADMIN mode passes the chosen directory to the agent.
      if (sendMsgAgent != null && mode == TSpanelMode.ADMIN)
        sendMsgAgent.setTSDownloadDirPath(downloadDirPath);
      return true;
    } else {
      return false;
    }
  }
 
  private boolean validateData() { // check all data values for LAC/subtask auths and max. total hrs
    boolean valid=true;
    this.validationErrMsg = "";
    
    int overallSum=0;
    
    // Leave rows add to the overall total but skip the authorization check. Every other row must
    // match an authorized LAC/subtask, and its week total must not exceed that pair's maximum.
    for (int i=0; i<tb1.getRowCount(); i++) {
      boolean found;
      
      LAC_subtask_weekHrs lsw = tb1.getRow(i);
      overallSum += sumOf7(lsw.hrs);
      // check whether this row is a standard holiday/annual/sick leave row;
      if (lsw.lac.equals("AL")) continue;
      if (lsw.lac.equals("HOL")) continue;
      if (lsw.lac.equals("SL")) continue;
      
      // this is an "other" row; make sure the LAC/subtask combo is found,
      
      found = false;
        for (int j=0; j<ttd_LACauths.getRowCount(); j++) {
          String lac = ttd_LACauths.get(j, 0);
          String subtask = ttd_LACauths.get(j, 1);
          int maxHrs = Integer.parseInt(ttd_LACauths.get(j, 2));
          if (lsw.lac.equals(lac) && lsw.subtask.equals(subtask)) {
            found = true;
            int totalHrs = sumOf7(lsw.hrs);
            if (totalHrs > maxHrs) {
              this.validationErrMsg += "LAC "+lac+",subtask "+subtask+" exceeds maxHrs permitted="+maxHrs+".\n";
              valid = false;
            } // end if(value in table cell is > current legal max for its row)
          } // end if(the userTable entry matches the current row in the approved table)
        } // end for j
        if (!found) {
          this.validationErrMsg += "Could not find " 
	        + "(LAC,subtask)=("+lsw.lac+","+lsw.subtask+") in the authorization list\n" ;
          valid = false;
	      } // end if(LAC/subtask row for the table entry wasn't found in LACauths table)
      
    } // end for i over rows of the table
    // The overall limit covers all rows, leave included.
    if (overallSum > this.maxTotalHrs) {
      this.validationErrMsg += "Total hours exceeds overall max. authorized hours="+maxTotalHrs+".\n";
      valid = false;
    }
    
    return valid;
  }
  
  public String getValidationErrMsg() {return validationErrMsg;}
  
  enum ChgPending {NONE, SAVE, SUBMIT, ACCEPT, RETURN};
  public void valueChanged(ListSelectionEvent e) {
    ListSelectionModel src = (ListSelectionModel) e.getSource();
            int row =src.getMinSelectionIndex();
            String text="";
            if (row >=0 ) {// nothing selected gives -1
              text = ttd_changes.get(row, 7);
            }
            this.chgComment_TF.setText(text);
  } // end valueChanged()
  
  void downloadTimesheets_AllWeeks() {
    OurDate dToday;
    boolean downDirChosen;
    String outFilePathAndName = null, todayStr;
    
    dToday = new OurDate();
    // The file is stamped with today's date rather than the week, and FileWriter truncates, so a
    // second download on the same day overwrites the first.
    todayStr = dToday.getStringMMDDYY();
    todayStr = todayStr.replace('/', '-');
    for ( ;  ;  ) { // retry if the download directory doesn't exist
      if (downloadDirPath == null) {
        downDirChosen = getUserDownloadDirChoice();
        if (!downDirChosen)return;            
      }
      if (mode == TSpanelMode.ADMIN)
        outFilePathAndName = downloadDirPath + "/" +
          "tsData_allEmployees_" + todayStr + ".txt";
      else
        outFilePathAndName = downloadDirPath + "/" +
          "tsData_" + firstName + "_" + lastName + "_" + todayStr + ".txt";
      tsOutputWriter = null;
      try {
        tsOutputWriter = 
          new FileWriter(outFilePathAndName);
      } catch (IOException e1) {
        if (e1 instanceof FileNotFoundException) {
          JOptionPane.showMessageDialog(null,
              "Previously registered Download Directory doesn't exist");
          downloadDirPath = null;
          if (sendMsgAgent != null) sendMsgAgent.setTSDownloadDirPath(downloadDirPath);
          continue;
        } else {
          e1.printStackTrace();
          return;
        }
      }
      
      try {
        if (mode == TSpanelMode.EMPLOYEE) {
          this.emplList = new StringPair[1];
          this.emplList[0] = new StringPair(this.lastName, this.firstName);
          tsOutputWriter.write("Start of all hours in "+this.year+" for "
              + this.firstName + " " + this.lastName+"\r\n");
        }
        for (int i=0; emplList != null && i<emplList.length; i++) {
          // request every week of the current year for this employee
          int week_=1;
          int year_=this.year;
          OurDate d_ = new OurDate();
          // Starts at week 1 of the displayed year and steps the week-end date 7 days at a time.
          // The week number is recomputed from the date, so week 53 is included only when that
          // year has one.
          d_.setToWeekEndNoThrow(year_, week_);
          
          while (year_ == this.year) {
            String weekEnded = d_.getStringMMDDYY();
            weekEnded_forDownload = weekEnded.replace('/', '-');
            ReqGetTSdata msg = new ReqGetTSdata();
            msg.firstName = emplList[i].b;
            msg.lastName = emplList[i].a;
            
            msg.weekNum = week_; msg.year = year_;
            msg.scope = ReqGetTSdata.Scope.ONE_WEEK;
            if (sendMsgAgent != null) {
              sendMsgAgent.setTransactionContext(TSadminApplet.TransactionContext.WEEK_TS_DOWNLOAD);
              sendMsgAgent.SendMessageHandleResponseFromServer(msg);
            }
            
            d_.setDayCode(d_.getDayCode() + 7); // advance a week
            year_ = d_.getYear();
            try {
              week_ = d_.getWeek();
            } catch (ParseException e) {
              e.printStackTrace();
            }
          } // end while()
        } // end for i = 0..empList.length - 1
        tsOutputWriter.flush();
        tsOutputWriter.close();
        if (mode == TSpanelMode.EMPLOYEE) {
          this.emplList = null;
        }
        JOptionPane.showMessageDialog(null,"Download Complete.\r\nWrote file "
        +outFilePathAndName);
        
      } catch (IOException e) {
        e.printStackTrace();
      }   
      return;
    } // end for(;;)
  }
  
  private class DlgMaint extends JDialog implements ActionListener {
    JTextField emplFirstName_TF, emplLastName_TF;
    JTextField firstWeekNum_TF, lastWeekNum_TF, year_TF;
    JButton btnDelete, btnDeleteAll;
    
    DlgMaint(JComponent locationComponent) {
      // Modal with no owner, so setVisible(true) in actionPerformed blocks until this dialog is
      // hidden.
      super((Dialog)null, "Timesheet Records Deletion", true);
      
      Container pane = this.getContentPane();
      pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
      
      JPanel hPanel1 = new JPanel();
      hPanel1.setLayout(new BoxLayout(hPanel1, BoxLayout.X_AXIS));
      pane.add(hPanel1);
      
      hPanel1.add(Box.createRigidArea(new Dimension(100, 10)));
      Dimension dimTFemp = new Dimension(72, 30);
      Dimension dimTF = new Dimension(36, 30);
      hPanel1.add(new JLabel("First Name", null, SwingConstants.LEFT));
      emplFirstName_TF = new JTextField(10);
      emplFirstName_TF.setMinimumSize(dimTFemp);
      emplFirstName_TF.setMaximumSize(dimTFemp);
      
      hPanel1.add(emplFirstName_TF);
      hPanel1.add(new JLabel("Last Name", null, SwingConstants.LEFT));
      emplLastName_TF = new JTextField(10);
      emplLastName_TF.setMinimumSize(dimTFemp);
      emplLastName_TF.setMaximumSize(dimTFemp);
      
      hPanel1.add(emplLastName_TF);
      hPanel1.add(new JLabel("First Week #", null, SwingConstants.LEFT));
      firstWeekNum_TF = new JTextField(4);
      firstWeekNum_TF.setMinimumSize(dimTF);
      firstWeekNum_TF.setMaximumSize(dimTF);
      hPanel1.add(firstWeekNum_TF);
      hPanel1.add(new JLabel("Last Week #", null, SwingConstants.LEFT));
      lastWeekNum_TF = new JTextField(4);
      lastWeekNum_TF.setMinimumSize(dimTF);
      lastWeekNum_TF.setMaximumSize(dimTF);
      hPanel1.add(lastWeekNum_TF);
      hPanel1.add(new JLabel("Year (4 digits)", null, SwingConstants.LEFT));
      year_TF = new JTextField(6);
      year_TF.setMinimumSize(dimTF);
      year_TF.setMaximumSize(dimTF);
      
      hPanel1.add(year_TF);
      JPanel hPanel2 = new JPanel();
      hPanel2.setLayout(new BoxLayout(hPanel2, BoxLayout.X_AXIS));
      pane.add(hPanel2);

      btnDelete = new JButton("Delete the specified records");
      hPanel2.add(btnDelete);
      btnDelete.addActionListener(this);

      Dimension filler2_dim =  new Dimension(72,30);
      Filler filler2 = new Filler(filler2_dim, filler2_dim, filler2_dim);
      hPanel2.add(filler2);
      
      btnDeleteAll = new JButton("Delete ALL records for this person");
      hPanel2.add(btnDeleteAll);
      btnDeleteAll.addActionListener(this);

      pane.add(Box.createRigidArea(new Dimension(100, 100)), BorderLayout.PAGE_END);

      this.pack();
      this.setLocationRelativeTo(locationComponent);
    }

    public void actionPerformed(ActionEvent e) {
      Object src=e.getSource();
      if (src == btnDelete || src == btnDeleteAll) {
        int result = JOptionPane.showConfirmDialog (null,
            "Are you sure you want to delete those Timesheet records??");
        if (result == JOptionPane.OK_OPTION) {
          System.out.println("Sire, you said: delete some Timesheet records");
          ReqDeleteTSdata msg =new ReqDeleteTSdata();
          msg.firstName = emplFirstName_TF.getText(); msg.lastName = emplLastName_TF.getText();
          // Only the single-range delete reads the week and year fields; "Delete ALL" uses just
          // the names, taken as typed.
          if (src == btnDelete) {
            msg.scope = ReqDeleteTSdata.Scope.WEEKS_IN_ONE_YEAR;
            try {
              msg.firstWeekNum = Integer.parseInt(firstWeekNum_TF.getText());
              msg.lastWeekNum = Integer.parseInt(lastWeekNum_TF.getText());
              msg.year = Integer.parseInt(year_TF.getText());
            } catch (NumberFormatException e1) {
              JOptionPane.showMessageDialog(null,
                  "One of the weeks, or the year, isn't a number");
              return;
            }
          } else msg.scope = ReqDeleteTSdata.Scope.ALL;
          if (sendMsgAgent != null)
            sendMsgAgent.SendMessageHandleResponseFromServer(msg);
        } // end if()
        // The dialog closes after a send or a cancel; a non-numeric entry returns first and leaves
        // it open.
        this.setVisible(false);
      }
        
    } // end actionPerformed()
  } // end private class() dlgMaint
} // end TSpanel class
