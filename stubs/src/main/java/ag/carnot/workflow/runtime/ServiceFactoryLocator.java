// Stand-in for the workflow engine's login: a service factory for a known user of the in-memory engine.
package ag.carnot.workflow.runtime;

import ag.carnot.workflow.runtime.beans.Engine;

public class ServiceFactoryLocator {
    public static ServiceFactory get(String account, String password) {
        User user = Engine.users.get(account);
        if (user == null || !user.getPassword().equals(password)) {
            throw new IllegalArgumentException("Invalid account or password: " + account);
        }
        return new ServiceFactory(user);
    }
}
