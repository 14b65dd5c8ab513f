package com.milerix;

import android.content.Context;
import android.view.View;

/**
 * The invisible view that takes the soft keyboard's focus when the SDL player asks for text
 * input.
 */
class DummyEdit extends View {

	public DummyEdit(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		setFocusable(true);
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Returning true lets the input method treat this view as a text editor.
		return true;
	}
}
