// Stand-in for the workflow engine's system console: only its "ddl -file F" command, which writes the audit trail DDL to F.
package ag.carnot.workflow.tools.sysconsole;

import ag.carnot.workflow.runtime.beans.SchemaHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

public class Main {
    public static void run(String[] args) {
        List<String> arguments = Arrays.asList(args);
        int file = arguments.indexOf("-file") + 1;
        if (!arguments.contains("ddl") || file == 0 || file == args.length) {
            System.out.println("Usage: [-dbtype <type>] ddl -file <file>");
            return;
        }
        try (PrintWriter out = new PrintWriter(args[file])) {
            for (String ddl : SchemaHelper.DDL) {
                out.println(ddl + ";");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
