/*
 * Callback whose onUpload takes a position, a tag and Serializable data; onEnd takes nothing.
 */
package com.zalrorix.securitiesdaily.net.interfaces;

import java.io.Serializable;

public interface DownLoadSerialize {
    public void onUpload(int position, Object tag, Serializable data);
    public void onEnd();
}
