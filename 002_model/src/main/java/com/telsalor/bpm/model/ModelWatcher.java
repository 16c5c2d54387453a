/*
 * Keeps cluster members in step on the active model OID through the Hazelcast topic "model".
 * setDirty reads the current OID, stores it and publishes it, each member's onMessage raises its
 * dirty flag when the published OID differs from the one it holds, and updateState rereads the OID
 * and clears the flag.
 */
package com.telsalor.bpm.model;

import com.hazelcast.core.Hazelcast;
import com.hazelcast.core.ITopic;
import com.hazelcast.core.MessageListener;

import org.eclipse.stardust.common.log.LogManager;
import org.eclipse.stardust.common.log.Logger;
import org.eclipse.stardust.engine.api.runtime.QueryService;
import org.eclipse.stardust.engine.core.runtime.beans.QueryServiceImpl;
import org.eclipse.stardust.engine.core.spi.cluster.Watcher;

public class ModelWatcher implements Watcher, MessageListener {
	private static final Logger logger = LogManager.getLogger(ModelWatcher.class);

	private Object globalState;

	/**
	 * Volatile so that the unsynchronized isDirty sees a flag raised by onMessage on another
	 * thread.
	 */
	private volatile boolean dirty;

	private ITopic modelTopic;
	private QueryService qService;

	public ModelWatcher() {
		this.modelTopic = Hazelcast.getTopic("model");
		this.modelTopic.addMessageListener(this);
		logger.info("Member added to model change listener.");
		qService = new QueryServiceImpl();
	}

	@Override
	public Object getGlobalState() {
		return this.globalState;
	}

	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public void setDirty() {
		logger.info("Model changed. Notify listeners.");
		this.globalState = qService.getActiveModel().getModelOID();
		this.modelTopic.publish(globalState);
	}

	@Override
	public synchronized void updateState(Object globalState) {
		logger.info("Model changed. Reload model.");
		qService = new QueryServiceImpl();
		this.globalState = qService.getActiveModel().getModelOID();
		this.dirty = false;
	}

	// Hazelcast
	@Override
	public synchronized void onMessage(Object msg) {
		logger.info("Received model change notification.");
		if (msg instanceof Integer) {
			Integer modelOid = (Integer)msg;
			// With 5 stored, a message of 7 sets dirty and a message of 5 leaves it unchanged.
			// Messages that are not Integer are ignored, and only updateState clears the flag.
			if (!modelOid.equals(globalState)) {
				this.dirty = true;
			}
		}
	}

}
