/*
 * Request builder and parser pair whose parse returns a Serializable rather than a Vector.
 */
package com.zalrorix.securitiesdaily.parse;

import java.io.Serializable;

public interface BaseParse {
    public String getXML();

    public Serializable parse(String str);
}
