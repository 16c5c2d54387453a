package com.telsalor.bpm.examples;

import ag.carnot.workflow.runtime.DeploymentInfo;
import ag.carnot.workflow.runtime.ServiceFactoryLocator;

import com.telsalor.bpm.tools.processdriver.Run;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The engine's part: deploys a model file, then runs the process driver's command line.
 * Usage: DriverExample <model-file> <spring-context-file-name> <orders-file>
 */
public class DriverExample {
    public static void main(String[] args) throws Exception {
        DeploymentInfo info = ServiceFactoryLocator.get("motu", "motu").getAdministrationService()
            .deployModel(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"), 0);
        System.out.println("Deployed model " + info.getId() + " with OID " + info.getModelOID() + ", errors: " + info.getErrors());

        Run.main(new String[] {args[1], args[2]});
    }
}
