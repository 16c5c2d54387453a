/*
 * Supplies the runtime class path for the SWIFT message format as jar URLs that are resolved
 * inside OSGi bundles through the Eclipse Platform.
 */
package com.telsalor.bpm.messaging.swift;

import com.telsalor.bpm.messaging.format.IMessageFormatDependencyProvider;

import java.net.URL;

import org.eclipse.core.runtime.Platform;

public class SWIFTMessageDependencyProvider implements IMessageFormatDependencyProvider
{
   public URL[] getRuntimeDependencies()
   {
      // The array holds three entries: one jar from the XML runtime bundle and two from the
      // formatting bundle.
      return new URL[] {
            Platform.getBundle("ag.carnot.runtime.xml").getEntry(
                  "jdom-1.0.jar"),
            Platform.getBundle(
                  "ag.carnot.3rdparty.mint.kmaster.formatting")
                  .getEntry("swift-rt.jar"),
            Platform.getBundle(
                  "ag.carnot.3rdparty.mint.kmaster.formatting")
                  .getEntry("lib/formatting.jar")};
   }
}
