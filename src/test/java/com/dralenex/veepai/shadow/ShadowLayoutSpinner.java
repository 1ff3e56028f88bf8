/*
 * Robolectric shadow for AbsSpinner that replaces only setSelection(int), sending it through a
 * reflector to the framework's own method; every other call keeps ShadowAdapterView's behaviour.
 */
package com.dralenex.veepai.shadow;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own AbsSpinner shadow calls the item-selected listener at once inside
 * setSelection(int); a phone only notifies at the next layout, after the screen has set its
 * handlers (ModeGalleryControl relies on that). This shadow runs the framework's own code.
 */
@Implements(AbsSpinner.class)
public class ShadowLayoutSpinner extends ShadowAdapterView {

	@RealObject
	private AbsSpinner realSpinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(SpinnerReflector.class, realSpinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
