// Stand-in for com.basgeekball:awesome-validation, which no registry here serves: fields checked against
// regular expressions, the BASIC style showing each failure as the field's error.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final ArrayList<EditText> fields = new ArrayList<>();
    private final ArrayList<Pattern> patterns = new ArrayList<>();
    private final ArrayList<String> messages = new ArrayList<>();

    /**
     * The style argument is ignored in this stub, unlike the library, which uses it to choose how
     * errors are shown.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText field, String regex, String message) {
        fields.add(field);
        patterns.add(Pattern.compile(regex));
        messages.add(message);
    }

    // True when each field's whole text matches its expression; else the failing fields show their message.
    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            boolean matches = patterns.get(i).matcher(fields.get(i).getText()).matches();
            fields.get(i).setError(matches ? null : messages.get(i));
            valid &= matches;
        }
        return valid;
    }
}
