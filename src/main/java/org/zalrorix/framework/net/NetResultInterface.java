/*
 * Callback that receives a NetTask; its single method carries the interface's name.
 */
package org.zalrorix.framework.net;

public interface NetResultInterface {

	public void NetResultInterface(NetTask netTask);
}
