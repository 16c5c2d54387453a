/*
 * Runs an end-to-end test of the process driver against an embedded Derby audit trail. Before all
 * tests it makes sure the audit trail schema exists, starts the engine from its Spring context and
 * deploys a test model. Each test gets a fresh driver Spring context, feeds the driver instruction
 * sets, runs it, and then queries the engine for instance counts, data-filter matches and the
 * activity each instance waits in. After each test the instances of the deployed model are aborted
 * and deleted, and after all tests the model itself is removed.
 */
package com.telsalor.bpm.tools.processdriver;

import ag.carnot.base.StringUtils;
import ag.carnot.workflow.query.ActivityInstanceQuery;
import ag.carnot.workflow.query.DataFilter;
import ag.carnot.workflow.query.ProcessInstanceQuery;
import ag.carnot.workflow.query.ProcessInstances;
import ag.carnot.workflow.runtime.AdministrationService;
import ag.carnot.workflow.runtime.DeploymentInfo;
import ag.carnot.workflow.runtime.ProcessInstance;
import ag.carnot.workflow.runtime.QueryService;
import ag.carnot.workflow.runtime.ServiceFactory;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;
import ag.carnot.workflow.runtime.beans.SchemaHelper;
import ag.carnot.workflow.tools.sysconsole.Main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.AfterClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ProcessDriverTest {
	private static final String MODEL_FILENAME = "TestModel.xpdl";
	private static final String DERBY_HOME_PATH = "C:/temp/derby";
	private static final String PROCESS_DRIVER_PROPERTIES_FILE = "process-driver.properties";
	/**
	 * Each entry becomes one line of the orders file. The first field names the process, the
	 * second is the instance count and the last names the process data set the driver must
	 * resolve. The counts here (5 and 10) and the fourth fields (2 and 3) are what the first
	 * test's expected totals and activity names are derived from.
	 */
	private static final String[] PROCESS_DRIVER_PARAMETER_SET = {
		"TestProcess,5,02.05.2009 08:00:00,2,480,180,DataSet1",
		"TestProcess,10,02.05.2009 08:30:00,3,960,500,DataSet2"			
	};
	
	private static final String AUDIT_TRAIL_USER = "carnot";
	private static final String AUDIT_TRAIL_PASSWORD = "ag";
	private static final String AUDIT_TRAIL_JDBC_URL = "jdbc:derby:test6;create=true";
	private static final String AUDIT_TRAIL_TYPE = "DERBY";			 
	private static final String AUDIT_TRAIL_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
		
	private static final String IPP_ADMIN_USER = "motu";
	private static final String IPP_ADMIN_PASSWORD = "motu";
	
	/**
	 * Built once for the whole class in setUpGlobal and held in a static field.
	 */
	private static ApplicationContext _ippContext;
	
	private static Log log = LogFactory.getLog(ProcessDriverTest.class);

	/**
	 * A value of -1 means no model OID was recorded, and the teardown methods branch on that.
	 */
	private static long testProcessModelOID = -1;
	
	/**
	 * Replaced before every test by setUp and closed by tearDown, so setter changes to its beans
	 * do not carry over into the next test.
	 */
	private ApplicationContext driverContext;
	
	@Test
	public void testProcessDriverWithFileProperties() throws Exception
	{
		String filePath = writeProcessDriverOrdersFile();
		IPPProcessDriver testDriver = (IPPProcessDriver)driverContext.getBean("IPPProcessDriver");
		testDriver.setPropertiesFilePath(filePath);
		// Both data sets named in the orders file must resolve once the file path is set, before
		// run is called.
		assertNotNull(testDriver.getProcessData().get("DataSet1"));
		assertNotNull(testDriver.getProcessData().get("DataSet2"));		
		
		testDriver.run();
		
		ServiceFactory sf = ServiceFactoryLocator.get(IPP_ADMIN_USER, IPP_ADMIN_PASSWORD);
		try {
			QueryService qService = sf.getQueryService();

			// test total count
			ProcessInstanceQuery piQuery = ProcessInstanceQuery.findForProcess("TestProcess");
			// Expected total is 5 + 10 = 15, the second fields of the two order lines.
			assertEquals("The total number of processes does not match", 15, qService.getProcessInstancesCount(piQuery));
			
			// test data filter
			piQuery.where(DataFilter.isEqual("Customer", "id", new Long(12345)));
			assertEquals("The number of processes for customer id 12345 does not match", 5, qService.getProcessInstancesCount(piQuery));

			// test state
			ActivityInstanceQuery aiQuery1 = ActivityInstanceQuery.findAlive("TestProcess", "Activity_3");
			ActivityInstanceQuery aiQuery2 = ActivityInstanceQuery.findAlive("TestProcess", "Activity_4");
			// A fourth field of 2 leaves the five instances alive in Activity_3, and a fourth
			// field of 3 leaves the ten instances in Activity_4. This is the same completed + 1
			// rule the other tests compute.
			assertEquals("The number of processes in Activity_3 does not match", 5, qService.getActivityInstancesCount(aiQuery1));
			assertEquals("The number of processes in Activity_4 does not match", 10, qService.getActivityInstancesCount(aiQuery2));
			
		} finally {
			if (sf != null) {
				sf.close();
			}
		}		
	}
	
	@Test
	public void testProcessDriverWithAddedInstructions() throws Exception
	{
		ProcessDriverInstructionSet parameters1 = (ProcessDriverInstructionSet)driverContext.getBean("driverInstructions1");
		ProcessDriverInstructionSet parameters2 = (ProcessDriverInstructionSet)driverContext.getBean("driverInstructions2");
		parameters1.setNumberOfProcesses(9);
		parameters2.setNumberOfProcesses(11);
		
		IPPProcessDriver testDriver = (IPPProcessDriver)driverContext.getBean("IPPProcessDriver");
		// Replacing the list with an empty one drops any instruction sets injected from the
		// context, so only the two added below run: 9 + 11 = 20 instances.
		testDriver.setInstructionSets(new ArrayList<ProcessDriverInstructionSet>());
		testDriver.addInstructionSet(parameters1);
		testDriver.addInstructionSet(parameters2);
		testDriver.run();
		
		ServiceFactory sf = ServiceFactoryLocator.get(IPP_ADMIN_USER, IPP_ADMIN_PASSWORD);
		try {
			QueryService qService = sf.getQueryService();
			
			// test total count
			ProcessInstanceQuery piQuery = ProcessInstanceQuery.findForProcess(parameters1.getProcessId());
			assertEquals("The total number of processes does not match", parameters1.getNumberOfProcesses() +
					parameters2.getNumberOfProcesses(), qService.getProcessInstancesCount(piQuery));
			
			// test data filter
			Long customerId = (Long)((Map)parameters1.getProcessData().getTypedMap().get("Customer")).get("id");
			// A new query is built for each filter because where adds to the existing query's
			// conditions.
			piQuery = ProcessInstanceQuery.findForProcess(parameters1.getProcessId());
			piQuery.where(DataFilter.isEqual("Customer", "id", customerId));
			assertEquals("The number of processes for customer id " + customerId + " does not match", parameters1.getNumberOfProcesses(), 
					qService.getProcessInstancesCount(piQuery));

			customerId = (Long)((Map)parameters2.getProcessData().getTypedMap().get("Customer")).get("id");
			piQuery = ProcessInstanceQuery.findForProcess(parameters2.getProcessId());
			piQuery.where(DataFilter.isEqual("Customer", "id", customerId));
			assertEquals("The number of processes for customer id " + customerId + " does not match", parameters2.getNumberOfProcesses(),
					qService.getProcessInstancesCount(piQuery));
			
			// test state
			String aName1 = "Activity_" + (parameters1.getCompletedActivities() + 1);
			String aName2 = "Activity_" + (parameters2.getCompletedActivities() + 1);
			ActivityInstanceQuery aiQuery1 = ActivityInstanceQuery.findAlive(parameters1.getProcessId(), aName1);
			ActivityInstanceQuery aiQuery2 = ActivityInstanceQuery.findAlive(parameters2.getProcessId(), aName2);
			assertEquals("The number of processes in " + aName1 + " does not match", parameters1.getNumberOfProcesses(), 
					qService.getActivityInstancesCount(aiQuery1));
			assertEquals("The number of processes in " + aName2 + " does not match", parameters2.getNumberOfProcesses(), 
					qService.getActivityInstancesCount(aiQuery2));
		
		} finally {
			if (sf != null) {
				sf.close();
			}
		}
	}
	
	@Test
	public void testProcessDriverWithInjectedInstructions() throws Exception {
		ProcessDriverInstructionSet parameters1 = (ProcessDriverInstructionSet)driverContext.getBean("driverInstructions1");
		ProcessDriverInstructionSet parameters2 = (ProcessDriverInstructionSet)driverContext.getBean("driverInstructions2");
		// No instruction sets are added here, so the assertions hold only if the driver's injected
		// sets are the beans driverInstructions1 and driverInstructions2 with their configured
		// counts.
		IPPProcessDriver testDriver = (IPPProcessDriver)driverContext.getBean("IPPProcessDriver");	
		testDriver.run();

		ServiceFactory sf = ServiceFactoryLocator.get(IPP_ADMIN_USER, IPP_ADMIN_PASSWORD);
		try {
			QueryService qService = sf.getQueryService();

			// test total count
			ProcessInstanceQuery piQuery = ProcessInstanceQuery.findForProcess(parameters1.getProcessId());
			assertEquals("The total number of processes does not match", parameters1.getNumberOfProcesses() + 
					parameters2.getNumberOfProcesses(), qService.getProcessInstancesCount(piQuery));
			
			// test data filter
			Long customerId = (Long)((Map)parameters1.getProcessData().getTypedMap().get("Customer")).get("id");
			piQuery = ProcessInstanceQuery.findForProcess(parameters1.getProcessId());
			piQuery.where(DataFilter.isEqual("Customer", "id", customerId));
			assertEquals("The number of processes for customer id " + customerId + " does not match", parameters1.getNumberOfProcesses(), 
					qService.getProcessInstancesCount(piQuery));

			customerId = (Long)((Map)parameters2.getProcessData().getTypedMap().get("Customer")).get("id");
			piQuery = ProcessInstanceQuery.findForProcess(parameters2.getProcessId());
			piQuery.where(DataFilter.isEqual("Customer", "id", customerId));
			assertEquals("The number of processes for customer id " + customerId + " does not match", parameters2.getNumberOfProcesses(),
					qService.getProcessInstancesCount(piQuery));
			
			// test state
			String aName1 = "Activity_" + (parameters1.getCompletedActivities() + 1);
			String aName2 = "Activity_" + (parameters2.getCompletedActivities() + 1);
			ActivityInstanceQuery aiQuery1 = ActivityInstanceQuery.findAlive(parameters1.getProcessId(), aName1);
			ActivityInstanceQuery aiQuery2 = ActivityInstanceQuery.findAlive(parameters2.getProcessId(), aName2);
			
			assertEquals("The number of processes in " + aName1 + " does not match", parameters1.getNumberOfProcesses(), 
					qService.getActivityInstancesCount(aiQuery1));
			assertEquals("The number of processes in " + aName2 + " does not match", parameters2.getNumberOfProcesses(), 
					qService.getActivityInstancesCount(aiQuery2));
		
		} finally {
			if (sf != null) {
				sf.close();
			}
		}
	}

	
	@BeforeClass
	public static void setUpGlobal() throws Exception
	{
		// prepare the audit trail database
		prepareAuditTrailDatabase();

		// build ipp
		_ippContext = new ClassPathXmlApplicationContext("carnot-spring-context.xml");
	
		// read model
		String modelXml = convertStreamToString(ClassLoader.getSystemResourceAsStream(MODEL_FILENAME));
		ServiceFactory sf = ServiceFactoryLocator.get(IPP_ADMIN_USER, IPP_ADMIN_PASSWORD);
		try {
			AdministrationService admin = sf.getAdministrationService();
			
			// deploy process model
			DeploymentInfo info = admin.deployModel(modelXml, 0);
			// Deployment must report no errors, otherwise the whole class fails before any test
			// runs.
			assertTrue(info.getErrors().size() == 0);			
			
			// The OID is stored so that tearDown can pick out this model's instances and
			// tearDownGlobal can delete the model.
			testProcessModelOID = info.getModelOID();
			log.info("Deployed model ID: " + info.getId() + " with OID: " + info.getModelOID());
		} finally {
			if (sf != null) {
				sf.close();
			}
		}
	}
	
	private static void prepareAuditTrailDatabase() throws Exception
	{		
		// A derby.system.home passed on the command line takes precedence; the constant path is
		// only a default.
		if (StringUtils.isEmpty(System.getProperty("derby.system.home"))) {
			System.setProperty("derby.system.home", DERBY_HOME_PATH);
		}

		Connection conn = null;
		try {
			Class.forName(AUDIT_TRAIL_DRIVER);
			
			// The create=true URL makes Derby create the database if it does not exist, so only
			// the tables can be missing.
			conn = DriverManager.getConnection(AUDIT_TRAIL_JDBC_URL, AUDIT_TRAIL_USER, AUDIT_TRAIL_PASSWORD);
			Statement s = conn.createStatement();
			// Probes for the MODEL table. On a fresh database this throws a SQLException whose
			// message says the table does not exist, which triggers schema creation.
			s.execute("SELECT count(*) FROM MODEL");
		} catch (SQLException e) {
			// The schema is created only when a connection was obtained and the message matches.
			// Any other SQL failure, including a failed connect, is rethrown.
			if (conn != null && e.getMessage().contains("does not exist")) {
				log.info("AuditTrail schema does not seem to exist. Attempting to create it ...");
				SchemaHelper.createSchema();
			} else {
				throw e;
			}
			
		} finally {
			if (conn != null) conn.close();
		}
	}
	
	@AfterClass
	public static void tearDownGlobal() throws Exception
	{
		ServiceFactory sf = ServiceFactoryLocator.get(IPP_ADMIN_USER, IPP_ADMIN_PASSWORD);
		try {
			AdministrationService admin = sf.getAdministrationService();
			// When the model OID was recorded, only that model is deleted. Otherwise a full
			// runtime cleanup is run with true as its argument.
			if (testProcessModelOID > -1) {
				log.info("Global Tear Down: Deleting process model with OID " + testProcessModelOID);
				admin.deleteModel(testProcessModelOID);
			} else {
				log.info("Global Tear Down: Initiating Runtime Cleanup");
				admin.cleanupRuntime(true);
			}
			
		} finally {
			if (sf != null) {
				sf.close();
			}
		}		
	}
	
	@Before
	public void setUp() throws Exception
	{
		log.info("Test Set Up: Loading driver context.");
		// A new context per test reloads all beans, so counts changed through setters in one test
		// start from their configured values in the next.
		driverContext = new ClassPathXmlApplicationContext("process-driver-spring-context.xml");
	}
	
	@After
	public void tearDown() throws Exception
	{
		((ClassPathXmlApplicationContext)driverContext).close();
		if (testProcessModelOID > -1) {
			log.info("Test Tear Down: Deleting process instances for model " + testProcessModelOID);
			
			ServiceFactory sf = ServiceFactoryLocator.get(IPP_ADMIN_USER, IPP_ADMIN_PASSWORD);			
			try {
				QueryService qService = sf.getQueryService();
				AdministrationService admin = sf.getAdministrationService();
				
				ProcessInstanceQuery query = ProcessInstanceQuery.findAll();
				ProcessInstances instances = qService.getAllProcessInstances(query);
				List<Long> piOids = new ArrayList<Long>();
				// Only instances whose model OID matches the deployed test model are aborted and
				// collected; instances of other models are left alone.
				for (ProcessInstance pi : instances) {
					if (testProcessModelOID == pi.getModelOID()) {
						admin.abortProcessInstance(pi.getOID());
						piOids.add(pi.getOID());
					}
				}
				
				// Caches are flushed after all aborts and before the deletion.
				admin.flushCaches();
				
				// Deletes the aborted instances by OID. The list is empty when no instance belongs
				// to the model.
				admin.deleteProcesses(piOids);
			} finally {
				if (sf != null) {
					sf.close();
				}				
			}
		}
		
	}
	
	/**
	 * Builds the path as the temp directory plus a file separator, added only when missing, plus
	 * the fixed file name. The file is overwritten on each call, with one order per line.
	 */
	private String writeProcessDriverOrdersFile() throws Exception, IOException
	{
		String filepath = System.getProperty("java.io.tmpdir");
		if (!filepath.endsWith(System.getProperty("file.separator"))) {
			filepath += System.getProperty("file.separator");
		}
		filepath += PROCESS_DRIVER_PROPERTIES_FILE;
		
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(filepath));
			
			for (String order : PROCESS_DRIVER_PARAMETER_SET) {
				writer.write(order);
				writer.newLine();
			}
			
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
		return filepath;
	}
	
	/**
	 * Runs the sysconsole ddl command for the configured database type and writes the DDL into a
	 * file in the temp directory. It returns that file's path.
	 */
	private static String createAuditTrailSchemaFile()
	{
		String filepath = System.getProperty("java.io.tmpdir");
		if (!filepath.endsWith(System.getProperty("file.separator"))) {
			filepath += System.getProperty("file.separator");
		}
		filepath += "IPP-AuditTrailSchema-" + AUDIT_TRAIL_TYPE + ".sql";
		
		String[] sysconsoleArgs = {"-dbtype", AUDIT_TRAIL_TYPE, "ddl", "-file", filepath};
		Main.run(sysconsoleArgs);
		
		return filepath;		
	}
	
	/**
	 * Reads the stream line by line with the platform default charset. A newline is appended after
	 * every line, so the result always ends with one when the input is non-empty. The stream is
	 * closed in finally, and read or close failures are printed and rethrown.
	 */
	private static String convertStreamToString(InputStream is) throws IOException
	{
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        }
	    }
	    return sb.toString();		
	}
}
