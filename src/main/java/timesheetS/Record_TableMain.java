package timesheetS;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class Record_TableMain implements Serializable
{  
  enum TSstatus {FRESH, IN_PROG, SUBMITTED, ACCEPTED, RETURNED}
  TSstatus status; //these are ordinal numbers, in order from 0 up
  byte submitCount; //number of times the timesheet was submitted
  byte approvedCount; //number of times the timesheet was approved
  Date lastEmplActionDate;
  Date lastAdminActionDate;
  
  public Vector<LAC_subtask_weekHrs> v = new Vector<LAC_subtask_weekHrs>();
  public Vector<TSchgDesc> v_chgs = new Vector<TSchgDesc>(); //list of changes, if any

  public Record_TableMain()
  {
    status = TSstatus.FRESH;
    lastEmplActionDate = new java.sql.Date(0);
    lastAdminActionDate = new java.sql.Date(0);
  }
  
}
