// Stand-in for the host's API
package com.atlassian.sal.api.auth;

import java.io.IOException;
import java.net.URI;

public interface LoginUriProvider {
    URI getLoginUri(URI returnUri) throws IOException;
}
