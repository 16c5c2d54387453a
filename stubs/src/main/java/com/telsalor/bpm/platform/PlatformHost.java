// Stand-in for the platform host of the plug-ins: runs a task in Equinox with the two stand-in bundles of stubs/.
package com.telsalor.bpm.platform;

import java.io.File;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

public class PlatformHost
{
   // relative paths resolve from the project root
   public static <T> T run(Callable<T> task) throws Exception
   {
      Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
            Constants.FRAMEWORK_STORAGE, "stubs/target/osgi",
            Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
      framework.start();
      try
      {
         BundleContext context = framework.getBundleContext();
         for (String bundle : new String[] {"ag.carnot.runtime.xml", "ag.carnot.3rdparty.mint.kmaster.formatting"})
         {
            context.installBundle("reference:" + new File("stubs", bundle).toURI());
         }
         framework.adapt(FrameworkWiring.class).resolveBundles(null);
         InternalPlatform.getDefault().start(context);
         return task.call();
      }
      finally
      {
         framework.stop();
         framework.waitForStop(0);
      }
   }
}
