package timesheetS;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

import utils.OurDate;
import utils.OurDateTime;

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

  @Test
  public void downloadWritesTheChangedCellsRowAndColumn() throws Exception
  {
    OurDate.initStatics();
    OurDateTime.initStatics();
    Msgs_adminResp.ReqGetTSdataResp msg = new Msgs_adminResp.ReqGetTSdataResp();
    msg.firstName = "Ed";
    msg.lastName = "Wood";
    msg.year = 2008;
    msg.weekNum = 2;
    Record_TableMain rtm = new Record_TableMain();
    rtm.v_chgs.add(change(4, 0)); // the LAC column of the fifth row
    rtm.v_chgs.add(change(0, 8)); // Friday of the first row
    msg.v.add(rtm);
    File f = File.createTempFile("tsData", ".txt");
    try (FileWriter w = new FileWriter(f))
    {  TSpanel.writeTStextFile(w, msg);  }
    String text = Files.readString(f.toPath());
    assertTrue(text, text.contains("Supv row 5 col 1 was a is b"));
    assertTrue(text, text.contains("Supv row 1 col 9 was a is b"));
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
  }
}
