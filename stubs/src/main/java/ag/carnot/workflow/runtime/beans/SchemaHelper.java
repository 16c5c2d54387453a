// Stand-in for the workflow engine's audit trail schema tool: creates the stand-in's tables in the database that carnot.properties names.
package ag.carnot.workflow.runtime.beans;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

public class SchemaHelper {
    public static final String[] DDL = {
        "CREATE TABLE MODEL (OID BIGINT NOT NULL PRIMARY KEY, ID VARCHAR(255), DEPLOYMENT_TIME TIMESTAMP)",
        "CREATE TABLE PROCESS_INSTANCE (OID BIGINT NOT NULL PRIMARY KEY, MODEL BIGINT, PROCESS_DEFINITION VARCHAR(255),"
            + " START_TIME TIMESTAMP, TERMINATION_TIME TIMESTAMP)",
        "CREATE TABLE ACTIVITY_INSTANCE (OID BIGINT NOT NULL PRIMARY KEY, PROCESS_INSTANCE BIGINT, ACTIVITY VARCHAR(255),"
            + " STATE VARCHAR(20), START_TIME TIMESTAMP, LAST_MODIFICATION_TIME TIMESTAMP)"};

    /**
     * Creates only these three tables, whereas the workflow engine's own schema tool creates its
     * full audit trail schema with many more tables.
     */
    public static void createSchema() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("carnot.properties")) {
            properties.load(in);
        }
        try (Connection connection = DriverManager.getConnection(properties.getProperty("AuditTrail.URL"),
            properties.getProperty("AuditTrail.User"), properties.getProperty("AuditTrail.Password"));
            Statement statement = connection.createStatement()) {
            for (String ddl : DDL) {
                statement.execute(ddl);
            }
        }
    }
}
