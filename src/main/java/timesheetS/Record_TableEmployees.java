/*
 * Serializable employee record; TSadminServlet compares its password field against the login
 * candidates.
 */
package timesheetS;

import java.io.Serializable;

public class Record_TableEmployees implements Serializable
{
  public int employeeNum;
  public int holidayHrs;
  public String lastName;
  public String firstName;
  public String password;

  Record_TableEmployees() {  }
}
