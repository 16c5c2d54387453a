// Stand-in for the portal's session context: one session of the administrator per JVM.
package ag.carnot.web.jsf.common.beans;

import ag.carnot.workflow.runtime.ServiceFactory;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;

import com.telsalor.bpm.portal.adminPortal.WorkflowFacade;

public class SessionContext {
    private static final SessionContext session = new SessionContext();

    private final ServiceFactory serviceFactory = ServiceFactoryLocator.get("motu", "motu");
    private final WorkflowFacade workflowFacade = new WorkflowFacade(serviceFactory.getQueryService());

    public static SessionContext findSessionContext() {
        return session;
    }

    public ServiceFactory getServiceFactory() {
        return serviceFactory;
    }

    public Object lookup(String name) {
        return name.equals("ippAdminWorkflowFacade") ? workflowFacade : null;
    }
}
