/*
 * Serves a landing page over GET to signed-in users who hold either the system admin permission or
 * a custom global permission, rendering a template with their username. Any other caller is sent
 * to the login page with the current address as the place to come back to.
 */
package com.atlassian.jet;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.auth.LoginUriProvider;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Scanned
public class JETServlet extends HttpServlet {
    /**
     * Turned into a permission key on each request, so a user holding it sees the page without
     * being a system admin.
     */
    private static final String JET_CUSTOM_GLOBAL_PERMISSION_KEY = "custom.jetglobalpermission";
    @ComponentImport
    private final LoginUriProvider loginUriProvider;
    @ComponentImport
    private final TemplateRenderer templateRenderer;
    @ComponentImport
    private final GlobalPermissionManager globalPermissionManager;
    @ComponentImport
    private final UserManager userManager;

    @Inject
    public JETServlet(LoginUriProvider loginUriProvider, TemplateRenderer templateRenderer, GlobalPermissionManager globalPermissionManager, UserManager userManager) {
        this.loginUriProvider = loginUriProvider;
        this.templateRenderer = templateRenderer;
        this.globalPermissionManager = globalPermissionManager;
        this.userManager = userManager;
    }

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String username = request.getRemoteUser();

        ApplicationUser applicationUser = userManager.getUserByName(username);
        GlobalPermissionKey jetPermissionKey = GlobalPermissionKey.of(JET_CUSTOM_GLOBAL_PERMISSION_KEY);

        boolean hasSystemAdminPermission = globalPermissionManager.hasPermission(GlobalPermissionKey.SYSTEM_ADMIN, applicationUser);
        boolean hasJetPermission = globalPermissionManager.hasPermission(jetPermissionKey, applicationUser);

        // Either permission is enough. A request with no remote user, or one lacking both
        // permissions, gets a redirect rather than an error status.
        if (username == null || (!hasSystemAdminPermission && !hasJetPermission)) {
            redirectToLogin(request, response);
        }
        else {
            Map<String, Object> contextMap = new HashMap<>();
            // The template reads the caller's name under the key "Username".
            contextMap.put("Username", username);
            // Set before getWriter is called so the writer encodes the page as UTF-8.
            response.setContentType("text/html;charset=utf-8");
            templateRenderer.render("/templates/jet-landing-page.vm", contextMap, response.getWriter());
        }
    }
    private void redirectToLogin(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // toASCIIString percent-escapes any non-ASCII characters so the redirect header stays
        // valid.
        response.sendRedirect(loginUriProvider.getLoginUri(getUri(request)).toASCIIString());
    }
    private URI getUri(HttpServletRequest request) {
        StringBuffer builder = request.getRequestURL();
        if (request.getQueryString() != null) {
            builder.append("?");
            builder.append(request.getQueryString());
        }
        return URI.create(builder.toString());
    }
}
