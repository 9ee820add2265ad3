/*
 * Abstract PoolParse base whose getSampleResult returns an empty string by default.
 */
package com.zalrorix.securitiesdaily.parse;

public abstract class AbstractParse  implements PoolParse{

    public String getSampleResult() {
        return "";
    }
}
