/*
 * Interface whose single method, simulateRemoteReturn, returns a String.
 */
package com.zalrorix.securitiesdaily.parse;

public interface LocationTest {

    public String simulateRemoteReturn();
}
