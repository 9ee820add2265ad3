/*
 * Callback whose onUpload takes a position, a tag and a Bitmap; onEnd takes nothing.
 */
package com.zalrorix.securitiesdaily.net.interfaces;

import android.graphics.Bitmap;

public interface DownLoadImage {
    public void onUpload(int position, Object tag, Bitmap bit);
    public void onEnd();
}
