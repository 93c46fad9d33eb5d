// Stand-in for the form-edittext library's Validator (served only as an AAR): the members that
// LengthValidator and AnyEditTextView use.
package com.andreabaccega.formedittextvalidator;

import android.widget.EditText;

public abstract class Validator {
	protected String errorMessage;

	public Validator(String customErrorMessage) {
		this.errorMessage = customErrorMessage;
	}

	public abstract boolean isValid(EditText et);

	public String getErrorMessage() {
		return errorMessage;
	}
}
