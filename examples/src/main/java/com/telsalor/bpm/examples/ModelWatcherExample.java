/*
 * Runs the same one-member Hazelcast setup on loopback that ModelWatcherTest uses, and prints the
 * OID and dirty flag of two watchers at three points. The first point is after both have read the
 * state. The second is after a new deployment plus setDirty on the first watcher. The third is
 * after the second watcher calls updateState. The finally block shuts Hazelcast down even if a
 * step throws.
 */
package com.telsalor.bpm.examples;

import org.eclipse.stardust.engine.core.runtime.beans.QueryServiceImpl;

import com.hazelcast.config.Config;
import com.hazelcast.core.Hazelcast;
import com.telsalor.bpm.model.ModelWatcher;

public class ModelWatcherExample {
	public static void main(String[] args) throws InterruptedException {
		Config config = new Config();
		config.setProperty("hazelcast.version.check.enabled", "false");
		config.setProperty("hazelcast.mancenter.enabled", "false");
		config.setProperty("hazelcast.socket.bind.any", "false");
		config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
		config.getNetworkConfig().getInterfaces().setEnabled(true).addInterface("127.0.0.1");
		Hazelcast.init(config);
		try {
			QueryServiceImpl.deployModel();
			ModelWatcher first = new ModelWatcher();
			ModelWatcher second = new ModelWatcher();
			first.updateState(null);
			second.updateState(null);
			print("before", first, second);
			QueryServiceImpl.deployModel();
			// Following ModelWatcherTest, the second watcher becomes dirty from this call while
			// the first stays clean.
			first.setDirty();
			// Delivery is asynchronous; the loop waits at most about 5 s, in 50 ms steps, for the
			// second watcher to turn dirty.
			for (int i = 0; i < 100 && !second.isDirty(); i++) {
				Thread.sleep(50);
			}
			print("after new model and setDirty on first", first, second);
			// updateState clears the dirty flag and takes over the newly deployed OID.
			second.updateState(null);
			print("after updateState on second", first, second);
		} finally {
			Hazelcast.shutdownAll();
		}
	}

	private static void print(String step, ModelWatcher first, ModelWatcher second) {
		System.out.println(step + ": first OID " + first.getGlobalState() + " dirty " + first.isDirty()
				+ ", second OID " + second.getGlobalState() + " dirty " + second.isDirty());
	}
}
