/*
 * Contract NetTask relies on: getXML builds the POST body, and Parse turns the reply into a
 * Vector.
 */
package com.zalrorix.securitiesdaily.parse;

import java.util.ArrayList;
import java.util.Vector;

public interface PoolParse {
    public Vector Parse(String str);

    public void setXML(ArrayList<String> paramlt);

    public String getXML();
}
