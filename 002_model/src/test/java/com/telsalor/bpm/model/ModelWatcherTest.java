/*
 * Starts one Hazelcast member on loopback before any test and shuts it down after all tests. It
 * then checks how ModelWatcher instances react to each other: after setDirty on one watcher,
 * another becomes dirty until it calls updateState, while the sender stays clean. It also checks
 * that a message equal to the watcher's own state is ignored, and so is one that is not an
 * Integer.
 */
package com.telsalor.bpm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.stardust.engine.core.runtime.beans.QueryServiceImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hazelcast.config.Config;
import com.hazelcast.core.Hazelcast;

public class ModelWatcherTest {
	@BeforeClass
	public static void startMember() {
		Config config = new Config();
		config.setProperty("hazelcast.version.check.enabled", "false");
		config.setProperty("hazelcast.mancenter.enabled", "false");
		config.setProperty("hazelcast.socket.bind.any", "false");
		config.getNetworkConfig().getJoin().getMulticastConfig().setEnabled(false);
		config.getNetworkConfig().getInterfaces().setEnabled(true).addInterface("127.0.0.1");
		Hazelcast.init(config);
		QueryServiceImpl.deployModel();
	}

	@AfterClass
	public static void stopMember() {
		Hazelcast.shutdownAll();
	}

	@Test
	public void modelChangeMakesOtherNodeDirtyUntilUpdated() throws InterruptedException {
		ModelWatcher first = new ModelWatcher();
		ModelWatcher second = new ModelWatcher();
		first.updateState(null);
		second.updateState(null);
		Integer modelOid = QueryServiceImpl.deployModel().getModelOID();
		first.setDirty();
		// Delivery is asynchronous, so the loop polls up to 100 times 50 ms, at most about 5 s,
		// before the assertion.
		for (int i = 0; i < 100 && !second.isDirty(); i++) {
			Thread.sleep(50);
		}
		assertTrue(second.isDirty());
		assertFalse(first.isDirty());
		second.updateState(null);
		// After updateState, the global state equals the OID of the model deployed at the start of
		// this test.
		assertEquals(modelOid, second.getGlobalState());
		assertFalse(second.isDirty());
	}

	@Test
	public void messageEqualToOwnStateOrNotIntegerIsIgnored() {
		ModelWatcher watcher = new ModelWatcher();
		watcher.updateState(null);
		Integer modelOid = (Integer) watcher.getGlobalState();
		// A message equal to the watcher's current OID leaves the watcher clean.
		watcher.onMessage(modelOid);
		// The OID plus one is sent as a Long, so it differs in value but is still ignored, because
		// it is not an Integer.
		watcher.onMessage(Long.valueOf(modelOid + 1));
		assertFalse(watcher.isDirty());
	}
}
