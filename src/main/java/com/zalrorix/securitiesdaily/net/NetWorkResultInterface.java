/*
 * Receives the NetTask result plus a two-element array of work style and type id.
 */
package com.zalrorix.securitiesdaily.net;

import java.util.Vector;

public interface NetWorkResultInterface {

	public void backResultInterface(Vector result,int[] workStyles);
}
