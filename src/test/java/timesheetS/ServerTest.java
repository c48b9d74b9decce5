/*
 * Exercises TSadminServlet end to end over HTTP from an embedded Jetty server on a free port, with
 * a temporary folder as its database folder. Each request is one HTTP call: send serializes a
 * message and deserializes the reply, while login builds the query string, including a password
 * encoding that changes every minute. Helpers build employees, authorizations, timesheets and pay
 * records from plain values, and ok and refused check only the reply's error flag. Tests follow
 * the admin tabs: login, database files, employees with authorizations and holidays, timesheets,
 * pay records, then preferences and statistics.
 */
package timesheetS;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import utils.OurDate;
import utils.OurDateTime;

/** Drives TSadminServlet as the applet and the login page do: GETs for the login, serialized
 *  requests POSTed for everything else.  Each test starts on a freshly created nominal database. */
public class ServerTest
{
  /**
   * Shared by all tests: started once before the first and stopped after the last.
   */
  static Server server;
  static String base;
  static File dbDir;

  @BeforeClass
  public static void startServer() throws Exception
  {
    // A new temporary folder per run, so earlier runs leave no database files behind.
    dbDir = Files.createTempDirectory("tsdb").toFile();
    // Port 0 lets the system pick a free port; the real one is read back once the server is
    // started.
    server = new Server(0);
    ServletContextHandler ctx = new ServletContextHandler();
    ctx.setContextPath("/TimesheetS");
    ctx.setInitParameter("dbFolder", dbDir.getPath());
    // Init order 1 loads the servlet when the server starts, not on the first request.
    ctx.addServlet(TSadminServlet.class, "/TSadminServlet").setInitOrder(1);
    server.setHandler(ctx);
    server.start();
    // URL of the servlet under the context path, on the port actually bound.
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
        + "/TimesheetS/TSadminServlet";
  }

  @AfterClass
  public static void stopServer() throws Exception
  {  server.stop();  }

  /** as TSadminApplet.SendMessageHandleResponseFromServer sends it */
  static Msgs_adminResp send(Msgs_admin msg) throws Exception
  {
    // setDoOutput makes the request a POST whose body is the serialized message.
    HttpURLConnection c = (HttpURLConnection) new URL(base).openConnection();
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", "application/octet-stream");
    try (ObjectOutputStream out = new ObjectOutputStream(c.getOutputStream()))
    {  out.writeObject(msg);  }
    // Reading the input stream sends the request and waits for the servlet's serialized reply.
    try (ObjectInputStream in = new ObjectInputStream(c.getInputStream()))
    {  return (Msgs_adminResp) in.readObject();  }
  }

  static <T extends Msgs_adminResp> T ok(Msgs_adminResp resp, Class<T> type)
  {
    // The reply text becomes the failure message, so a refused request shows its reason.
    assertFalse(resp.s, resp.error);
    return type.cast(resp);
  }

  static void refused(Msgs_admin msg) throws Exception
  {
    // Only the error flag is checked, not the wording of the refusal.
    assertTrue("should be refused: " + msg.getClass().getSimpleName(), send(msg).error);
  }

  /** the login page's encoding of a typed password */
  static String encode(String typed)
  {
    // Alphabet of 62 symbols that both the typed characters and the output are drawn from.
    String b62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    // Minutes since the epoch, so the encoding of the same password changes each minute.
    long y = System.currentTimeMillis() / 60000;
    String out = "";
    for (int i = 0; i < typed.length(); i++)
      out += b62.charAt((int) ((y + (y % 1024) * i + i * i + b62.indexOf(typed.charAt(i))) % 62));
    return out;
  }

  static String login(String first, String last, String password, String button, boolean protect) throws Exception
  {
    // Names and password go into the query unencoded; spaces in the button label become + so the
    // label survives as a query value.
    String q = "?firstName=" + first + "&lastName=" + last + "&password=" + encode(password)
        + "&button=" + button.replace(' ', '+') + (protect ? "&protectForwardButton=on" : "");
    try (InputStream in = new URL(base + q).openStream())
    {  return new String(in.readAllBytes(), StandardCharsets.UTF_8);  }
  }

  /**
   * Builds a database-file request; an empty name with CREATE_FRESH targets the nominal database.
   */
  static Msgs_admin.DBoperation dbOp(Msgs_admin.DBoperation.Optype op, String name)
  {
    Msgs_admin.DBoperation msg = new Msgs_admin.DBoperation();
    msg.optype = op;
    msg.dbName = name;
    return msg;
  }

  /**
   * Connects or releases and returns the reply, whose list names the databases present afterwards.
   */
  static Msgs_adminResp.AccessTheDBResp access(boolean connect) throws Exception
  {
    Msgs_admin.AccessTheDB msg = new Msgs_admin.AccessTheDB();
    msg.accessTheDB = connect;
    return ok(send(msg), Msgs_adminResp.AccessTheDBResp.class);
  }

  @Before
  public void freshDatabase() throws Exception
  {
    // Resets the date classes' static state before each test.
    OurDate.initStatics();
    OurDateTime.initStatics();
    // Releasing first is needed because file operations are refused while connected.
    access(false);
    // Deleting every file in the folder leaves no database, so CREATE_FRESH can make the nominal
    // one.
    for (File f : dbDir.listFiles())
      f.delete();
    // An empty name creates the nominal database with all tables.
    ok(send(dbOp(Msgs_admin.DBoperation.Optype.CREATE_FRESH, "")), Msgs_adminResp.DBoperatonResp.class);
    access(true);
  }

  static void addEmployee(int num, String first, String last, String password) throws Exception
  {
    Msgs_admin.ReqAddEmployee msg = new Msgs_admin.ReqAddEmployee();
    msg.employeeNum = num;
    msg.firstName = first;
    msg.lastName = last;
    msg.password = password;
    // Holiday hours are fixed at 8; tests that check them change them through ReqModifyEmployee.
    msg.holidayHrs = 8;
    ok(send(msg), Msgs_adminResp.EmployeeTableResponse.class);
  }

  static Msgs_admin.ReqAddAuth auth(String first, String last, String start, String end, int maxHrs,
      String... lacs) throws Exception
  {
    Msgs_admin.ReqAddAuth msg = new Msgs_admin.ReqAddAuth();
    msg.r.firstName = first;
    msg.r.lastName = last;
    msg.r.startDayCode = new OurDate(start).getDayCode();
    msg.r.endDayCode = new OurDate(end).getDayCode();
    msg.r.maxTotalHrs = maxHrs;
    // lacs is read in triples of LAC, subtask and max hours; a trailing incomplete triple is
    // ignored.
    for (int i = 0; i + 2 < lacs.length; i += 3)
    {
      LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
      lsw.lac = lacs[i];
      lsw.subtask = lacs[i + 1];
      // Max hours travel in hrs[0], as the server stores and returns them.
      lsw.hrs[0] = Integer.parseInt(lacs[i + 2]);
      msg.r.v.add(lsw);
    }
    return msg;
  }

  static Vector<Record_ComposedAuth> authsOf(String first, String last) throws Exception
  {
    Msgs_admin.ReqSendAuthsTableSubset msg = new Msgs_admin.ReqSendAuthsTableSubset();
    msg.firstName = first;
    msg.lastName = last;
    return ok(send(msg), Msgs_adminResp.AuthsSubsetDownload.class).v;
  }

  //----------------------------
  //  login (doGet)
  //----------------------------
  @Test
  public void loginAdminAndEmployee() throws Exception
  {
    // The two admin buttons give two different mode parameters on the page.
    assertTrue(login("Ann", "Boss", "testAdmin7", "Do Admin", false).contains("<param name=mode value=admin>"));
    assertTrue(login("Ann", "Boss", "testAdmin7", "Do Admin Enhanced", false).contains("value=adminEnhanced>"));
    assertTrue(login("Ann", "Boss", "wrong", "Do Admin", false).contains("Sorry, incorrect password"));
    addEmployee(1, "Ed", "Wood", "pw1");
    // With protectForwardButton on, the page must not carry an empty password parameter; without
    // it, it does.
    String page = login("Ed", "Wood", "pw1", "Employee Login", true);
    assertTrue(page, page.contains("<param name=mode value=employee>"));
    assertFalse(page.contains("<param name=password value=>"));
    assertTrue(login("Ed", "Wood", "pw1", "Employee Login", false).contains("<param name=password value=>"));
    // A wrong password gives a page that starts with the apology.
    assertTrue(login("Ed", "Wood", "pw2", "Employee Login", false).startsWith("<html>\n<body>\nSorry"));
    // An unknown name is refused like a wrong password.
    assertTrue(login("No", "Body", "pw1", "Employee Login", false).contains("Sorry"));
  }

  @Test
  public void loginWithoutQueryOrWithMarkupInAName() throws Exception
  {
    // A GET with no query shows the login prompt.
    try (InputStream in = new URL(base).openStream())
    {  assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Please log in"));  }
    String page = login("<b>Ann</b>", "Boss", "testAdmin7", "Do Admin", false);
    // Markup typed into a name must come back with its angle brackets escaped inside the
    // parameter.
    assertTrue(page, page.contains("<param name=firstName value=&lt;b&gt;Ann&lt;/b&gt;>"));
  }

  @Test
  public void openSesameAdmitsOnlyTheEmployeesPassword() throws Exception
  {
    addEmployee(1, "Ed", "Wood", "pw1");
    // Admits only in employee mode with the stored password.
    Msgs_admin.OpenSesame good = new Msgs_admin.OpenSesame(TSpanel.TSpanelMode.EMPLOYEE, "Ed", "Wood", "pw1");
    assertTrue(ok(send(good), Msgs_adminResp.OpenSesameResp.class).admit);
    Msgs_admin.OpenSesame bad = new Msgs_admin.OpenSesame(TSpanel.TSpanelMode.EMPLOYEE, "Ed", "Wood", "pw2");
    assertFalse(((Msgs_adminResp.OpenSesameResp) send(bad)).admit);
    Msgs_admin.OpenSesame admin = new Msgs_admin.OpenSesame(TSpanel.TSpanelMode.ADMIN, "Ed", "Wood", "pw1");
    // Admin mode is not admitted through this request, even with a matching employee password.
    assertFalse(((Msgs_adminResp.OpenSesameResp) send(admin)).admit);
  }

  //----------------------------
  //  DB Backup tab
  //----------------------------
  @Test
  public void databaseCopyRenameDeleteShowInTheList() throws Exception
  {
    addEmployee(1, "Ed", "Wood", "pw1");
    // Released first so the file operations that follow are allowed; the list shows the nominal
    // database alone.
    assertEquals("[timesheetDB]", access(false).v_filelist.toString());
    ok(send(dbOp(Msgs_admin.DBoperation.Optype.COPY_CURRENT, "backup1")), Msgs_adminResp.DBoperatonResp.class);
    // Renaming the current database away leaves two files and no nominal one.
    ok(send(dbOp(Msgs_admin.DBoperation.Optype.RENAME_CURRENT, "old")), Msgs_adminResp.DBoperatonResp.class);
    assertEquals("[backup1, old]", access(false).v_filelist.toString());
    // The backup becomes the nominal database again, and the renamed old copy is then deleted.
    ok(send(dbOp(Msgs_admin.DBoperation.Optype.RENAME_TO_CURRENT, "backup1")), Msgs_adminResp.DBoperatonResp.class);
    ok(send(dbOp(Msgs_admin.DBoperation.Optype.DELETE, "old")), Msgs_adminResp.DBoperatonResp.class);
    ok(send(dbOp(Msgs_admin.DBoperation.Optype.CREATE_FRESH, "empty")), Msgs_adminResp.DBoperatonResp.class);
    assertEquals("[empty, timesheetDB]", access(true).v_filelist.toString());
    // The connected database is the copy taken after the employee was added, so it holds that one
    // employee.
    assertEquals(1, ok(send(new Msgs_admin.ReqSendEmployeeTable()), Msgs_adminResp.EmployeesDownload.class).v.size());
  }

  @Test
  public void databaseOperationsRefused() throws Exception
  {
    // Refused only because the connection is open.
    refused(dbOp(Msgs_admin.DBoperation.Optype.COPY_CURRENT, "backup1")); // while connected
    access(false);
    // The nominal database already exists, so creating it again is refused.
    refused(dbOp(Msgs_admin.DBoperation.Optype.CREATE_FRESH, ""));        // target exists
    refused(dbOp(Msgs_admin.DBoperation.Optype.RENAME_TO_CURRENT, "nope")); // source missing
    refused(dbOp(Msgs_admin.DBoperation.Optype.DELETE, "nope"));
    // Refused by the name rule, since it holds dots and a slash.
    refused(dbOp(Msgs_admin.DBoperation.Optype.COPY_CURRENT, "../elsewhere"));
    ok(send(dbOp(Msgs_admin.DBoperation.Optype.RENAME_CURRENT, "saved")), Msgs_adminResp.DBoperatonResp.class);
    // After the rename there is no nominal database to copy from.
    refused(dbOp(Msgs_admin.DBoperation.Optype.COPY_CURRENT, "copy"));     // no nominal database
    // The connect fails for lack of a nominal database, but access itself reports no error.
    access(true);
    Msgs_adminResp resp = send(new Msgs_admin.ReqSendEmployeeTable());
    assertTrue(resp instanceof Msgs_adminResp.GeneralResponse);
    // The next request fails with the not-connected message from prepare.
    assertEquals("Not connected to timesheetdB", resp.s);
  }

  //----------------------------
  //  Main tab: employees, authorizations, holidays
  //----------------------------
  @Test
  public void employeesAddModifyDelete() throws Exception
  {
    // Added out of number order; the employee table comes back sorted by number.
    addEmployee(2, "Ed", "Wood", "pw1");
    addEmployee(1, "Al", "Wood", "pw2");
    Msgs_admin.ReqModifyEmployee mod = new Msgs_admin.ReqModifyEmployee();
    mod.firstName = "Ed";
    mod.lastName = "Wood";
    mod.password = "new1";
    mod.holidayHrs = 4;
    ok(send(mod), Msgs_adminResp.EmployeeTableResponse.class);
    Vector<Record_TableEmployees> v = ok(send(new Msgs_admin.ReqSendEmployeeTable()),
        Msgs_adminResp.EmployeesDownload.class).v;
    assertEquals(2, v.size());
    assertEquals("Al", v.get(0).firstName);
    assertEquals("new1", v.get(1).password);
    assertEquals(4, v.get(1).holidayHrs);
    // An authorization is added so the delete can be shown to remove it.
    ok(send(auth("Ed", "Wood", "01/05/08", "12/26/08", 2000)), Msgs_adminResp.AuthTableResponse.class);
    Msgs_admin.ReqDeleteEmployee del = new Msgs_admin.ReqDeleteEmployee();
    del.firstName = "Ed";
    del.lastName = "Wood";
    ok(send(del), Msgs_adminResp.EmployeeTableResponse.class);
    // A second delete of the same employee is refused as unknown.
    refused(del);
    addEmployee(2, "Ed", "Wood", "pw1");
    // Re-adding with the same number brings back no authorizations.
    assertEquals(0, authsOf("Ed", "Wood").size());
    Vector<StringPair> names = ok(send(new Msgs_admin.TSpanel_ReqEmplList()), Msgs_adminResp.TSpanel_EmpList.class).v;
    // The name list is sorted by last name and then first name, so with equal last names the
    // earlier first name leads.
    assertEquals(new StringPair("Wood", "Al"), names.get(0));
  }

  @Test
  public void employeeDuplicatesRefused() throws Exception
  {
    addEmployee(1, "Ed", "Wood", "pw1");
    Msgs_admin.ReqAddEmployee sameNum = new Msgs_admin.ReqAddEmployee();
    sameNum.employeeNum = 1;
    sameNum.firstName = "Al";
    sameNum.lastName = "Other";
    refused(sameNum);
    Msgs_admin.ReqAddEmployee sameName = new Msgs_admin.ReqAddEmployee();
    sameName.employeeNum = 2;
    sameName.firstName = "Ed";
    sameName.lastName = "Wood";
    refused(sameName);
    Msgs_admin.ReqModifyEmployee unknown = new Msgs_admin.ReqModifyEmployee();
    unknown.firstName = "No";
    unknown.lastName = "Body";
    refused(unknown);
  }

  @Test
  public void authorizationsWithLACrows() throws Exception
  {
    addEmployee(1, "Ed", "Wood", "pw1");
    Msgs_adminResp.AuthTableResponse r = ok(send(auth("Ed", "Wood", "01/05/08", "06/27/08", 1000)),
        Msgs_adminResp.AuthTableResponse.class);
    assertEquals("Wood", r.r.lastName);
    // Starts the day after the first one ends, so the two do not overlap.
    ok(send(auth("Ed", "Wood", "06/28/08", "12/26/08", 900)), Msgs_adminResp.AuthTableResponse.class);
    // the LAC buttons send the selected authorization back with its new LAC rows
    Msgs_admin.ReqAddAuth lacs = auth("Ed", "Wood", "01/05/08", "06/27/08", 1000, "L1", "", "40", "L2", "A", "20");
    lacs.modifyExisting = true;
    // Same start day, so the authorization is found by start and replaced with its two LAC rows.
    ok(send(lacs), Msgs_adminResp.AuthTableResponse.class);
    // an edited start date: the authorization with the same end date is replaced
    Msgs_admin.ReqAddAuth edit = auth("Ed", "Wood", "01/12/08", "06/27/08", 1100, "L1", "", "40");
    edit.modifyExisting = true;
    // A new start day with the same end day, so the row is found by its end day and replaced.
    ok(send(edit), Msgs_adminResp.AuthTableResponse.class);
    Vector<Record_ComposedAuth> v = authsOf("Ed", "Wood");
    assertEquals(2, v.size());
    // The edited row now starts on the new day and keeps one LAC row with 40 hours.
    assertEquals(new OurDate("01/12/08").getDayCode(), v.get(0).startDayCode);
    assertEquals(1100, v.get(0).maxTotalHrs);
    assertEquals(1, v.get(0).v.size());
    assertEquals(40, v.get(0).v.get(0).hrs[0]);
    assertEquals(900, v.get(1).maxTotalHrs);
    Msgs_admin.ReqDeleteAuth del = new Msgs_admin.ReqDeleteAuth();
    // Deletes by the record as returned, whose start day locates the row.
    del.r = v.get(1);
    ok(send(del), Msgs_adminResp.AuthTableResponse.class);
    // Nothing starts on that day any more, so a second delete is refused.
    refused(del);
    assertEquals(1, authsOf("Ed", "Wood").size());
  }

  @Test
  public void authorizationRangesRefused() throws Exception
  {
    addEmployee(1, "Ed", "Wood", "pw1");
    // End before start.
    refused(auth("Ed", "Wood", "06/27/08", "01/05/08", 100));
    ok(send(auth("Ed", "Wood", "01/05/08", "06/27/08", 100)), Msgs_adminResp.AuthTableResponse.class);
    // Overlaps the authorization just added.
    refused(auth("Ed", "Wood", "06/20/08", "07/27/08", 100));
    refused(auth("No", "Body", "01/05/08", "06/27/08", 100));
    // No existing authorization shares this start or end day, so modifying is refused.
    Msgs_admin.ReqAddAuth missing = auth("Ed", "Wood", "07/05/08", "07/27/08", 100);
    missing.modifyExisting = true;
    refused(missing);
  }

  @Test
  public void holidays() throws Exception
  {
    Msgs_admin.ReqAddHoliday add = new Msgs_admin.ReqAddHoliday();
    add.dayCode = new OurDate("12/25/08").getDayCode();
    ok(send(add), Msgs_adminResp.HolidaysTableResponse.class);
    // The same day again is a duplicate.
    refused(add);
    add.dayCode = new OurDate("07/04/08").getDayCode();
    ok(send(add), Msgs_adminResp.HolidaysTableResponse.class);
    Vector<Record_TableHolidays> v = ok(send(new Msgs_admin.ReqSendHolidays()),
        Msgs_adminResp.HolidaysDownloadResp.class).v;
    assertEquals(2, v.size());
    // Holidays come sorted by day code, so the later-added but earlier day is first.
    assertEquals(add.dayCode, v.get(0).dayCode);
    Msgs_admin.ReqDeleteHoliday del = new Msgs_admin.ReqDeleteHoliday();
    del.dayCode = add.dayCode;
    ok(send(del), Msgs_adminResp.HolidaysTableResponse.class);
    // Already removed, so nothing is found to delete.
    refused(del);
  }

  //----------------------------
  //  TS Data tab
  //----------------------------
  static Msgs_admin.ReqSetTSdata timesheet(String first, String last, int week, Record_TableMain.TSstatus status)
  {
    // Builds one week's timesheet in year 2008 with one row of 8 hours on five days.
    Msgs_admin.ReqSetTSdata msg = new Msgs_admin.ReqSetTSdata();
    msg.firstName = first;
    msg.lastName = last;
    msg.year = 2008;
    msg.weekNum = week;
    msg.scope = Msgs_admin.ReqGetTSdata.Scope.ONE_WEEK;
    msg.rtm.status = status;
    LAC_subtask_weekHrs lsw = new LAC_subtask_weekHrs();
    lsw.lac = "L1";
    lsw.hrs = new int[] {0, 0, 8, 8, 8, 8, 8, 0}; // a table row holds eight
    msg.rtm.v.add(lsw);
    return msg;
  }

  /**
   * Fetches the per-employee status list for a week of year 2008.
   */
  static Msgs_adminResp.ReqGetTSstatusResp status(int week) throws Exception
  {
    Msgs_admin.ReqGetTSstatus msg = new Msgs_admin.ReqGetTSstatus();
    msg.year = 2008;
    msg.weekNum = week;
    return ok(send(msg), Msgs_adminResp.ReqGetTSstatusResp.class);
  }

  @Test
  public void timesheetSaveSubmitAccept() throws Exception
  {
    addEmployee(1, "Ed", "Wood", "pw1");
    addEmployee(2, "Al", "Bell", "pw2");
    // The third employee gets no authorization and must not appear in the status lists.
    addEmployee(3, "Cy", "Zorn", "pw3");
    ok(send(auth("Ed", "Wood", "01/05/08", "06/27/08", 40, "L1", "", "40")), Msgs_adminResp.AuthTableResponse.class);
    ok(send(auth("Al", "Bell", "02/02/08", "06/27/08", 40)), Msgs_adminResp.AuthTableResponse.class);
    // a fresh week: no timesheet yet, and the authorization touching the week
    Msgs_admin.ReqGetTSdata get = new Msgs_admin.ReqGetTSdata();
    get.firstName = "Ed";
    get.lastName = "Wood";
    get.year = 2008;
    get.weekNum = 2;
    get.scope = Msgs_admin.ReqGetTSdata.Scope.ONE_WEEK;
    // No timesheet yet for week 2, but the reply carries the authorization covering it.
    Msgs_adminResp.ReqGetTSdataResp resp = ok(send(get), Msgs_adminResp.ReqGetTSdataResp.class);
    assertEquals(0, resp.v.size());
    assertEquals("L1", resp.rca.v.get(0).lac);
    assertEquals(40, resp.rca.maxTotalHrs);

    ok(send(timesheet("Ed", "Wood", 2, Record_TableMain.TSstatus.IN_PROG)), Msgs_adminResp.ReqGetTSdataResp.class);
    Msgs_admin.ReqSetTSdata submit = timesheet("Ed", "Wood", 2, Record_TableMain.TSstatus.SUBMITTED);
    submit.rtm.submitCount = 1;
    submit.rtm.lastEmplActionDate = new Date(1200000000000L);
    // Saving again replaces the in-progress sheet of the same week.
    resp = ok(send(submit), Msgs_adminResp.ReqGetTSdataResp.class);
    assertEquals(1, resp.v.size());
    Record_TableMain rtm = resp.v.get(0);
    assertEquals(Record_TableMain.TSstatus.SUBMITTED, rtm.status);
    assertEquals(1, rtm.submitCount);
    assertEquals(new Date(1200000000000L), rtm.lastEmplActionDate);
    // Never set by the builder, so the value read back is the epoch.
    assertEquals(new Date(0), rtm.lastAdminActionDate); // TSpanel shows "None" for it
    // Five days at 8 hours give 40.
    assertEquals(40, rtm.v.get(0).hrs[2] * 5);

    // the admin sees Ed's submitted sheet; Al's authorization starts in week 6, Cy has none
    assertEquals(1, status(2).v.size());
    // In week 6 both authorized employees are listed, sorted by last name; neither has a sheet, so
    // both are FRESH.
    Msgs_adminResp.ReqGetTSstatusResp st = status(6);
    assertEquals("Bell", st.v.get(0).lastName);
    assertEquals(Record_TableMain.TSstatus.FRESH, st.v.get(0).status);
    assertEquals(Record_TableMain.TSstatus.FRESH, st.v.get(1).status);
    assertEquals(Record_TableMain.TSstatus.SUBMITTED, status(2).v.get(0).status);

    Msgs_admin.ReqSetTSdata accept = timesheet("Ed", "Wood", 2, Record_TableMain.TSstatus.ACCEPTED);
    accept.rtm.approvedCount = 1;
    ok(send(accept), Msgs_adminResp.ReqGetTSdataResp.class);
    assertEquals(Record_TableMain.TSstatus.ACCEPTED, status(2).v.get(0).status);
    ok(send(timesheet("Ed", "Wood", 3, Record_TableMain.TSstatus.IN_PROG)), Msgs_adminResp.ReqGetTSdataResp.class);
    get.scope = Msgs_admin.ReqGetTSdata.Scope.ALL;
    // All-weeks scope returns both saved weeks.
    assertEquals(2, ok(send(get), Msgs_adminResp.ReqGetTSdataResp.class).v.size());
    get.firstName = "No";
    // An unknown name is refused for reads and saves.
    refused(get);
    refused(timesheet("No", "Body", 2, Record_TableMain.TSstatus.IN_PROG));
  }

  @Test
  public void timesheetDeleteRangeAndAll() throws Exception
  {
    addEmployee(1, "Ed", "Wood", "pw1");
    // Four weeks saved.
    for (int week = 1; week <= 4; week++)
      ok(send(timesheet("Ed", "Wood", week, Record_TableMain.TSstatus.IN_PROG)), Msgs_adminResp.ReqGetTSdataResp.class);
    Msgs_admin.ReqDeleteTSdata del = new Msgs_admin.ReqDeleteTSdata();
    del.firstName = "Ed";
    del.lastName = "Wood";
    del.year = 2008;
    del.firstWeekNum = 2;
    del.lastWeekNum = 3;
    // Weeks 2 to 3, both included, remove two sheets.
    assertEquals(2, ok(send(del), Msgs_adminResp.ReqDeleteTSdataResp.class).nRecsDeleted);
    del.scope = Msgs_admin.ReqDeleteTSdata.Scope.ALL;
    // Scope ALL removes the two that remain.
    assertEquals(2, ok(send(del), Msgs_adminResp.ReqDeleteTSdataResp.class).nRecsDeleted);
    del.firstName = "No";
    refused(del);
  }

  //----------------------------
  //  PayInfo tab
  //----------------------------
  static Record_PayInfo pay(String dateTime, int gross)
  {
    // A pay record with only date, gross pay, comment and event type set.
    Record_PayInfo r = new Record_PayInfo();
    r.dateTime = dateTime;
    r.grossPay = gross;
    r.comment = "c";
    r.eventType = "PAY";
    return r;
  }

  static Msgs_adminResp.GetPayInfoResp payOf(String first, String last, int year,
      Msgs_admin.GetPayInfo.Scope scope, int week) throws Exception
  {
    Msgs_admin.GetPayInfo msg = new Msgs_admin.GetPayInfo();
    msg.firstName = first;
    msg.lastName = last;
    msg.year = year;
    msg.weekNum = week;
    msg.scope = scope;
    return ok(send(msg), Msgs_adminResp.GetPayInfoResp.class);
  }

  @Test
  public void payRecordsUploadShowDelete() throws Exception
  {
    Msgs_admin.SetPayInfo set = new Msgs_admin.SetPayInfo();
    set.firstName = "Ed";
    set.lastName = "Wood";
    set.v.add(pay("01/18/08 10:00", 100000));
    set.v.add(pay("01/11/08 10:00", 90000));
    // The one record outside 2008.
    set.v.add(pay("12/31/09 09:30", 5));
    ok(send(set), Msgs_adminResp.SimpleAckResp.class);
    set.firstName = "Al";
    set.v.remove(2);
    // The second employee, same last name, gets the two 2008 records.
    ok(send(set), Msgs_adminResp.SimpleAckResp.class);
    set.v.clear();
    set.v.add(pay("01/18/08 10:00", 120000)); // same date and time: replaces
    // Replaces that employee's record at the same date and time.
    ok(send(set), Msgs_adminResp.SimpleAckResp.class);

    Msgs_admin.ReqPayPanel_EmplList list = new Msgs_admin.ReqPayPanel_EmplList();
    list.year = 2009;
    // Only the first employee has a 2009 record.
    assertEquals("[Wood]", names(ok(send(list), Msgs_adminResp.PayPanel_EmplList.class).v));
    list.year = 2008;
    // Both have 2008 records; names keeps last names only, so the two entries read the same.
    assertEquals("[Wood, Wood]", names(ok(send(list), Msgs_adminResp.PayPanel_EmplList.class).v));

    Vector<Record_PayInfo> v = payOf("Al", "Wood", 2008, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v;
    assertEquals(2, v.size());
    // Sorted by time, so the earlier record comes first though it was uploaded second.
    assertEquals("01/11/08 10:00", v.get(0).dateTime);
    // The later upload replaced the gross pay.
    assertEquals(120000, v.get(1).grossPay);
    assertEquals("c", v.get(1).comment);
    int week = new OurDateTime("01/18/08 10:00").getWeek();
    // Only the record in that week is returned.
    assertEquals(1, payOf("Al", "Wood", 2008, Msgs_admin.GetPayInfo.Scope.ONE_WEEK, week).v.size());

    Msgs_admin.DeletePayInfoRecs del = new Msgs_admin.DeletePayInfoRecs();
    del.firstName = "Al";
    del.lastName = "Wood";
    del.v.add("01/11/08 10:00");
    ok(send(del), Msgs_adminResp.SimpleAckResp.class);
    assertEquals(1, payOf("Al", "Wood", 2008, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v.size());
    set.v.add(pay("bad date", 1));
    // The unparseable date refuses the whole upload.
    refused(set);
  }

  static String names(Vector<StringPair> v)
  {
    // Keeps the last name of each pair.
    Vector<String> last = new Vector<String>();
    for (StringPair p : v)
      last.add(p.a);
    return last.toString();
  }

  @Test
  public void payInfoMaintenance() throws Exception
  {
    // Each of two employees gets one record in each of three years.
    for (String first : new String[] {"Ed", "Al"})
    {
      Msgs_admin.SetPayInfo set = new Msgs_admin.SetPayInfo();
      set.firstName = first;
      set.lastName = "Wood";
      set.v.add(pay("01/18/08 10:00", 1));
      set.v.add(pay("03/18/09 10:00", 1));
      set.v.add(pay("03/18/10 10:00", 1));
      ok(send(set), Msgs_adminResp.SimpleAckResp.class);
    }
    Msgs_admin.PayInfoMaint m = new Msgs_admin.PayInfoMaint();
    m.firstName = "Ed";
    m.lastName = "Wood";
    m.op = Msgs_admin.PayInfoMaint.Optype.REMOVE_EMPL_FOR_YEAR;
    m.v.add("2008");
    ok(send(m), Msgs_adminResp.SimpleAckResp.class);
    // Only that employee's 2008 record is gone; the other keeps theirs.
    assertEquals(0, payOf("Ed", "Wood", 2008, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v.size());
    assertEquals(1, payOf("Al", "Wood", 2008, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v.size());
    m.op = Msgs_admin.PayInfoMaint.Optype.REMOVE_ALL_FOR_YEAR;
    m.v.set(0, "2009");
    ok(send(m), Msgs_adminResp.SimpleAckResp.class);
    // The whole year is removed for everyone.
    assertEquals(0, payOf("Al", "Wood", 2009, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v.size());
    m.op = Msgs_admin.PayInfoMaint.Optype.REMOVE_EMPL;
    ok(send(m), Msgs_adminResp.SimpleAckResp.class);
    // Removing the employee clears their remaining records and leaves the other's.
    assertEquals(0, payOf("Ed", "Wood", 2010, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v.size());
    assertEquals(1, payOf("Al", "Wood", 2010, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v.size());
    m.op = Msgs_admin.PayInfoMaint.Optype.DROP_TABLE_AND_RECREATE;
    ok(send(m), Msgs_adminResp.SimpleAckResp.class);
    // Dropping and recreating the table empties it.
    assertEquals(0, payOf("Al", "Wood", 2010, Msgs_admin.GetPayInfo.Scope.ALL_WEEKS, 0).v.size());
  }

  //----------------------------
  //  preferences, stats, messages
  //----------------------------
  @Test
  public void prefsStatsAndMessages() throws Exception
  {
    Msgs_admin.ReqSetPrefs set = new Msgs_admin.ReqSetPrefs();
    set.adminModePrefs.tsDownloadDirPath = "/tmp/ts";
    set.adminModePrefs.payInfoTopExchangeDir = "/tmp/pay";
    ok(send(set), Msgs_adminResp.SimpleAckResp.class);
    Msgs_adminResp.ReqGetPrefsResp prefs = ok(send(new Msgs_admin.ReqGetPrefs()), Msgs_adminResp.ReqGetPrefsResp.class);
    // Preferences written are read back unchanged.
    assertEquals("/tmp/ts", prefs.adminModePrefs.tsDownloadDirPath);
    assertEquals("/tmp/pay", prefs.adminModePrefs.payInfoTopExchangeDir);
    Msgs_adminResp.ReqGetStatsResp stats = ok(send(new Msgs_admin.ReqGetStats()), Msgs_adminResp.ReqGetStatsResp.class);
    // Figures are consistent: max at least total, total at least free, and free above zero.
    assertTrue(stats.maxMem >= stats.totalMem && stats.totalMem >= stats.freeMem && stats.freeMem > 0);
    Msgs_admin.StringMsg m = new Msgs_admin.StringMsg();
    m.m = "hello";
    // The text is echoed back as the reply.
    assertEquals("hello", ok(send(m), Msgs_adminResp.GeneralResponse.class).s);
    // Runs on tables that already exist, and succeeds.
    ok(send(new Msgs_admin.ReqTableMgmt()), Msgs_adminResp.ReqTableMgmtResp.class);
  }
}
