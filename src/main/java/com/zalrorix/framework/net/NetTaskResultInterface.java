/*
 * Callback through which NetTask hands its parsed result back on the main thread.
 */
package com.zalrorix.framework.net;

import org.zalrorix.framework.entity.BaseEntity;

public interface NetTaskResultInterface {

	/**
	 * The entity that the task's parser read from the reply, or null when the request or the
	 * reading failed.
	 */
	public void netTaskResultInterface(BaseEntity myBaseEntity);
}
