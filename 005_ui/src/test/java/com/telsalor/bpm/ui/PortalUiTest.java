/*
 * Each test clears the runtime and deploys model M. Its TestProcess has manual activities A1 and
 * A2, and its ToolProcess has T1 with a Tool. The first test checks that portal-ui-context.xml
 * assigns required roles to perspectives and views. The others check the five counters and the row
 * table of CustomActivityViewBean, rendered by show() as "total active pending completed aborted"
 * followed by one "activity@processOID state" entry per row. createdView always sends the CREATED
 * event before show reads the bean.
 */
package com.telsalor.bpm.ui;

import static org.junit.Assert.assertEquals;

import ag.carnot.workflow.runtime.ServiceFactory;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;

import com.sungard.framework.ui.event.ViewEvent;
import com.telsalor.bpm.portal.common.PerspectiveDefinition;
import com.telsalor.bpm.portal.common.ViewDefinition;
import com.telsalor.bpm.ui.web.viewscommon.helper.activityTable.ActivityInstanceWithPrioTableEntry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

public class PortalUiTest {
    /**
     * One administrator service factory per test object; setUp resets its runtime before each
     * test.
     */
    private final ServiceFactory services = ServiceFactoryLocator.get("motu", "motu");

    @Before
    public void setUp() {
        services.getAdministrationService().cleanupRuntime(true);
        services.getAdministrationService().deployModel("<Package Id='M'><WorkflowProcess Id='TestProcess'><Activity Id='A1'/>"
            + "<Activity Id='A2'/></WorkflowProcess><WorkflowProcess Id='ToolProcess'><Activity Id='T1'><Tool/></Activity>"
            + "</WorkflowProcess></Package>", 0);
    }

    @Test
    public void restrictsPerspectivesAndViewsByRole() {
        PerspectiveDefinition ipp = new PerspectiveDefinition();
        for (String name : new String[] {"processOverviewView", "worklistView", "processSearchView"}) {
            ViewDefinition view = new ViewDefinition();
            view.setName(name);
            ipp.getViews().add(view);
        }
        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        context.load("classpath:portal-ui-context.xml");
        // The supplier hands the context this very object, so the roles the context sets on it can
        // be read back from ipp and its views.
        context.registerBean("ippBccPerspective", PerspectiveDefinition.class, () -> ipp);
        // The second perspective is created by its default constructor and has no views.
        context.registerBean("aoBccPerspective", PerspectiveDefinition.class);
        context.refresh();
        String roles = ipp.getRequiredRoles() + " " + context.getBean("aoBccPerspective", PerspectiveDefinition.class).getRequiredRoles();
        for (ViewDefinition view : ipp.getViews()) {
            roles += " " + view.getRequiredRoles();
        }
        // Expected: Internal for ipp, External for ao, then the three views in insertion order:
        // Internal,External; Internal; Internal,External.
        assertEquals("Internal External Internal,External Internal Internal,External", roles);
    }

    @Test
    public void listsActiveManualActivitiesWithCounts() throws Exception {
        long waiting = start(), activated = start(), completed = start();
        // A fourth instance is aborted, so its A1 counts as aborted.
        services.getAdministrationService().abortProcessInstance(start());
        services.getWorkflowService().startProcess("ToolProcess", null, true);
        // Activation leaves this A1 in the Application state, shown as the one active instance.
        services.getWorkflowService().activateNextActivityInstanceForProcessInstance(activated);
        long first = services.getWorkflowService().activateNextActivityInstanceForProcessInstance(completed).getOID();
        // Completing the A1 makes its process create an A2, which is expected to wait as
        // Suspended.
        services.getWorkflowService().complete(first, null, null, 0);
        // Total 6 = four A1, one A2 and the T1 of ToolProcess; T1 is counted but not listed. Only
        // the three open TestProcess instances appear as rows, in the order their activity
        // instances were created.
        assertEquals("6 1 3 1 1, A1@" + waiting + " Suspended, A1@" + activated + " Application, A2@" + completed
            + " Suspended", show(createdView()));
    }

    @Test
    public void completesOnlySelectedActivities() throws Exception {
        long first = start(), second = start(), third = start();
        CustomActivityViewBean view = createdView();
        List<ActivityInstanceWithPrioTableEntry> rows = view.getActivityHelper().getActivityTable().getCurrentList();
        // Rows 0 and 2 are the A1 instances of the first and third process.
        rows.get(0).setCheckSelection(true);
        rows.get(2).setCheckSelection(true);
        view.completeAllActivities(null);
        // Only the selected rows advance to A2, which is expected in the Application state. The
        // unselected A1 of the second process stays Suspended, giving 2 active, 1 pending and 2
        // completed out of 5.
        assertEquals("5 2 1 2 0, A1@" + second + " Suspended, A2@" + first + " Application, A2@" + third + " Application",
            show(view));
    }

    private long start() {
        return services.getWorkflowService().startProcess("TestProcess", null, true).getOID();
    }

    private static CustomActivityViewBean createdView() {
        // Each call builds a new context, so every view starts without prior selections.
        CustomActivityViewBean view = new GenericXmlApplicationContext("portal-ui-context.xml").getBean(CustomActivityViewBean.class);
        view.handleEvent(new ViewEvent(ViewEvent.ViewEventType.CREATED));
        return view;
    }

    private static String show(CustomActivityViewBean view) throws Exception {
        String text = view.getTotalActivityInstancesCount() + " " + view.getActiveActivityInstancesCount() + " "
            + view.getPendingActivityInstancesCount() + " " + view.getCompletedActivityInstancesCount() + " "
            + view.getAbortedActivityInstancesCount();
        for (ActivityInstanceWithPrioTableEntry row : view.getActivityHelper().getActivityTable().getCurrentList()) {
            text += ", " + row.getActivityInstance().getActivity().getId() + "@" + row.getProcessInstance().getOID() + " "
                + row.getActivityInstance().getState();
        }
        return text;
    }
}
