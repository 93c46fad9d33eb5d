/*
 * Accepts an EditText whose text length lies in an inclusive range, with both bounds formatted
 * into the error message.
 */
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public class LengthValidator extends Validator {
	int minLength, maxLength;

	public LengthValidator(String _customErrorMessage, int minLength, int maxLength) {
		super(String.format(_customErrorMessage, minLength, maxLength));
		// Minimums below 1 are raised to 1, so empty text always fails.
		this.minLength = minLength<1?1:minLength;
		this.maxLength = maxLength;
	}

	@Override
	public boolean isValid(EditText et) {
		int l=et.getText().length();
		return  l<=maxLength && l>=minLength;
	}
}
