/*
 * One class serves every clickable view of SignUp, and the action given at construction selects
 * the branch of onClick; any action above 4 opens Login. The branches read and write SignUp's
 * public fields directly: the visibility flags, the form inputs, the gender set by the radio
 * listener, and the layouts shown while registering. Sign-up validates the form first. It then
 * either passes the entries to SignUpEx when a next step is configured, or posts them itself and
 * lets RegisterResponseHandler with action 0 update the layouts.
 */
package handlers;

import android.content.Intent;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.Login;
import id.weldelin.kbk11945c4.main.SignUp;
import id.weldelin.kbk11945c4.main.SignUpEx;

import java.util.regex.Pattern;

import okhttp3.FormBody;

// Click handler for SignUp: 0 privacy link, 1/2 show or hide a password, 3 sign up, 4 close the warning, 5 open Login.
public final class ClickListener implements View.OnClickListener {
    public final int action;
    public final SignUp activity;

    public ClickListener(SignUp activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SignUp signUp = activity;
        switch (action) {
            case 0: {
                // "-" is the default when no policy link is stored; in that case the click does
                // nothing.
                String prefPolicyUrl = signUp.config.preferences.getString("PRIVACY_POLICY", "-");
                if (!prefPolicyUrl.equals("-")) signUp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefPolicyUrl)));
                break;
            }
            case 1: {
                // The flag is flipped first, so its new value decides whether the text is shown.
                signUp.passwordVisible = !signUp.passwordVisible;
                showPassword(signUp.passwordInput, signUp.passwordVisible);
                break;
            }
            case 2: {
                signUp.retypePasswordVisible = !signUp.retypePasswordVisible;
                showPassword(signUp.retypePasswordInput, signUp.retypePasswordVisible);
                break;
            }
            case 3: {
                // Matches any text that has at least one non-whitespace character, so an empty or
                // whitespace-only entry fails.
                String notEmpty = "(?m)^\\s*\\S+[\\s\\S]*$";
                AwesomeValidation validation = new AwesomeValidation(ValidationStyle.BASIC);
                validation.addValidation(signUp.fullNameInput, notEmpty, signUp.getString(R.string.validate_fullname));
                validation.addValidation(signUp.emailInput, Patterns.EMAIL_ADDRESS.pattern(), signUp.getString(R.string.validate_email));
                validation.addValidation(signUp.passwordInput, notEmpty, signUp.getString(R.string.validate_password));
                // The retype field is checked against the password as a literal pattern; quoting
                // stops regex characters in the password from acting as syntax.
                validation.addValidation(signUp.retypePasswordInput, Pattern.quote(signUp.passwordInput.getText().toString()), signUp.getString(R.string.validate_retype));
                // If any field fails, nothing is sent and nothing is opened.
                if (!validation.validate()) break;

                String fullName = signUp.fullNameInput.getText().toString();
                String email = signUp.emailInput.getText().toString();
                String phone = signUp.phoneInput.getText().toString();
                String password = signUp.passwordInput.getText().toString();
                // With a next step, the terms check is left out here and the entries travel to
                // SignUpEx as extras.
                if (signUp.hasNextStep) {
                    signUp.startActivity(new Intent(signUp, SignUpEx.class).putExtra("fullname", fullName).putExtra("email", email)
                            .putExtra("phone", phone).putExtra("gender", signUp.gender).putExtra("password", password));
                } else if (!signUp.agreeCheckBox.isChecked()) {
                    Toast.makeText(signUp, signUp.getString(R.string.warning_terms_agree), Toast.LENGTH_SHORT).show();
                } else {
                    // The loading layout stays visible until RegisterResponseHandler hides it.
                    signUp.progressText.setText(signUp.getString(R.string.please_wait));
                    signUp.loadingLayout.setVisibility(View.VISIBLE);
                    FormBody body = new FormBody.Builder().add("email", email).add("fullname", fullName).add("phone", phone)
                            .add("gender", signUp.gender).add("password", password).build();
                    // Action 0 makes the handler cast the activity back to SignUp.
                    signUp.config.postRequest("https://bookstore.example/api/wl/register", body, new RegisterResponseHandler(signUp, 0), null);
                }
                break;
            }
            case 4: {
                signUp.warningLayout.setVisibility(View.GONE);
                break;
            }
            default: {
                // Covers action 5 and any other value; SignUp is finished, so Back does not return
                // to the form.
                signUp.startActivity(new Intent(signUp, Login.class));
                signUp.finish();
                break;
            }
        }
    }

    /**
     * HideReturnsTransformationMethod shows the text as typed; PasswordTransformationMethod masks
     * it.
     */
    private static void showPassword(EditText input, boolean visible) {
        input.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }
}
