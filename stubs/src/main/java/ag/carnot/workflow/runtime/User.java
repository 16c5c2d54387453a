// Stand-in for a user account of the workflow engine and its grants.
package ag.carnot.workflow.runtime;

import java.util.LinkedHashSet;
import java.util.Set;

public class User {
    private final String account;
    private final String password;
    private final Set<String> grants;

    public User(String account, String password, Set<String> grants) {
        this.account = account;
        this.password = password;
        this.grants = new LinkedHashSet<String>(grants);
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public Set<String> getGrants() {
        return grants;
    }

    public void addGrant(String id) {
        grants.add(id);
    }
}
