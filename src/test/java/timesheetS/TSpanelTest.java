package timesheetS;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.junit.Test;

import utils.OurDate;
import utils.OurDateTime;
import utils.TextTableDisplayer;

public class TSpanelTest
{
  static TSchgDesc change(int row, int col)
  {
    TSchgDesc cd = new TSchgDesc();
    cd.chgCode = TSchgDesc.ChgCode.WRONG_ROW;
    cd.dateTime = new OurDateTime();
    cd.cellCode = (short) (9 * row + col); // as MyTableModel.setValueAt records it
    cd.oldValStr = "a";
    cd.newValStr = "b";
    cd.agent = 1;
    return cd;
  }

  static TSpanel employeePanel(SendMsgAgent applet)
  {
    Dimension dim = new Dimension(160, 50);
    TextTableDisplayer holidays = new TextTableDisplayer(true, 1, new boolean[] {false, true}, "Holidays Table",
        dim, dim, 200, new String[] {"#", "Date"});
    return new TSpanel(TSpanel.TSpanelMode.EMPLOYEE, false, "Wood", "Ed", applet, 2, 2008, holidays, new HashMap());
  }

  /** Ed's week as the server sends it: authorized for L1, with a stored row for each LAC given */
  static Msgs_adminResp.ReqGetTSdataResp storedWeek(String... lacs)
  {
    Msgs_adminResp.ReqGetTSdataResp week = new Msgs_adminResp.ReqGetTSdataResp();
    week.firstName = "Ed";
    week.lastName = "Wood";
    week.rca = new Record_ComposedAuth();
    week.rca.maxTotalHrs = 100;
    LAC_subtask_weekHrs auth = new LAC_subtask_weekHrs();
    auth.lac = "L1";
    auth.subtask = "";
    auth.hrs[0] = 40;
    week.rca.v.add(auth);
    Record_TableMain rtm = new Record_TableMain();
    for (String lac : lacs)
    {
      LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
      lsw.lac = lac;
      rtm.v.add(lsw);
    }
    week.v.add(rtm);
    return week;
  }

  @Test
  public void downloadWritesTheChangedCellsRowAndColumnAndImportReadsItBack() throws Exception
  {
    OurDate.initStatics();
    OurDateTime.initStatics();
    Msgs_adminResp.ReqGetTSdataResp msg = new Msgs_adminResp.ReqGetTSdataResp();
    msg.firstName = "Ed";
    msg.lastName = "Wood";
    msg.year = 2008;
    msg.weekNum = 2;
    Record_TableMain rtm = new Record_TableMain();
    rtm.lastEmplActionDate = rtm.lastAdminActionDate = new Date(); // as the database gives them
    LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
    lsw.lac = "L1";
    lsw.hrs[2] = 8;
    rtm.v.add(lsw);
    rtm.v_chgs.add(change(4, 0)); // the LAC column of the fifth row
    rtm.v_chgs.add(change(0, 8)); // Friday of the first row
    msg.v.add(rtm);
    File f = File.createTempFile("tsData", ".txt");
    try (FileWriter w = new FileWriter(f))
    {  TSpanel.writeTStextFile(w, msg);  }
    String text = Files.readString(f.toPath());
    assertTrue(text, text.contains("Supv row 5 col 1 was a is b"));
    assertTrue(text, text.contains("Supv row 1 col 9 was a is b"));
    // the import reads the rows and skips the Change Log
    assertTrue(TSpanel.initReadTStextFile(f.getPath()));
    Msgs_admin.ReqSetTSdata back = new Msgs_admin.ReqSetTSdata();
    assertEquals(2, TSpanel.readTStextFile(back));
    assertEquals(1, back.rtm.v.size());
    assertEquals(8, back.rtm.v.get(0).hrs[2]);
  }

  @Test
  public void aChangeJustAfterMidnightInSummerTimeKeepsItsDate() throws Exception
  {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    try
    {
      OurDateTime.initStatics();
      OurDateTime t = new OurDateTime("07/01/26 00:30");
      assertEquals("07/01/26", t.getStringMMDDYY());
      assertEquals("07/01/26 00:30", t.getStringMMDDYYhhmm());
    }
    finally
    {
      TimeZone.setDefault(zone);
      OurDateTime.initStatics();
    }
  }

  @Test
  public void totalsRowSumsTheColumnsAbove()
  {
    TSpanel_TableAndButtons tb = new TSpanel_TableAndButtons(null, TSpanel.TSpanelMode.ADMIN, true, "", (byte) 1);
    LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
    lsw.hrs = new int[] {1, 2, 3, 4, 5, 6, 7};
    tb.setRow(0, lsw);
    tb.addRow();
    tb.setRow(4, lsw);
    assertEquals(tb.dataModel.getColumnCount(), tb.table2_totals.getColumnCount());
    assertEquals("", tb.table2_totals.getValueAt(0, 1));
    assertEquals(2, tb.table2_totals.getValueAt(0, 2));
    assertEquals(14, tb.table2_totals.getValueAt(0, 8));
    assertEquals(56, tb.table2_totals.getValueAt(0, 9));
    assertFalse(tb.table2_totals.isCellEditable(0, 2));
    for (int i = 0; i < 12; i++)
      tb.addRow();
    // every row can be scrolled to
    assertEquals(tb.table1.getRowCount() * tb.table1.getRowHeight(), tb.table1.getPreferredSize().height);
  }

  @Test
  public void saveAfterADownloadIsDisplayedAndKeepsTheChangeHistory()
  {
    OurDate.initStatics();
    OurDateTime.initStatics();
    // where a download leaves the context
    TSadminApplet.TransactionContext[] context = {TSadminApplet.TransactionContext.WEEK_TS_DOWNLOAD};
    TSpanel[] panel = new TSpanel[1];
    // stands in for the applet: the reply is displayed only in the UNSPECIFIED context, and the
    // display loads the stored change list into the table (processMsgFromServer_ContextUnspecd)
    SendMsgAgent applet = new SendMsgAgent()
    {
      public void setTransactionContext(TSadminApplet.TransactionContext value) {  context[0] = value;  }
      public void setTSDownloadDirPath(String fromWhere) {  }
      public void SendMessageHandleResponseFromServer(Msgs_admin msg)
      {
        assertEquals(TSadminApplet.TransactionContext.UNSPECIFIED, context[0]);
        Record_TableMain stored = ((Msgs_admin.ReqSetTSdata) msg).rtm;
        assertEquals(Record_TableMain.TSstatus.IN_PROG, stored.status);
        assertEquals(1, stored.v_chgs.size());
        panel[0].tb1.dataModel.set_v_chgs(stored.v_chgs);
      }
    };
    panel[0] = employeePanel(applet);
    // the week as stored, with one change, displayed before the download
    Msgs_adminResp.ReqGetTSdataResp week = storedWeek();
    week.v.get(0).status = Record_TableMain.TSstatus.RETURNED;
    week.v.get(0).v_chgs.add(change(3, 4));
    panel[0].processMsgFromServer_ContextUnspecd(week);
    panel[0].actionPerformed(new ActionEvent(panel[0].saveBtn, ActionEvent.ACTION_PERFORMED, "Save"));
    assertEquals(1, panel[0].tb1.dataModel.get_v_chgs().size()); // what the next Save or Submit sends
  }

  /** the layout passes that follow revalidate calls in a window: on the event thread, after the calls
   *  queued before them, until the resize events of a pass invalidate nothing more */
  static void layOut(Container c) throws Exception
  {
    do
    {
      SwingUtilities.invokeAndWait(c::validate);
      SwingUtilities.invokeAndWait(() -> {});
    }
    while (!c.isValid());
  }

  @Test
  public void aLoadedWeekIsLaidOutToItsLastRow() throws Exception
  {
    OurDate.initStatics();
    OurDateTime.initStatics();
    TSpanel panel = employeePanel(null);
    panel.addNotify(); // as in a window: a layout pass lays out only what was invalidated
    panel.setSize(800, 800);
    layOut(panel);
    panel.processMsgFromServer_ContextUnspecd(storedWeek("L1", "P7", "L2", "L3", "L4"));
    layOut(panel);
    assertEquals(8, panel.tb1.table1.getRowCount());
    assertEquals(8 * panel.tb1.table1.getRowHeight(), panel.tb1.table1.getHeight());
  }
}
