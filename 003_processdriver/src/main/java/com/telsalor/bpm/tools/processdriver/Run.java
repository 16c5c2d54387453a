package com.telsalor.bpm.tools.processdriver;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Convenience class for running the IPPProcessDriver from a simple command
 * line.<br>
 * 
 * Usage: <code>Run <spring-context-file-name> <properties-file-path>
 * </code>
 * 
 * To use this, a Spring bean definition named "IPPProcessDriver" is needed to
 * instantiate and configure the process driver.
 * 
 */
public class Run {
    /**
     * Exits with status 1 if fewer than two arguments are given; extra arguments are ignored.
     */
    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("Usage: Run <spring-context-file-name> <properties-file-path>");
            System.exit(1);
        }

        String contextFile = args[0];
        String propertiesPath = args[1];

        // The context file is resolved on the classpath, not the file system.
        ApplicationContext ctx = new ClassPathXmlApplicationContext(contextFile);
        IPPProcessDriver driver = (IPPProcessDriver) ctx.getBean("IPPProcessDriver");
        // Set after the bean is built, so this path overrides any path configured in the context.
        driver.setPropertiesFilePath(propertiesPath);

        driver.run();
    }

}
