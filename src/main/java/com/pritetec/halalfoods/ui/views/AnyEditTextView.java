/*
 * Text field checked on demand by testValidity. A blank field fails first. Only after that, and
 * only when the input type variation is email address, is the text matched against the platform
 * email pattern. The first failure sets its message as the field's error and returns false.
 */
package com.pritetec.halalfoods.ui.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.andreabaccega.formedittextvalidator.LengthValidator;
import com.andreabaccega.formedittextvalidator.Validator;
import com.pritetec.halalfoods.R;

/**
 * A text field that checks itself: it must not be empty, and a field whose input type is an email
 * address must hold a well-formed one. A failed check shows its error on the field.
 */
public class AnyEditTextView extends EditText {

    public AnyEditTextView(Context context) {
        super(context);
    }

    public AnyEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnyEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean testValidity() {
        // Minimum length 1 with no upper limit.
        Validator notEmpty = new LengthValidator(getContext().getString(R.string.error_field_must_not_be_empty), 1, Integer.MAX_VALUE);
        if (!notEmpty.isValid(this)) {
            setError(notEmpty.getErrorMessage());
            return false;
        }
        // Masking keeps only the variation bits, so flags such as no-suggestions don't hide the
        // email type. textEmailAddress matches; textPassword doesn't.
        boolean isEmail = (getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        // A local part with no domain fails here.
        if (isEmail && !Patterns.EMAIL_ADDRESS.matcher(getText()).matches()) {
            setError(getContext().getString(R.string.error_email_address_not_valid));
            return false;
        }
        return true;
    }
}
