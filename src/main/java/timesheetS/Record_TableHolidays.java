/*
 * Serializable record holding a single day code for one holiday.
 */
package timesheetS;

import java.io.Serializable;

public class Record_TableHolidays implements Serializable
{
  int dayCode;

  Record_TableHolidays() {  }
}
