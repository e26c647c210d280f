/*
 * Starts the stub host once on a free port, then requests the JET servlet with Basic credentials
 * whose password repeats the user name, expecting a welcome page for jetuser and admin and a login
 * redirect for plain.
 */
package com.atlassian.jet;

import host.Host;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class JETServletTest {
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets Jetty pick a free port; the real one is read back so this URL, query
        // included, is the one loginRedirect expects to see encoded.
        url = "http://localhost:" + Host.start(0).getURI().getPort() + "/plugins/servlet/jet?a=1&b=2";
    }

    private static HttpURLConnection get(String user) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header reach the test.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes()));
        return connection;
    }

    @Test
    public void landingPage() throws Exception {
        for (String user : new String[] {"jetuser", "admin"}) {
            HttpURLConnection connection = get(user);
            assertEquals("text/html;charset=utf-8", connection.getContentType());
            // The \\A delimiter makes next() return the whole body as one token.
            assertTrue(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("Welcome, " + user + "."));
        }
    }

    @Test
    public void loginRedirect() throws Exception {
        HttpURLConnection connection = get("plain");
        assertEquals(302, connection.getResponseCode());
        assertTrue(connection.getHeaderField("Location").endsWith("/login.jsp?os_destination=" + URLEncoder.encode(url, "UTF-8")));
    }
}
