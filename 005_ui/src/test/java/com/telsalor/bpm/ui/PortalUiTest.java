package com.telsalor.bpm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ag.carnot.workflow.runtime.ActivityInstance;
import ag.carnot.workflow.runtime.ServiceFactory;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;
import ag.carnot.workflow.runtime.WorkflowService;

import com.sungard.framework.ui.event.ViewEvent;
import com.telsalor.bpm.portal.common.PerspectiveDefinition;
import com.telsalor.bpm.portal.common.ViewDefinition;
import com.telsalor.bpm.ui.web.viewscommon.helper.activityTable.ActivityInstanceWithPrioTableEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

public class PortalUiTest {
    private static final String MODEL = "<Package Id='PortalUiTest'><WorkflowProcess Id='TestProcess'>"
        + "<Activity Id='Activity_1'/><Activity Id='Activity_2'/></WorkflowProcess>"
        + "<WorkflowProcess Id='ToolProcess'><Activity Id='Tool_1'><Tool/></Activity></WorkflowProcess></Package>";

    private final ServiceFactory serviceFactory = ServiceFactoryLocator.get("motu", "motu");
    private final WorkflowService workflowService = serviceFactory.getWorkflowService();

    @Before
    public void setUp() {
        serviceFactory.getAdministrationService().cleanupRuntime(true);
        serviceFactory.getAdministrationService().deployModel(MODEL, 0);
    }

    @Test
    public void restrictsPerspectivesAndViewsByRole() {
        PerspectiveDefinition ipp = new PerspectiveDefinition();
        for (String name : new String[] {"processOverviewView", "worklistView", "processSearchView"}) {
            ViewDefinition view = new ViewDefinition();
            view.setName(name);
            ipp.getViews().add(view);
        }
        try (GenericXmlApplicationContext context = new GenericXmlApplicationContext()) {
            context.load("classpath:portal-ui-context.xml");
            context.registerBean("ippBccPerspective", PerspectiveDefinition.class, () -> ipp);
            context.registerBean("aoBccPerspective", PerspectiveDefinition.class);
            context.registerBean("otherPerspective", PerspectiveDefinition.class);
            context.refresh();
            assertEquals("Internal", ipp.getRequiredRoles());
            List<String> roles = new ArrayList<String>();
            for (ViewDefinition view : ipp.getViews()) {
                roles.add(view.getRequiredRoles());
            }
            assertEquals(Arrays.asList("Internal,External", "Internal", "Internal,External"), roles);
            assertEquals("External", context.getBean("aoBccPerspective", PerspectiveDefinition.class).getRequiredRoles());
            assertNull(context.getBean("otherPerspective", PerspectiveDefinition.class).getRequiredRoles());
        }
    }

    @Test
    public void listsActiveManualActivitiesWithCounts() throws Exception {
        long waiting = start("TestProcess"), activated = start("TestProcess"), completed = start("TestProcess");
        serviceFactory.getAdministrationService().abortProcessInstance(start("TestProcess"));
        start("ToolProcess");
        workflowService.activateNextActivityInstanceForProcessInstance(activated);
        ActivityInstance first = workflowService.activateNextActivityInstanceForProcessInstance(completed);
        workflowService.complete(first.getOID(), null, null, 0);
        CustomActivityViewBean view = createdView();
        assertEquals(Arrays.asList("Activity_1@" + waiting + " Suspended", "Activity_1@" + activated + " Application",
            "Activity_2@" + completed + " Suspended"), rows(view));
        assertEquals(Arrays.asList(6L, 1L, 3L, 1L, 1L), counts(view));
    }

    @Test
    public void completesOnlySelectedActivities() throws Exception {
        long first = start("TestProcess"), second = start("TestProcess"), third = start("TestProcess");
        CustomActivityViewBean view = createdView();
        List<ActivityInstanceWithPrioTableEntry> rows = view.getActivityHelper().getActivityTable().getCurrentList();
        rows.get(0).setCheckSelection(true);
        rows.get(2).setCheckSelection(true);
        view.completeAllActivities(null);
        assertEquals(Arrays.asList("Activity_1@" + second + " Suspended", "Activity_2@" + first + " Application",
            "Activity_2@" + third + " Application"), rows(view));
        assertEquals(Arrays.asList(5L, 2L, 1L, 2L, 0L), counts(view));
    }

    private long start(String processId) {
        return workflowService.startProcess(processId, null, true).getOID();
    }

    private static CustomActivityViewBean createdView() {
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("portal-ui-context.xml")) {
            CustomActivityViewBean view = context.getBean("activityView", CustomActivityViewBean.class);
            view.handleEvent(new ViewEvent(ViewEvent.ViewEventType.CREATED));
            return view;
        }
    }

    private static List<String> rows(CustomActivityViewBean view) {
        List<String> rows = new ArrayList<String>();
        for (ActivityInstanceWithPrioTableEntry row : view.getActivityHelper().getActivityTable().getCurrentList()) {
            rows.add(row.getActivityInstance().getActivity().getId() + "@" + row.getProcessInstance().getOID() + " "
                + row.getActivityInstance().getState());
        }
        return rows;
    }

    private static List<Long> counts(CustomActivityViewBean view) throws Exception {
        return Arrays.asList(view.getTotalActivityInstancesCount(), view.getActiveActivityInstancesCount(),
            view.getPendingActivityInstancesCount(), view.getCompletedActivityInstancesCount(),
            view.getAbortedActivityInstancesCount());
    }
}
