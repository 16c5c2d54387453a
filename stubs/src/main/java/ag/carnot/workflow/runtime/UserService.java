// Stand-in for the workflow engine's user service: reads and stores the logged-in user.
package ag.carnot.workflow.runtime;

import ag.carnot.workflow.runtime.beans.Engine;

public class UserService {
    private final User user;

    UserService(User user) {
        this.user = user;
    }

    /** A copy: changes take effect with modifyUser. */
    public User getUser() {
        User stored = Engine.users.get(user.getAccount());
        return new User(stored.getAccount(), stored.getPassword(), stored.getGrants());
    }

    public User modifyUser(User changed) {
        Engine.users.put(changed.getAccount(), changed);
        return changed;
    }
}
