/*
 * Runs one network request per timer firing: each run builds a new NetTask, hands it the stored
 * result listener, parser and activity, and executes it with the stored request style and "0".
 */
package com.zalrorix.securitiesdaily.timer;

import android.app.Activity;

import com.zalrorix.securitiesdaily.net.NetTask;
import com.zalrorix.securitiesdaily.net.NetWorkResultInterface;
import com.zalrorix.securitiesdaily.parse.PoolParse;

import java.util.TimerTask;

public class MyTimer extends TimerTask {
	private String netWorkStyle;
	private NetWorkResultInterface nwri;
	private PoolParse baseParse;
	private Activity mActivity;
	
	public MyTimer(String netWorkStyle, NetWorkResultInterface nwri,PoolParse baseParse,Activity activity)
	{
		this.netWorkStyle = netWorkStyle;
		this.nwri = nwri;
		this.baseParse = baseParse;
		this.mActivity = activity;
	}

	@Override
	public void run() {
		// A new task is built inside run(), so repeated firings never reuse one NetTask object.
		NetTask netWorkTask = new NetTask();
		netWorkTask.setBackResultInterface(nwri,baseParse,mActivity);
		netWorkTask.execute(netWorkStyle, "0");
	}
}
