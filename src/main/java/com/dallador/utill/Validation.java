package com.dallador.utill;

import android.app.Activity;
import android.util.Patterns;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.dallador.vo.SubSubCategoryVO;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Form checks. Each shows its own error on the field's TextInputLayout (and clears it once the
 * text is valid); with requestFocus set, an invalid field takes the focus.
 */
public class Validation {

    /** True when the text is only digits, so a login id is a mobile number and not an email. */
    public static boolean isDigits(String text) {
        return !text.isEmpty() && text.matches("[0-9]+");
    }

    public static boolean validateEmail(EditText view, Activity activity, TextInputLayout layout, boolean requestFocus) {
        String email = view.getText().toString().trim();
        return check(Patterns.EMAIL_ADDRESS.matcher(email).matches(), view, layout, "Enter a valid email address", requestFocus);
    }

    /** A mobile number: 10 to 15 digits, spaces and dashes aside. */
    public static boolean validateMobile(EditText view, Activity activity, TextInputLayout layout, boolean requestFocus) {
        String mobile = view.getText().toString().replaceAll("[\\s-]", "");
        return check(mobile.matches("[0-9]{10,15}"), view, layout, "Enter a valid mobile number", requestFocus);
    }

    public static boolean validateEmptyView(EditText view, Activity activity, TextInputLayout layout, String message) {
        return check(!view.getText().toString().trim().isEmpty(), view, layout, message, true);
    }

    /** At least 6 characters, the shortest password the sign-in service takes. */
    public static boolean validatePassword(EditText view, Activity activity, TextInputLayout layout) {
        return check(view.getText().toString().trim().length() >= 6, view, layout, "Password must be at least 6 characters", true);
    }

    public static boolean validateSamePassword(String password, String confirmPassword, EditText confirmView, Activity activity, TextInputLayout confirmLayout) {
        return check(password.equals(confirmPassword), confirmView, confirmLayout, "Passwords do not match", true);
    }

    /** The text must name one of the sub divisions (none before they are loaded). */
    public static boolean validateSubDivision(AutoCompleteTextView view, Activity activity, TextInputLayout layout, String message, ArrayList<SubSubCategoryVO> subDivisions) {
        boolean found = false;
        if (subDivisions != null) {
            for (SubSubCategoryVO subDivision : subDivisions) {
                found |= subDivision.getSubSubCategoryName().equals(view.getText().toString());
            }
        }
        return check(found, view, layout, message, true);
    }

    /** The text must be one of the tenure values. */
    public static boolean validateTenure(AutoCompleteTextView view, Activity activity, TextInputLayout layout, String message, CharSequence[] values) {
        boolean found = false;
        for (CharSequence value : values) {
            found |= value.toString().equals(view.getText().toString());
        }
        return check(found, view, layout, message, true);
    }

    private static boolean check(boolean valid, EditText view, TextInputLayout layout, String message, boolean requestFocus) {
        if (valid) {
            layout.setErrorEnabled(false);
            return true;
        }
        layout.setError(message);
        if (requestFocus)
            view.requestFocus();
        return false;
    }
}
