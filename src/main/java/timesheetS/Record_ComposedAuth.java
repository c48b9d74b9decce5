/*
 * Serializable record of a person's name, a day-code range, the maximum total hours and a vector
 * of LAC_subtask_weekHrs entries.
 */
package timesheetS;

import java.io.Serializable;
import java.util.Vector;

public class Record_ComposedAuth implements Serializable
{ 
  public String lastName;
  public String firstName;
  int startDayCode, endDayCode;
  public int maxTotalHrs; //as given in the Authorizations table
  public Vector<LAC_subtask_weekHrs> v = new Vector<LAC_subtask_weekHrs>();

  Record_ComposedAuth() {  }
}
