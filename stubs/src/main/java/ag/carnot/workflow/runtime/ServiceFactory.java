// Stand-in for the workflow engine's service factory of one logged-in user.
package ag.carnot.workflow.runtime;

public class ServiceFactory {
    private final User user;

    ServiceFactory(User user) {
        this.user = user;
    }

    public WorkflowService getWorkflowService() {
        return new WorkflowService();
    }

    public QueryService getQueryService() {
        return new QueryService();
    }

    public AdministrationService getAdministrationService() {
        return new AdministrationService();
    }

    public UserService getUserService() {
        return new UserService(user);
    }

    /** The in-memory engine holds no session to release. */
    public void close() {
    }
}
