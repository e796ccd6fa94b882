/*
 * Activity group that starts PhoneGapActivity in-process, passing on the launching extras, and
 * uses its window's decor view as this group's content.
 */
package com.cyvotia.app340912.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every extra from the launching intent is copied onto the child's intent.
		Intent intent = new Intent(this, PhoneGapActivity.class);
		Bundle bundle = getIntent().getExtras();
		intent.putExtras(bundle);
		View view = getLocalActivityManager().startActivity(
				"PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
		setContentView(view);
	}

}
