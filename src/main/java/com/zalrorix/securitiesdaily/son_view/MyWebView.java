/*
 * WebView that reports each touch-down to an optional click listener while leaving normal WebView
 * touch handling in place.
 */
package com.zalrorix.securitiesdaily.son_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class MyWebView extends WebView {
	private View.OnClickListener clickListener;
	GestureDetector.SimpleOnGestureListener gestureListener = new DefaultGestureDetector();
	private GestureDetector detector = new GestureDetector(getContext(), gestureListener);
	
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getSettings().setUseWideViewPort(true);
	}
	public void setOnClick(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event first, but its result is ignored, so scrolling, zoom and
		// links still work through super.
		detector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
	private class DefaultGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Fires on the first touch-down, before any gesture is known, so the start of a scroll
			// also triggers the listener.
			if (clickListener != null)
				clickListener.onClick(MyWebView.this);
			return super.onDown(e);
		}
	}
}
