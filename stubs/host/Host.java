// Stand-in for the host program: serves JETServlet, signing users in with HTTP Basic.
package host;

import com.atlassian.jet.JETServlet;
import com.atlassian.jira.user.ApplicationUser;

import java.net.URI;
import java.net.URLEncoder;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.PropertyUserStore;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class Host {
    public static Server start(int port) throws Exception {
        PropertyUserStore users = new PropertyUserStore();
        users.setConfig("stubs/users.properties");
        HashLoginService loginService = new HashLoginService();
        loginService.setUserStore(users);
        VelocityEngine velocity = new VelocityEngine();
        velocity.setProperty("resource.loaders", "class");
        velocity.setProperty("resource.loader.class.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        velocity.init();
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SECURITY);
        handler.getSecurityHandler().setLoginService(loginService);
        // Basic authentication stands in for Jira's own login page, and no handler here serves
        // /login.jsp.
        handler.getSecurityHandler().setAuthenticator(new BasicAuthenticator());
        // Global permissions map to Jetty roles named by the key, such as SYSTEM_ADMIN, in place
        // of Jira's permission settings.
        handler.addServlet(new ServletHolder(new JETServlet(
                returnUri -> URI.create("/login.jsp?os_destination=" + URLEncoder.encode(returnUri.toString(), "UTF-8")),
                (templateName, context, writer) -> velocity.mergeTemplate(templateName, "UTF-8", new VelocityContext(context), writer),
                (key, user) -> user != null && users.getUserIdentity(user.getName()).isUserInRole(key.getKey(), null),
                name -> name == null || users.getUserIdentity(name) == null ? null : (ApplicationUser) () -> name)), "/plugins/servlet/jet");
        Server server = new Server(port);
        server.setHandler(handler);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(8080).join();
    }
}
