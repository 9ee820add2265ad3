/*
 * Callback with two hooks: onUpload takes a data object, onEnd takes a tag.
 */
package com.zalrorix.securitiesdaily.net.interfaces;

public interface DownLoadFile {
    public void onUpload(Object data);

    public void onEnd(Object tag);
}
