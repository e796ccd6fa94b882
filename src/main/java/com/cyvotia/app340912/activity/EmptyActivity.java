/*
 * Bare activity that only shows the fortestsonly layout, with the base class's title hiding and
 * handler.
 */
package com.cyvotia.app340912.activity;

import android.os.Bundle;

import com.cyvotia.app340912.R;

public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}
}
