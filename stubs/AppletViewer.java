// Stand-in for the Java-enabled browser that ran TSadminApplet: it sends the login page's GET,
// then shows the applet that the reply's <applet> tag names, in a window. Not a browser.
// Run: java -cp target/classes stubs/AppletViewer.java [SERVER_URL] FIRST LAST PASSWORD BUTTON [protect]
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;

/**
 * Sends the login GET with the encoded password, then runs the class that the reply's applet tag
 * names in a window, with proxies as its stub and context.
 */
@SuppressWarnings("removal")
public class AppletViewer {
  static final String B62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  static AppletContext context;

  /** the login page's encoding of the password, as utils.TimeBasedPassword.decode reads it */
  static String encode(String typed) {
    long y = System.currentTimeMillis() / 60000;
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < typed.length(); i++)
      out.append(B62.charAt((int) ((y + (y % 1024) * i + i * i + B62.indexOf(typed.charAt(i))) % 62)));
    return out.toString();
  }

  static String attr(String tag, String name) {
    Matcher m = Pattern.compile(name + "\\s*=\\s*\"?([^\"\\s>]*)", Pattern.CASE_INSENSITIVE).matcher(tag);
    return m.find() ? m.group(1) : null;
  }

  public static void main(String[] args) throws Exception {
    int k = args.length > 0 && args[0].startsWith("http") ? 1 : 0;
    if (args.length < k + 4) {
      System.out.println("usage: [SERVER_URL] FIRST LAST PASSWORD \"Do Admin\"|\"Do Admin Enhanced\"|\"Employee Login\" [protect]");
      return;
    }
    URL codeBase = new URL(k == 1 ? args[0].replaceAll("/*$", "/") : "http://localhost:8080/TimesheetS/");
    String query = "firstName=" + URLEncoder.encode(args[k], StandardCharsets.UTF_8)
        + "&lastName=" + URLEncoder.encode(args[k + 1], StandardCharsets.UTF_8)
        + "&password=" + encode(args[k + 2])
        + "&button=" + URLEncoder.encode(args[k + 3], StandardCharsets.UTF_8)
        + (args.length > k + 4 ? "&protectForwardButton=on" : "");
    String page;
    try (InputStream in = new URL(codeBase, "TSadminServlet?" + query).openStream()) {
      page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    Matcher tag = Pattern.compile("<applet[^>]*>", Pattern.CASE_INSENSITIVE).matcher(page);
    if (!tag.find()) {
      System.out.println(page.replaceAll("<[^>]*>", "").trim());
      return;
    }
    Map<String, String> params = new HashMap<>();
    Matcher p = Pattern.compile("<param\\s+name=\"?([^\"\\s>]*)\"?\\s+value=\"?([^\"\\s>]*)\"?\\s*>",
        Pattern.CASE_INSENSITIVE).matcher(page);
    while (p.find())
      params.put(p.group(1), p.group(2));
    // Unlike a browser, isActive is true even before start, getDocumentBase gives the code base,
    // and other calls such as appletResize or showDocument do nothing and return null.
    InvocationHandler host = (proxy, method, a) -> switch (method.getName()) {
      case "getParameter" -> params.get(a[0]);
      case "getCodeBase", "getDocumentBase" -> codeBase;
      case "getAppletContext" -> context;
      case "isActive" -> true;
      case "showStatus" -> { System.out.println("status: " + a[0]); yield null; }
      default -> null;
    };
    ClassLoader loader = AppletViewer.class.getClassLoader();
    context = (AppletContext) Proxy.newProxyInstance(loader, new Class<?>[] {AppletContext.class}, host);
    String className = attr(tag.group(), "code").replace('/', '.').replaceAll("\\.class$", "");
    Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
    applet.setStub((AppletStub) Proxy.newProxyInstance(loader, new Class<?>[] {AppletStub.class}, host));
    JFrame frame = new JFrame(className + " - " + args[k] + " " + args[k + 1]);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.add(applet);
    frame.setSize(Integer.parseInt(attr(tag.group(), "width")), Integer.parseInt(attr(tag.group(), "height")));
    frame.setVisible(true);
    applet.init();
    applet.start();
    frame.validate();
  }
}
