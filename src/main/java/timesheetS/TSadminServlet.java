/*
 * Serves two HTTP entry points over one DBaccessor that init connects and destroy disconnects. GET
 * splits the login form's query string by hand into names, password, button and an optional
 * checkbox, checks the password, and writes a page embedding TSadminApplet with a mode parameter
 * of admin, adminEnhanced or employee. POST reads one serialized Msgs_admin from the applet and
 * limits which classes may be deserialized. It then lets the message run its own Process against
 * the database, and writes back one serialized Msgs_adminResp, an error one if the request was
 * unreadable or the database is down.
 */
package timesheetS;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import utils.OurDate;
import utils.OurDateTime;
import utils.TimeBasedPassword;

/** A servlet that has several functions depending on login and submitted data:
 *  1) It will let the TS administrator have a control window.  The TSadminApplet
 *     is launched from the client browser.
 *  2) It can also download the TSapplet to the client
 *     so that an employee can enter timesheet (TS) data; upon saving, the data
 *     is sent to the server
 *  3) It provides the agent to receive messages of various types from the client
 *     that will make changes to the database
 */
public class TSadminServlet extends HttpServlet
{
  ServletContext sc; //used for logging and passed to DBaccessor
  /**
   * Obtained in init from DBaccessor.GetInstance and shared by every request.
   */
  DBaccessor db;
  final String adminPassword = System.getenv("ADMIN_PASSWORD"); // unset: no admin login passes
  
  public void init()
  { 
    
    URL url = this.getClass().getResource("TSadminServlet.class");
    System.out.println("TSadminServlet url = "+url);
    String workingDir = System.getProperty("user.dir");
    System.out.println("TSadminServlet: working dir. = "+workingDir);
    sc = getServletContext();
    String serverType = sc.getServerInfo();
    sc.log("My message, serverType is "+serverType);
    OurDate.initStatics();
    OurDateTime.initStatics();
    db = DBaccessor.GetInstance(sc);
    // doTests runs only after a successful connect; a failed connect still leaves db in place, and
    // doPost then refuses most messages.
    boolean connectedToDB = db.connect();
    if (connectedToDB)
    	doTests();
    System.out.println("Servlet: init() end");
  }
  
  public void destroy()
  { db.disconnect(); System.out.println(" destroy: called db.disconnect"); }
  
  public void doTests()
  {
  	;
  }
  


  public void doGet (HttpServletRequest request, HttpServletResponse response) 
      throws IOException, ServletException
  {
    //getQueryString returns, for example:
    //firstName=...&lastName=...&password=...&button=Do+Admin
    String reqStr = request.getQueryString();
    System.out.println("doGet");
    response.setContentType("text/html");
    PrintWriter writer = response.getWriter();
    writer.println("<html>");
    writer.println("<body>");
    if (reqStr == null)
    {
      writer.print("Please log in from the login page"); return;
    }
    String firstName, lastName, password, buttonText, pastFirstName;
    String pastLastName, protectStr, pastPassword; 
    boolean protectForwardButton = false;
    String password1, password2;
    int ind1;
    // Fields are cut out by the positions of '=' and '&', not by name, so the form must send
    // firstName, lastName, password, button and an optional checkbox in that order. Values are not
    // URL-decoded: firstName=Ann&lastName=Lee&password=xyz&button=Do+Admin yields Ann, Lee, xyz
    // and Do+Admin.
    firstName = reqStr.substring(reqStr.indexOf("=")+1, reqStr.indexOf("&"));
    pastFirstName = reqStr.substring(reqStr.indexOf("&") +1);
    lastName = pastFirstName.substring(pastFirstName.indexOf("=")+1, pastFirstName.indexOf("&"));
    pastLastName = pastFirstName.substring(pastFirstName.indexOf("&") +1);
    password = null;
    // With no '&' left after lastName, the remaining single field is taken as the button and the
    // password stays empty.
    ind1 = pastLastName.indexOf("&");
    if (ind1 > 0)
    	password = pastLastName.substring(pastLastName.indexOf("=")+1, ind1);
    if (password == null)
    {
    	password = ""; //at least then there be a blank <param> tag
      buttonText = pastLastName.substring(pastLastName.indexOf("=")+1);
    }
    else
    {
    	pastPassword = pastLastName.substring(pastLastName.indexOf("&") +1);
    	ind1 = pastPassword.indexOf("&");
    	// A further '&' means the checkbox was sent; it counts only as the exact text
    	// protectForwardButton=on.
    	if (ind1 > 0)
    	{
    		buttonText = pastPassword.substring(pastPassword.indexOf("=")+1, ind1); 
    		protectStr = pastPassword.substring(ind1 +1);
    	  System.out.println("protectStr ="+protectStr);
    		if (protectStr.equals("protectForwardButton=on"))
    			protectForwardButton = true;
    	}
    	else
    		buttonText = pastPassword.substring(pastPassword.indexOf("=")+1);
    }
    password1 = "";
    password2 = ""; 
    // An empty password skips decoding and leaves both candidates empty; otherwise decode yields
    // two candidates, and a login passes if either one matches.
    if (!password.equals(""))
    {
      StringPair pair = TimeBasedPassword.decode(password); //get back the two passwords
      password1 = pair.a;
      password2 = pair.b;
    }
    
    //end of parse and preparation for password check
    if (buttonText.equals("Do+Admin"))
    {
    	// Button text is matched in its '+' encoded form.
    	if (!password1.equals(adminPassword) && !password2.equals(adminPassword))
    	{
    		writer.print("Sorry, incorrect password.  Click the back button");
    		System.out.println("TSadminServlet: login failed");
      	sc.log("TSadminServlet: login failed");
    		return;
    	}
      // Both admin modes give the applet an empty password parameter; only the mode value differs.
      writer.println("<BR><applet archive=TSapplet.jar code=timesheetS/TSadminApplet " +
          "width=\"850\" height=\"700\">" +
          "\t<param name=firstName value=" + htmlEscape(firstName) + ">" +
          "<param name=lastName value=" + htmlEscape(lastName) + ">" +
          "<param name=password value=>" +
          "<param name=mode value=admin>" +
          "</applet> ");
    }
    else if (buttonText.equals("Do+Admin+Enhanced"))
    {
    	if (!password1.equals(adminPassword) && !password2.equals(adminPassword))
    	{
    		writer.print("Sorry, incorrect password.  Click the back button");
    		System.out.println("TSadminServlet: login failed");
        sc.log("TSadminServlet: login failed");
        return;
    	}
      writer.println("<BR><applet archive=TSapplet.jar code=timesheetS/TSadminApplet " +
          "width=\"850\" height=\"700\">" +
          "\t<param name=firstName value=" + htmlEscape(firstName) + ">" +
          "<param name=lastName value=" + htmlEscape(lastName) + ">" +
          "<param name=password value=>" +
          "<param name=mode value=adminEnhanced>" +
          "</applet> ");
    }
    else if (buttonText.equals("Employee+Login"))
    {
      // An employee number below 1 means the name was not found.
      int employeeNum = db.getEmployeeNum(firstName, lastName);
      // The same message answers an unknown name, a missing record and a wrong password, so the
      // page does not reveal which check failed.
      String vagueErrorMsg = "Sorry, employee name error or incorrect password.  Click the browser's back button";
      if (employeeNum < 1)
      {
        writer.print(vagueErrorMsg); return;
      }
      Record_TableEmployees rte = db.getRecord_TableEmployees(employeeNum);
      if (rte == null)
      {
        writer.print(vagueErrorMsg); return;
      }
      if (!password1.equals(rte.password) && !password2.equals(rte.password))
      {
        writer.print(vagueErrorMsg); return;
      }
      	
      writer.print("<applet archive=TSapplet.jar code=timesheetS/TSadminApplet " +
        "width=\"800\" height=\"700\">" +
        "\t<param name=firstName value=" + htmlEscape(firstName) + ">" +
        "<param name=lastName value=" + htmlEscape(lastName) + ">");
      // Only with the checkbox on is the form's still-encoded password passed to the applet,
      // escaped; otherwise the parameter is empty.
      if (protectForwardButton)
      {
      	writer.println("<param name=password value="+htmlEscape(password)+">");
      }
      else
      {
        writer.println("<param name=password value=>");
      }
      writer.println("<param name=mode value=employee></applet> ");
    }
    password = null;



    // An unrecognised button writes only these closing tags, so the page is blank.
    writer.println("</body>");
    writer.println("</html>");

  }

  public void doPost (HttpServletRequest request, HttpServletResponse response)
  {
    System.out.println("got a post");
    ObjectInputStream inputFromApplet = null;
    ObjectOutputStream outputToApplet = null;
    Msgs_adminResp mResp = null;
    Msgs_admin msg = null;
    try
    {
      // resolveClass runs for each class named in the stream before it is loaded, so a name
      // refused by isAcceptedClassName stops reading with InvalidClassException.
      inputFromApplet = new ObjectInputStream(request.getInputStream())
      {
        protected Class<?> resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException
        {
          if (!isAcceptedClassName(desc.getName()))
            throw new InvalidClassException(desc.getName(), "class not accepted");
          return super.resolveClass(desc);
        }
      };
      // An object of any other type throws ClassCastException; every caught failure leaves msg
      // null.
      msg = (Msgs_admin) inputFromApplet.readObject();
      inputFromApplet.close();
    }
    catch (IOException e) {e.printStackTrace();} 
    catch (ClassNotFoundException e) {e.printStackTrace();}
    catch (ClassCastException e) {e.printStackTrace();}
    // Unreadable requests get an error GeneralResponse. While disconnected, so does any message
    // other than AccessTheDB or DBoperation, matched by exact class so subclasses are refused.
    // Every other message runs its own Process.
    if (msg == null) //the request could not be read
    {
      Msgs_adminResp.GeneralResponse mResp1 = new Msgs_adminResp.GeneralResponse();
      mResp1.s = "Request not understood";
      mResp1.error = true;
      mResp = mResp1;
    }
    else if (!db.connected() && !msg.getClass().equals(Msgs_admin.AccessTheDB.class)
    		&& !msg.getClass().equals(Msgs_admin.DBoperation.class)) //if the message is one of these types, proceed even though the timesheetdB 
    				//is not connected; otherwise, give an error message to the client and skip the Process(db) method
    {
      Msgs_adminResp.GeneralResponse mResp1 = new Msgs_adminResp.GeneralResponse();
      mResp1.s = "Not connected to timesheetdB";
      mResp1.error = true;
      mResp = mResp1;
    }
    else
      mResp = msg.Process(db);
    
    try
    {
      // A new stream for each response, writing exactly one object, whether an error or a result.
      outputToApplet = new ObjectOutputStream(response.getOutputStream());
      outputToApplet.writeObject(mResp);
      outputToApplet.flush();
    }
    catch (IOException e) {e.printStackTrace();}

  }

  /** the value as text of an HTML page: markup characters become entities */
  static String htmlEscape(String value)
  {
    // '&' is replaced first so the entities added by later replacements are not escaped again;
    // e.g. a<b becomes a&lt;b, not a&amp;lt;b.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }

  private static boolean isAcceptedClassName(String name)
  {
    int i = 0;
    while (i < name.length() && name.charAt(i) == '[')
      i++;
    if (i > 0)
    {
      String elem = name.substring(i);
      if (elem.length() == 1)
        return true; //array of a primitive type
      if (!elem.startsWith("L") || !elem.endsWith(";"))
        return false;
      name = elem.substring(1, elem.length() - 1);
    }
    // Plain names and array element names pass only under these package prefixes; any other name
    // is refused before loading.
    return name.startsWith("timesheetS.") || name.startsWith("utils.")
        || name.startsWith("java.lang.") || name.startsWith("java.util.")
        || name.startsWith("java.sql.") || name.startsWith("java.math.");
  }
  
  
}
