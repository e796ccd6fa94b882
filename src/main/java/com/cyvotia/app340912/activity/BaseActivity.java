/*
 * Base activity that hides the title bar and gives each instance a BaseActivityHandler; subclasses
 * receive that handler's messages by overriding handleMessage, which otherwise ignores them.
 */
package com.cyvotia.app340912.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity  {

	private Handler handler = new BaseActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before content is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void handleMessage(Message msg){}	
	
	public final Handler getHandler(){
		return handler;
	}
	
}
