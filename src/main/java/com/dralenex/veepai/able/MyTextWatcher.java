/*
 * Adapter for TextWatcher whose three callbacks do nothing, so an anonymous subclass can override
 * only afterTextChanged.
 */
package com.dralenex.veepai.able;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies, so a listener overrides only the method it needs.
 */
public abstract class MyTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
