// Stand-in for the host's API
package com.atlassian.jira.user;

public interface ApplicationUser {
    String getName();
}
