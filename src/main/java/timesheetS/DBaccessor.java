/*
 * Serves each admin request against an embedded H2 database. A single shared instance holds at
 * most one JDBC connection, to the nominal database, opened with auto-commit off. Most Process
 * overloads build their SQL through prepare, update and select inside run, which commits on
 * success or rolls back and flags the reply. Refusals are thrown as SQLExceptions so their text
 * reaches the reply unchanged. Row readers turn result rows into the records the replies carry,
 * and some of them run a second query for child rows. Operations on whole database files are
 * refused while a connection is open.
 */
package timesheetS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletContext;

import utils.OurDate;
import utils.OurDateTime;

/** The servlet's database layer: one embedded H2 database per name, kept as files in the
 *  folder named by the web.xml context-param dbFolder; timesheetDB is the nominal one, the
 *  one that the requests work on.  Each Msgs_admin request has its Process overload here.
 *  Requests may come from several applets at once, so they are served one at a time.
 */
public class DBaccessor
{
  /**
   * Name of the database that connect opens and that COPY_CURRENT, RENAME_CURRENT and
   * RENAME_TO_CURRENT treat as the current one; also the target of CREATE_FRESH when no name is
   * given.
   */
  static final String NOMINAL = "timesheetDB";
  /**
   * Kept apart from TABLES so the pay maintenance drop-and-recreate builds the same schema as a
   * fresh database. The key on the two names and the date_time text lets an upload with the same
   * date and time replace a record; at_msec, yr and wk are derived from date_time at upload.
   */
  static final String PAY_TABLE =
    "CREATE TABLE IF NOT EXISTS pay_info (last_name VARCHAR, first_name VARCHAR, date_time VARCHAR,"
      + " at_msec BIGINT, yr INT, wk INT, gross_pay INT, salred INT, fitax INT, sltax INT, fica INT,"
      + " medicare INT, caf_hlth INT, caf_dep INT, exp_reim INT, dep_reim INT, chk_amt INT,"
      + " paid_hrs INT, pay_adjust INT, pay_comment VARCHAR, event_type VARCHAR,"
      + " PRIMARY KEY (last_name, first_name, date_time))";
  /**
   * Every statement is CREATE TABLE IF NOT EXISTS, so running the list on a database that already
   * has some tables adds only the missing ones and keeps existing rows; CREATE_FRESH and
   * ReqTableMgmt both run it.
   */
  static final String[] TABLES = {
    "CREATE TABLE IF NOT EXISTS employees (employee_num INT PRIMARY KEY, last_name VARCHAR NOT NULL,"
      + " first_name VARCHAR NOT NULL, password VARCHAR, holiday_hrs INT, UNIQUE (last_name, first_name))",
    "CREATE TABLE IF NOT EXISTS auths (employee_num INT, start_day INT, end_day INT, max_total_hrs INT,"
      + " PRIMARY KEY (employee_num, start_day))",
    "CREATE TABLE IF NOT EXISTS auth_lacs (employee_num INT, start_day INT, idx INT, lac VARCHAR,"
      + " subtask VARCHAR, max_hrs INT)",
    "CREATE TABLE IF NOT EXISTS holidays (day_code INT PRIMARY KEY)",
    "CREATE TABLE IF NOT EXISTS timesheets (employee_num INT, yr INT, wk INT, status VARCHAR,"
      + " submit_count INT, approved_count INT, last_empl_action BIGINT, last_admin_action BIGINT,"
      + " changes VARBINARY, PRIMARY KEY (employee_num, yr, wk))",
    "CREATE TABLE IF NOT EXISTS ts_rows (employee_num INT, yr INT, wk INT, idx INT, lac VARCHAR,"
      + " subtask VARCHAR, h0 INT, h1 INT, h2 INT, h3 INT, h4 INT, h5 INT, h6 INT)",
    PAY_TABLE,
    "CREATE TABLE IF NOT EXISTS admin_prefs (id INT PRIMARY KEY, ts_download_dir VARCHAR,"
      + " pay_exchange_dir VARCHAR)",
  };

  /**
   * Built once by GetInstance and never replaced.
   */
  private static DBaccessor instance;
  ServletContext sc;
  File dbFolder;
  /**
   * Open connection to the nominal database, or null while released; null is the not-connected
   * state, and prepare refuses every statement then.
   */
  Connection conn;

  /**
   * Work handed to run; any exception it throws aborts the request's transaction.
   */
  interface Job { void run() throws Exception; }
  /**
   * Turns the current row of a result set into one element of the vector that select returns.
   */
  interface RowReader<T> { T read(ResultSet rs) throws Exception; }

  //----------------------------
  //  GetInstance
  //----------------------------
  public static synchronized DBaccessor GetInstance(ServletContext sc)
  {
    // Synchronized so two first requests cannot build two instances; the context of the first call
    // is the one kept.
    if (instance == null)
      instance = new DBaccessor(sc);
    return instance;
  }

  DBaccessor(ServletContext sc_)
  {
    sc = sc_;
    String folder = sc.getInitParameter("dbFolder");
    // Without the context-param the folder is db relative to the process working directory; it is
    // made absolute so the log and the JDBC URL show a full path.
    dbFolder = new File(folder == null ? "db" : folder).getAbsoluteFile();
    // Creates the folder and its parents if missing; an existing folder is left as it is.
    dbFolder.mkdirs();
    sc.log("DBaccessor: database folder " + dbFolder);
  }

  //----------------------------
  //  connect, disconnect
  //----------------------------
  public synchronized boolean connect()
  {
    // Calling connect while connected does nothing and reports success.
    if (conn != null)
      return true;
    // Checked first because IFEXISTS=TRUE makes H2 refuse to create a missing database; the check
    // gives a logged reason and a plain false instead of an exception.
    if (!dbFile(NOMINAL).exists())
    {
      sc.log("DBaccessor: no database " + NOMINAL + " in " + dbFolder);
      return false;
    }
    try
    {
      conn = open(NOMINAL, ";IFEXISTS=TRUE");
      // With auto-commit off, all statements of one request form a single transaction that run
      // commits or rolls back.
      conn.setAutoCommit(false);
    }
    catch (SQLException e)
    {
      sc.log("DBaccessor: connect failed", e);
      conn = null;
    }
    return conn != null;
  }

  public synchronized void disconnect()
  {
    if (conn == null)
      return;
    try { conn.close(); }
    catch (SQLException e) { sc.log("DBaccessor: disconnect failed", e); }
    // Cleared even when close fails, so a later connect opens a new connection.
    conn = null;
  }

  public synchronized boolean connected()
  {  return conn != null;  }

  /**
   * options is appended to the URL: connect passes IFEXISTS=TRUE, while CREATE_FRESH passes an
   * empty string so H2 creates the file.
   */
  Connection open(String dbName, String options) throws SQLException
  {  return DriverManager.getConnection("jdbc:h2:file:" + new File(dbFolder, dbName) + options, "sa", "");  }

  /**
   * H2 stores a file database as its name plus .mv.db; existence checks and the file operations
   * use this path, e.g. timesheetDB maps to timesheetDB.mv.db in the folder.
   */
  File dbFile(String dbName)
  {  return new File(dbFolder, dbName + ".mv.db");  }

  //----------------------------
  //  helpers
  //----------------------------
  /** runs job; a failure, or a refusal thrown as an exception, becomes the reply's error */
  Msgs_adminResp run(Msgs_adminResp resp, Job job)
  {
    try
    {
      job.run();
      // Commits only when a connection is open; file operations run while released have nothing to
      // commit.
      if (conn != null)
        conn.commit();
    }
    catch (Exception e)
    {
      resp.error = true;
      // A refusal is an SQLException, so its message is shown alone; other failures, such as a
      // NumberFormatException from a year string, keep their class name through toString.
      resp.s = e instanceof SQLException ? e.getMessage() : e.toString();
      // The rollback undoes any statements the job ran before failing, so a request that fails
      // partway leaves none of its rows.
      try { if (conn != null) conn.rollback(); }
      catch (SQLException e1) { sc.log("DBaccessor: rollback failed", e1); }
    }
    return resp;
  }

  /**
   * Refusals use SQLException so run reports them through getMessage, without a class-name prefix.
   */
  static SQLException refusal(String s)
  {  return new SQLException(s);  }

  PreparedStatement prepare(String sql, Object... params) throws SQLException
  {
    // Every statement passes through here, so any request made while released fails with this
    // message.
    if (conn == null)
      throw refusal("Not connected to timesheetdB");
    PreparedStatement ps = conn.prepareStatement(sql);
    // Parameters bind in order to the ? marks, which JDBC numbers from 1; setObject takes the
    // Integer, String, Long, Boolean and byte[] values the callers pass.
    for (int i = 0; i < params.length; i++)
      ps.setObject(i + 1, params[i]);
    return ps;
  }

  int update(String sql, Object... params) throws SQLException
  {
    try (PreparedStatement ps = prepare(sql, params))
    {  return ps.executeUpdate();  }
  }

  <T> Vector<T> select(RowReader<T> reader, String sql, Object... params) throws Exception
  {
    Vector<T> v = new Vector<T>();
    // Statement and result set both close on exit, even when the reader throws.
    try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery())
    {
      while (rs.next())
        v.add(reader.read(rs));
    }
    return v;
  }

  /** the employee's number, refusing an unknown name */
  int knownEmployee(String firstName, String lastName) throws SQLException
  {
    int employeeNum = getEmployeeNum(firstName, lastName);
    // getEmployeeNum yields 0 both for no match and for any failure, so any number below 1 counts
    // as unknown.
    if (employeeNum < 1)
      throw refusal("Unknown employee " + firstName + " " + lastName);
    return employeeNum;
  }

  /** day codes of the first and last day of a week */
  static int[] weekDays(int year, int weekNum) throws SQLException
  {
    OurDate d = new OurDate(0);
    try
    {
      // Moves the date to the first day of the given week; a ParseException from it becomes a
      // refusal.
      d.setToWeekStart(year, weekNum);
      // Day codes count whole days, so the last day is the first plus 6; e.g. a week starting at
      // day code 5000 gives {5000, 5006}.
      return new int[] {d.getDayCode(), d.getDayCode() + 6};
    }
    catch (ParseException e) { throw refusal("Bad year " + year); }
  }

  /**
   * Used by both employee lists: one selects whole employee rows, the other distinct name pairs
   * from pay_info.
   */
  static StringPair namePair(ResultSet rs) throws SQLException
  {  return new StringPair(rs.getString("last_name"), rs.getString("first_name"));  }

  //----------------------------
  //  employees
  //----------------------------
  public synchronized int getEmployeeNum(String firstName, String lastName)
  {
    try
    {
      // The UNIQUE name constraint allows at most one row, so the first element is the answer.
      Vector<Integer> v = select(rs -> rs.getInt(1),
          "SELECT employee_num FROM employees WHERE first_name = ? AND last_name = ?", firstName, lastName);
      return v.isEmpty() ? 0 : v.get(0);
    }
    catch (Exception e) { return 0; }
  }

  public synchronized Record_TableEmployees getRecord_TableEmployees(int employeeNum)
  {
    try
    {
      Vector<Record_TableEmployees> v = select(DBaccessor::employee,
          "SELECT * FROM employees WHERE employee_num = ?", employeeNum);
      // Null both for a number with no row and for any failure, including no connection.
      return v.isEmpty() ? null : v.get(0);
    }
    catch (Exception e) { return null; }
  }

  static Record_TableEmployees employee(ResultSet rs) throws SQLException
  {
    Record_TableEmployees r = new Record_TableEmployees();
    r.employeeNum = rs.getInt("employee_num");
    r.lastName = rs.getString("last_name");
    r.firstName = rs.getString("first_name");
    r.password = rs.getString("password");
    r.holidayHrs = rs.getInt("holiday_hrs");
    return r;
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqSendEmployeeTable msg)
  {
    Msgs_adminResp.EmployeesDownload resp = new Msgs_adminResp.EmployeesDownload();
    return run(resp, () -> {
      resp.v = select(DBaccessor::employee, "SELECT * FROM employees ORDER BY employee_num");
      resp.s = resp.v.size() + " employees";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqAddEmployee msg)
  {
    Msgs_adminResp.EmployeeTableResponse resp = new Msgs_adminResp.EmployeeTableResponse();
    return run(resp, () -> {
      // Both uniqueness rules are checked first so the reply names the conflict instead of
      // carrying a constraint error; the helper calls re-enter this object's lock on the same
      // thread.
      if (getRecord_TableEmployees(msg.employeeNum) != null)
        throw refusal("Employee number " + msg.employeeNum + " is already in use");
      if (getEmployeeNum(msg.firstName, msg.lastName) > 0)
        throw refusal("Employee " + msg.firstName + " " + msg.lastName + " is already there");
      // Values follow the column order of the employees table.
      update("INSERT INTO employees VALUES (?, ?, ?, ?, ?)",
          msg.employeeNum, msg.lastName, msg.firstName, msg.password, msg.holidayHrs);
      resp.s = "Added employee " + msg.firstName + " " + msg.lastName;
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqDeleteEmployee msg)
  {
    Msgs_adminResp.EmployeeTableResponse resp = new Msgs_adminResp.EmployeeTableResponse();
    return run(resp, () -> {
      int employeeNum = knownEmployee(msg.firstName, msg.lastName);
      // The employee's authorizations and their LAC rows go with it, so a new employee given the
      // same number starts with none; timesheets and pay records are not touched.
      update("DELETE FROM auth_lacs WHERE employee_num = ?", employeeNum);
      update("DELETE FROM auths WHERE employee_num = ?", employeeNum);
      update("DELETE FROM employees WHERE employee_num = ?", employeeNum);
      resp.s = "Deleted employee " + msg.firstName + " " + msg.lastName;
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqModifyEmployee msg)
  {
    Msgs_adminResp.EmployeeTableResponse resp = new Msgs_adminResp.EmployeeTableResponse();
    return run(resp, () -> {
      int employeeNum = knownEmployee(msg.firstName, msg.lastName);
      // Only password and holiday hours change; the names locate the row and the number stays.
      update("UPDATE employees SET password = ?, holiday_hrs = ? WHERE employee_num = ?",
          msg.password, msg.holidayHrs, employeeNum);
      resp.s = "Modified employee " + msg.firstName + " " + msg.lastName;
    });
  }

  //----------------------------
  //  authorizations
  //----------------------------
  /** an authorization row with its LAC/subtask rows, their max hours in hrs[0] */
  Record_ComposedAuth auth(ResultSet rs) throws Exception
  {
    Record_ComposedAuth r = new Record_ComposedAuth();
    r.startDayCode = rs.getInt("start_day");
    r.endDayCode = rs.getInt("end_day");
    r.maxTotalHrs = rs.getInt("max_total_hrs");
    // A second query runs on the same connection while the outer result set is still open,
    // fetching this authorization's LAC rows by employee and start day in idx order; each row's
    // max hours go into hrs[0].
    r.v = select(rs1 -> {
          LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
          lsw.lac = rs1.getString("lac");
          lsw.subtask = rs1.getString("subtask");
          lsw.hrs[0] = rs1.getInt("max_hrs");
          return lsw;
        }, "SELECT * FROM auth_lacs WHERE employee_num = ? AND start_day = ? ORDER BY idx",
        rs.getInt("employee_num"), r.startDayCode);
    return r;
  }

  Vector<Record_ComposedAuth> auths(String firstName, String lastName, String where, Object... params)
      throws Exception
  {
    // where is appended after the employee condition, so params starts with the employee number
    // and then fills where's own marks, as fillTSdata does; rows come back by start day.
    Vector<Record_ComposedAuth> v = select(this::auth,
        "SELECT * FROM auths WHERE employee_num = ?" + where + " ORDER BY start_day", params);
    // The auths table holds only numbers, so the names come from the caller.
    for (Record_ComposedAuth r : v)
    {
      r.firstName = firstName;
      r.lastName = lastName;
    }
    return v;
  }

  int deleteAuth(int employeeNum, int startDayCode) throws SQLException
  {
    // LAC rows go first, both within the caller's transaction; the return value counts auths rows
    // removed, 0 or 1 given the key on employee and start day.
    update("DELETE FROM auth_lacs WHERE employee_num = ? AND start_day = ?", employeeNum, startDayCode);
    return update("DELETE FROM auths WHERE employee_num = ? AND start_day = ?", employeeNum, startDayCode);
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqSendAuthsTableSubset msg)
  {
    Msgs_adminResp.AuthsSubsetDownload resp = new Msgs_adminResp.AuthsSubsetDownload();
    return run(resp, () -> {
      int employeeNum = knownEmployee(msg.firstName, msg.lastName);
      resp.v = auths(msg.firstName, msg.lastName, "", employeeNum);
      resp.s = resp.v.size() + " authorizations";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqAddAuth msg)
  {
    Msgs_adminResp.AuthTableResponse resp = new Msgs_adminResp.AuthTableResponse();
    // Set before run so the reply carries the record even when the request is refused.
    resp.r = msg.r;
    return run(resp, () -> {
      Record_ComposedAuth r = msg.r;
      int employeeNum = knownEmployee(r.firstName, r.lastName);
      if (r.endDayCode < r.startDayCode)
        throw refusal("The end date is before the start date");
      // Start day of the row this request replaces, or null when it adds a new one.
      Integer replaced = null;
      if (msg.modifyExisting)
      {
        // Finds a row that shares the start day or the end day. ORDER BY start_day <> ? puts false
        // first, so a start-day match wins over an end-day match; editing only the start day still
        // finds the row through its end day.
        Vector<Integer> v = select(rs -> rs.getInt(1), "SELECT start_day FROM auths WHERE employee_num = ?"
            + " AND (start_day = ? OR end_day = ?) ORDER BY start_day <> ?",
            employeeNum, r.startDayCode, r.endDayCode, r.startDayCode);
        if (v.isEmpty())
          throw refusal("No authorization with that start or end date");
        replaced = v.get(0);
      }
      // Overlap test: an existing [s, e] collides with the new [S, E] when s <= E and e >= S, e.g.
      // [100, 200] against [150, 250]. The replaced row is excluded; MIN_VALUE is passed when
      // nothing is replaced.
      if (!select(rs -> 1, "SELECT 1 FROM auths WHERE employee_num = ? AND start_day <= ? AND end_day >= ?"
          + " AND start_day <> ?", employeeNum, r.endDayCode, r.startDayCode,
          replaced == null ? Integer.MIN_VALUE : replaced).isEmpty())
        throw refusal("The dates overlap another authorization");
      // The old row and its LAC rows go before the insert, since the new start day may equal the
      // old one and the key would clash.
      if (replaced != null)
        deleteAuth(employeeNum, replaced);
      update("INSERT INTO auths VALUES (?, ?, ?, ?)", employeeNum, r.startDayCode, r.endDayCode, r.maxTotalHrs);
      // idx records the order sent, which auth reads back through ORDER BY idx; the max hours of
      // each row travel in hrs[0].
      for (int i = 0; i < r.v.size(); i++)
        update("INSERT INTO auth_lacs VALUES (?, ?, ?, ?, ?, ?)", employeeNum, r.startDayCode, i,
            r.v.get(i).lac, r.v.get(i).subtask, r.v.get(i).hrs[0]);
      resp.s = (replaced == null ? "Added" : "Modified") + " authorization";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqDeleteAuth msg)
  {
    Msgs_adminResp.AuthTableResponse resp = new Msgs_adminResp.AuthTableResponse();
    resp.r = msg.r;
    return run(resp, () -> {
      int employeeNum = knownEmployee(msg.r.firstName, msg.r.lastName);
      // Zero rows deleted means no authorization of this employee starts on that day.
      if (deleteAuth(employeeNum, msg.r.startDayCode) == 0)
        throw refusal("No authorization starts on that date");
      resp.s = "Deleted authorization";
    });
  }

  //----------------------------
  //  holidays
  //----------------------------
  public synchronized Msgs_adminResp Process(Msgs_admin.ReqSendHolidays msg)
  {
    Msgs_adminResp.HolidaysDownloadResp resp = new Msgs_adminResp.HolidaysDownloadResp();
    return run(resp, () -> {
      resp.v = select(rs -> {
          Record_TableHolidays r = new Record_TableHolidays();
          r.dayCode = rs.getInt(1);
          return r;
        }, "SELECT day_code FROM holidays ORDER BY day_code");
      resp.s = resp.v.size() + " holidays";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqAddHoliday msg)
  {
    Msgs_adminResp.HolidaysTableResponse resp = new Msgs_adminResp.HolidaysTableResponse();
    return run(resp, () -> {
      // Checked first so a duplicate gives a readable refusal rather than a primary-key error.
      if (!select(rs -> 1, "SELECT 1 FROM holidays WHERE day_code = ?", msg.dayCode).isEmpty())
        throw refusal("That holiday is already there");
      update("INSERT INTO holidays VALUES (?)", msg.dayCode);
      resp.s = "Added holiday " + new OurDate(msg.dayCode).getStringMMDDYY();
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqDeleteHoliday msg)
  {
    Msgs_adminResp.HolidaysTableResponse resp = new Msgs_adminResp.HolidaysTableResponse();
    return run(resp, () -> {
      // The delete count tells whether the day was present.
      if (update("DELETE FROM holidays WHERE day_code = ?", msg.dayCode) == 0)
        throw refusal("No holiday on that date");
      resp.s = "Deleted holiday " + new OurDate(msg.dayCode).getStringMMDDYY();
    });
  }

  //----------------------------
  //  timesheets
  //----------------------------
  public synchronized Msgs_adminResp Process(Msgs_admin.TSpanel_ReqEmplList msg)
  {
    Msgs_adminResp.TSpanel_EmpList resp = new Msgs_adminResp.TSpanel_EmpList();
    return run(resp, () -> {
      resp.v = select(DBaccessor::namePair, "SELECT * FROM employees ORDER BY last_name, first_name");
      resp.s = resp.v.size() + " employees";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqGetTSstatus msg)
  {
    Msgs_adminResp.ReqGetTSstatusResp resp = new Msgs_adminResp.ReqGetTSstatusResp(msg);
    return run(resp, () -> {
      // First and last day codes of the week, for the overlap test in the query.
      int[] days = weekDays(msg.year, msg.weekNum);
      resp.v = select(rs -> {
          Msgs_adminResp.ReqGetTSstatusResp.StatusRec r = resp.new StatusRec();
          r.lastName = rs.getString("last_name");
          r.firstName = rs.getString("first_name");
          String status = rs.getString("status");
          // The LEFT JOIN yields a null status for an employee with no timesheet in that week, and
          // that is reported as FRESH.
          r.status = status == null ? Record_TableMain.TSstatus.FRESH : Record_TableMain.TSstatus.valueOf(status);
          return r;
        }, "SELECT e.last_name, e.first_name, t.status FROM employees e LEFT JOIN timesheets t"
          + " ON t.employee_num = e.employee_num AND t.yr = ? AND t.wk = ?"
          + " WHERE EXISTS (SELECT 1 FROM auths a WHERE a.employee_num = e.employee_num"
          + " AND a.start_day <= ? AND a.end_day >= ?) ORDER BY e.last_name, e.first_name",
          msg.year, msg.weekNum, days[1], days[0]);
      resp.s = resp.v.size() + " timesheets";
    });
  }

  Record_TableMain timesheet(ResultSet rs) throws Exception
  {
    Record_TableMain r = new Record_TableMain();
    r.status = Record_TableMain.TSstatus.valueOf(rs.getString("status"));
    // Counts are stored as INT and narrowed back to byte for the record.
    r.submitCount = (byte) rs.getInt("submit_count");
    r.approvedCount = (byte) rs.getInt("approved_count");
    // Action times are stored as epoch milliseconds, so a stored 0 reads back as the epoch.
    r.lastEmplActionDate = new Date(rs.getLong("last_empl_action"));
    r.lastAdminActionDate = new Date(rs.getLong("last_admin_action"));
    // The change list is a Java-serialized Vector kept in the changes column, written by the
    // ReqSetTSdata handler.
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(rs.getBytes("changes"))))
    {
      @SuppressWarnings("unchecked")
      Vector<TSchgDesc> chgs = (Vector<TSchgDesc>) in.readObject();
      r.v_chgs = chgs;
    }
    // Hour rows come from ts_rows for the same employee, year and week, in idx order, with columns
    // h0 to h6 filling hrs[0] to hrs[6].
    r.v = select(rs1 -> {
          LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
          lsw.lac = rs1.getString("lac");
          lsw.subtask = rs1.getString("subtask");
          for (int i = 0; i < 7; i++)
            lsw.hrs[i] = rs1.getInt("h" + i);
          return lsw;
        }, "SELECT * FROM ts_rows WHERE employee_num = ? AND yr = ? AND wk = ? ORDER BY idx",
        rs.getInt("employee_num"), rs.getInt("yr"), rs.getInt("wk"));
    return r;
  }

  /** fills a timesheet reply: the one week asked for, with the authorization touching it, or all */
  void fillTSdata(Msgs_adminResp.ReqGetTSdataResp resp, int employeeNum, boolean oneWeek) throws Exception
  {
    // The reply always carries an authorization: an empty one holding the names, unless the
    // one-week path finds a match.
    resp.rca = new Record_ComposedAuth();
    resp.rca.firstName = resp.firstName;
    resp.rca.lastName = resp.lastName;
    // All-weeks mode returns every timesheet of the employee, by year and week, and keeps the
    // empty authorization.
    if (!oneWeek)
    {
      resp.v = select(this::timesheet, "SELECT * FROM timesheets WHERE employee_num = ? ORDER BY yr, wk",
          employeeNum);
      resp.s = resp.v.size() + " timesheets";
      return;
    }
    int[] days = weekDays(resp.year, resp.weekNum);
    resp.v = select(this::timesheet, "SELECT * FROM timesheets WHERE employee_num = ? AND yr = ? AND wk = ?",
        employeeNum, resp.year, resp.weekNum);
    // Authorizations overlapping the week, ordered by start day, so the last element is the one
    // that starts latest.
    Vector<Record_ComposedAuth> v = auths(resp.firstName, resp.lastName,
        " AND start_day <= ? AND end_day >= ?", employeeNum, days[1], days[0]);
    if (!v.isEmpty())
      resp.rca = v.lastElement();
    resp.s = resp.v.size() + " timesheets";
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqGetTSdata msg)
  {
    Msgs_adminResp.ReqGetTSdataResp resp = new Msgs_adminResp.ReqGetTSdataResp(msg);
    // Any scope other than ALL is served as one week.
    return run(resp, () -> fillTSdata(resp, knownEmployee(msg.firstName, msg.lastName),
        msg.scope != Msgs_admin.ReqGetTSdata.Scope.ALL));
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqSetTSdata msg)
  {
    Msgs_adminResp.ReqGetTSdataResp resp = new Msgs_adminResp.ReqGetTSdataResp(msg);
    return run(resp, () -> {
      int employeeNum = knownEmployee(msg.firstName, msg.lastName);
      Record_TableMain r = msg.rtm;
      // A save replaces the week: its old rows are removed first and the new ones inserted.
      deleteTimesheets(" AND yr = ? AND wk = ?", employeeNum, msg.year, msg.weekNum);
      ByteArrayOutputStream chgs = new ByteArrayOutputStream();
      // Serialized to bytes for the VARBINARY column; timesheet reads it back with an
      // ObjectInputStream.
      try (ObjectOutputStream out = new ObjectOutputStream(chgs))
      {  out.writeObject(r.v_chgs);  }
      update("INSERT INTO timesheets VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", employeeNum, msg.year, msg.weekNum,
          r.status.name(), r.submitCount, r.approvedCount, r.lastEmplActionDate.getTime(),
          r.lastAdminActionDate.getTime(), chgs.toByteArray());
      // Each hour row gets idx i so timesheet returns them in the order sent; only hrs[0] to
      // hrs[6] are stored.
      for (int i = 0; i < r.v.size(); i++)
      {
        LAC_subtask_weekHrs lsw = r.v.get(i);
        update("INSERT INTO ts_rows VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", employeeNum, msg.year,
            msg.weekNum, i, lsw.lac, lsw.subtask, lsw.hrs[0], lsw.hrs[1], lsw.hrs[2], lsw.hrs[3],
            lsw.hrs[4], lsw.hrs[5], lsw.hrs[6]);
      }
      // Filled within the same transaction, so the reply shows the rows just written.
      fillTSdata(resp, employeeNum, true);
      resp.s = "Stored timesheet " + r.status;
    });
  }

  int deleteTimesheets(String where, Object... params) throws SQLException
  {
    // where is appended to both deletes and params start with the employee number; ts_rows goes
    // first, and the count returned is of timesheets rows, one per week.
    update("DELETE FROM ts_rows WHERE employee_num = ?" + where, params);
    return update("DELETE FROM timesheets WHERE employee_num = ?" + where, params);
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqDeleteTSdata msg)
  {
    Msgs_adminResp.ReqDeleteTSdataResp resp = new Msgs_adminResp.ReqDeleteTSdataResp();
    return run(resp, () -> {
      int employeeNum = knownEmployee(msg.firstName, msg.lastName);
      // ALL removes every week; otherwise weeks firstWeekNum through lastWeekNum of one year, both
      // ends included, so 2 to 3 removes two.
      if (msg.scope == Msgs_admin.ReqDeleteTSdata.Scope.ALL)
        resp.nRecsDeleted = deleteTimesheets("", employeeNum);
      else
        resp.nRecsDeleted = deleteTimesheets(" AND yr = ? AND wk BETWEEN ? AND ?",
            employeeNum, msg.year, msg.firstWeekNum, msg.lastWeekNum);
      resp.s = "Deleted " + resp.nRecsDeleted + " timesheets";
    });
  }

  //----------------------------
  //  pay records
  //----------------------------
  static Record_PayInfo payInfo(ResultSet rs) throws SQLException
  {
    // Reads the columns Record_PayInfo carries; names, at_msec, yr and wk stay in the table.
    Record_PayInfo r = new Record_PayInfo();
    r.dateTime = rs.getString("date_time");
    r.grossPay = rs.getInt("gross_pay");
    r.salred = rs.getInt("salred");
    r.fitax = rs.getInt("fitax");
    r.sltax = rs.getInt("sltax");
    r.fica = rs.getInt("fica");
    r.medicare = rs.getInt("medicare");
    r.caf_hlth = rs.getInt("caf_hlth");
    r.caf_dep = rs.getInt("caf_dep");
    r.expReim = rs.getInt("exp_reim");
    r.depReim = rs.getInt("dep_reim");
    r.chkAmt = rs.getInt("chk_amt");
    r.paidHrs = rs.getInt("paid_hrs");
    r.payAdjust = rs.getInt("pay_adjust");
    r.comment = rs.getString("pay_comment");
    r.eventType = rs.getString("event_type");
    return r;
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqPayPanel_EmplList msg)
  {
    Msgs_adminResp.PayPanel_EmplList resp = new Msgs_adminResp.PayPanel_EmplList();
    // Week and year are echoed in the reply; only the year filters the query.
    resp.weekNum = msg.weekNum;
    resp.year = msg.year;
    return run(resp, () -> {
      // One name pair for each employee with any pay record in the year.
      resp.v = select(DBaccessor::namePair, "SELECT DISTINCT last_name, first_name FROM pay_info WHERE yr = ?"
          + " ORDER BY last_name, first_name", msg.year);
      resp.s = resp.v.size() + " employees";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.GetPayInfo msg)
  {
    Msgs_adminResp.GetPayInfoResp resp = new Msgs_adminResp.GetPayInfoResp(msg);
    return run(resp, () -> {
      boolean oneWeek = msg.scope == Msgs_admin.GetPayInfo.Scope.ONE_WEEK;
      // The last parameter is true for all weeks, which makes (wk = ? OR ?) true for every row;
      // for one week it is false and wk must match. Records come in order of at_msec.
      resp.v = select(DBaccessor::payInfo, "SELECT * FROM pay_info WHERE last_name = ? AND first_name = ?"
          + " AND yr = ? AND (wk = ? OR ?) ORDER BY at_msec", msg.lastName, msg.firstName, msg.year,
          msg.weekNum, !oneWeek);
      resp.s = resp.v.size() + " pay records";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.SetPayInfo msg)
  {
    Msgs_adminResp.SimpleAckResp resp = new Msgs_adminResp.SimpleAckResp();
    return run(resp, () -> {
      for (Record_PayInfo r : msg.v)
      {
        // dt supplies the derived columns: at_msec is day code times 86400000 plus the
        // milliseconds within the day, with the L suffix keeping the product in long arithmetic;
        // e.g. day code 2 at 1000 ms gives 172801000.
        OurDateTime dt;
        // A date that does not parse refuses the whole upload, and run rolls back the records
        // merged before it.
        try { dt = new OurDateTime(r.dateTime); }
        catch (ParseException e) { throw refusal("Bad date " + r.dateTime); }
        // MERGE on the table key inserts or replaces, so a second upload with the same names and
        // date_time overwrites the first.
        update("MERGE INTO pay_info KEY (last_name, first_name, date_time)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            msg.lastName, msg.firstName, r.dateTime, dt.getDayCode() * 86400000L + dt.getMsecFromDay(),
            dt.getYear(), dt.getWeek(), r.grossPay, r.salred, r.fitax, r.sltax, r.fica, r.medicare,
            r.caf_hlth, r.caf_dep, r.expReim, r.depReim, r.chkAmt, r.paidHrs, r.payAdjust, r.comment,
            r.eventType);
      }
      resp.s = "Stored " + msg.v.size() + " pay records";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.DeletePayInfoRecs msg)
  {
    Msgs_adminResp.SimpleAckResp resp = new Msgs_adminResp.SimpleAckResp();
    return run(resp, () -> {
      int n = 0;
      // Each string names one record by date_time; the count sums the rows actually removed, so
      // unknown ones add 0.
      for (String dateTime : msg.v)
        n += update("DELETE FROM pay_info WHERE last_name = ? AND first_name = ? AND date_time = ?",
            msg.lastName, msg.firstName, dateTime);
      resp.s = "Deleted " + n + " pay records";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.PayInfoMaint msg)
  {
    Msgs_adminResp.SimpleAckResp resp = new Msgs_adminResp.SimpleAckResp();
    return run(resp, () -> {
      // Condition shared by the per-employee deletes; its two marks take last name then first
      // name.
      String who = " WHERE last_name = ? AND first_name = ?";
      int n = 0;
      switch (msg.op)
      {
        case DROP_TABLE_AND_RECREATE:
          // Dropping and recreating from PAY_TABLE empties the table; n stays 0 because no count
          // is taken.
          update("DROP TABLE IF EXISTS pay_info");
          update(PAY_TABLE);
          break;
        case REMOVE_EMPL:
          n = update("DELETE FROM pay_info" + who, msg.lastName, msg.firstName);
          break;
        case REMOVE_ALL:
          n = update("DELETE FROM pay_info");
          break;
        case REMOVE_EMPL_FOR_YEAR:
          // Each entry of v is a year as text, trimmed before parsing; a non-number fails the
          // request through run.
          for (String year : msg.v)
            n += update("DELETE FROM pay_info" + who + " AND yr = ?", msg.lastName, msg.firstName,
                Integer.parseInt(year.trim()));
          break;
        case REMOVE_ALL_FOR_YEAR:
          for (String year : msg.v)
            n += update("DELETE FROM pay_info WHERE yr = ?", Integer.parseInt(year.trim()));
          break;
        default:
          break;
      }
      resp.s = msg.op + ": " + n + " pay records removed";
    });
  }

  //----------------------------
  //  preferences, login, stats
  //----------------------------
  public synchronized Msgs_adminResp Process(Msgs_admin.ReqGetPrefs msg)
  {
    Msgs_adminResp.ReqGetPrefsResp resp = new Msgs_adminResp.ReqGetPrefsResp(msg);
    return run(resp, () -> {
      // The reader fills the reply directly and returns null; with no row for id 1 the preferences
      // keep their initial values.
      select(rs -> {
          resp.adminModePrefs.tsDownloadDirPath = rs.getString("ts_download_dir");
          resp.adminModePrefs.payInfoTopExchangeDir = rs.getString("pay_exchange_dir");
          return null;
        }, "SELECT * FROM admin_prefs WHERE id = 1");
      resp.s = "Preferences";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqSetPrefs msg)
  {
    Msgs_adminResp.SimpleAckResp resp = new Msgs_adminResp.SimpleAckResp();
    return run(resp, () -> {
      // The table holds one row, id 1; MERGE inserts it the first time and overwrites it
      // afterwards.
      update("MERGE INTO admin_prefs KEY (id) VALUES (1, ?, ?)",
          msg.adminModePrefs.tsDownloadDirPath, msg.adminModePrefs.payInfoTopExchangeDir);
      resp.s = "Stored preferences";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.OpenSesame msg)
  {
    Msgs_adminResp.OpenSesameResp resp = new Msgs_adminResp.OpenSesameResp();
    // Only employee mode with a password is checked; otherwise admit keeps its initial value. Not
    // wrapped in run: with no connection the lookups give 0 and null, and admit is false.
    if (msg.mode == TSpanel.TSpanelMode.EMPLOYEE && msg.password != null)
    {
      Record_TableEmployees r = getRecord_TableEmployees(getEmployeeNum(msg.firstName, msg.lastName));
      resp.admit = r != null && msg.password.equals(r.password);
    }
    resp.s = resp.admit ? "Admitted" : "Not admitted";
    return resp;
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqGetStats msg)
  {
    Msgs_adminResp.ReqGetStatsResp resp = new Msgs_adminResp.ReqGetStatsResp();
    // Memory figures of the server's JVM, in bytes.
    Runtime rt = Runtime.getRuntime();
    resp.maxMem = rt.maxMemory();
    resp.totalMem = rt.totalMemory();
    resp.freeMem = rt.freeMemory();
    resp.s = "Memory";
    return resp;
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.StringMsg msg)
  {
    Msgs_adminResp.GeneralResponse resp = new Msgs_adminResp.GeneralResponse();
    // Logs the text and echoes it back.
    sc.log("StringMsg: " + msg.m);
    resp.s = msg.m;
    return resp;
  }

  //----------------------------
  //  database files
  //----------------------------
  public synchronized Msgs_adminResp Process(Msgs_admin.AccessTheDB msg)
  {
    Msgs_adminResp.AccessTheDBResp resp = new Msgs_adminResp.AccessTheDBResp();
    // Not wrapped in run; the reply lists the database files whether or not connect succeeded.
    if (msg.accessTheDB)
      connect();
    else
      disconnect();
    // Names ending in .mv.db, sorted, with the suffix cut off, e.g. backup1.mv.db becomes backup1.
    String[] names = dbFolder.list((dir, name) -> name.endsWith(".mv.db"));
    Arrays.sort(names);
    for (String name : names)
      resp.v_filelist.add(name.substring(0, name.length() - ".mv.db".length()));
    // Reports the connection state after the attempt, so a failed connect reads as released.
    resp.s = connected() ? "Connected to " + NOMINAL : "Released " + NOMINAL;
    return resp;
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.DBoperation msg)
  {
    Msgs_adminResp.DBoperatonResp resp = new Msgs_adminResp.DBoperatonResp();
    return run(resp, () -> {
      String name = msg.dbName == null ? "" : msg.dbName.trim();
      // File operations are refused while the nominal database is open.
      if (connected())
        throw refusal("Refused: " + NOMINAL + " is in use");
      if (msg.optype == Msgs_admin.DBoperation.Optype.CREATE_FRESH && name.isEmpty())
        name = NOMINAL;
      // \w+ admits letters, digits and underscore only, so a name holding a separator or a dot,
      // such as ../elsewhere, is refused before any path is built.
      if (!name.matches("\\w+"))
        throw refusal("Refused: a database name is letters, digits and _ only");
      // Source and target both start as the given name, and the switch swaps one side for the
      // nominal database: RENAME_CURRENT old moves timesheetDB to old, while RENAME_TO_CURRENT
      // backup1 moves backup1 to timesheetDB.
      String from = name, to = name;
      switch (msg.optype)
      {
        case COPY_CURRENT: case RENAME_CURRENT: from = NOMINAL; break;
        case RENAME_TO_CURRENT: to = NOMINAL; break;
        default: break;
      }
      // CREATE_FRESH is the only operation that needs no existing source.
      boolean needsSource = msg.optype != Msgs_admin.DBoperation.Optype.CREATE_FRESH;
      if (needsSource && !dbFile(from).exists())
        throw refusal("Refused: there is no database " + from);
      // DELETE is exempt because its target is the very file it removes; every other operation
      // refuses to overwrite an existing database.
      if (msg.optype != Msgs_admin.DBoperation.Optype.DELETE && dbFile(to).exists())
        throw refusal("Refused: database " + to + " exists already");
      switch (msg.optype)
      {
        case COPY_CURRENT:
          Files.copy(dbFile(from).toPath(), dbFile(to).toPath());
          break;
        case RENAME_CURRENT: case RENAME_TO_CURRENT:
          Files.move(dbFile(from).toPath(), dbFile(to).toPath());
          break;
        case DELETE:
          Files.delete(dbFile(from).toPath());
          break;
        case CREATE_FRESH:
          // A separate connection with the default auto-commit creates the tables; connection and
          // statement close when the block ends, leaving the file for connect to open.
          try (Connection c = open(to, ""); java.sql.Statement st = c.createStatement())
          {
            for (String sql : TABLES)
              st.execute(sql);
          }
          break;
      }
      resp.s = msg.optype + " " + name + ": done";
    });
  }

  public synchronized Msgs_adminResp Process(Msgs_admin.ReqTableMgmt msg)
  {
    Msgs_adminResp.ReqTableMgmtResp resp = new Msgs_adminResp.ReqTableMgmtResp();
    return run(resp, () -> {
      // Runs on the open connection and creates only the tables the current database lacks.
      for (String sql : TABLES)
        update(sql);
      resp.s = "Tables present";
    });
  }
}
