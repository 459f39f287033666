/*
 * Registration form screen that connects its inputs, gender radios, password toggles, result
 * panels and consent row to listener objects, then fills the field labels from stored preferences.
 * The listeners are created as fields when the activity is constructed, each given this activity
 * and an index. They are attached to views in onCreate once the layout is inflated. Captions and
 * hints are built from REGISTER_LABEL_* preference strings with a red required star.
 * REGISTER_EXTRA decides whether the main button reads "next" or the consent checkbox row is
 * shown.
 */
package id.weldelin.kbk11945c4.main;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import handlers.CheckChangeListener;
import handlers.ClickListener;
import handlers.FocusListener;

import id.weldelin.kbk11945c4.R;

import util.PreferenceStore;

public class SignUp extends AppCompatActivity {

    public final SignUp activity = this;
    public boolean passwordVisible = false;
    public boolean retypePasswordVisible = false;
    /**
     * Stays false unless REGISTER_EXTRA is exactly "1". It decides both the sign-up button text
     * and the consent row visibility at the end of onCreate.
     */
    public boolean hasNextStep = false;
    /**
     * Starts as "L" before either radio is checked. The check listeners that react to the radios
     * are attached in onCreate.
     */
    public String gender = "L";
    public EditText fullNameInput, emailInput, phoneInput, passwordInput, retypePasswordInput;
    public RadioButton maleRadio, femaleRadio;
    public Button signUpButton;
    public LinearLayout mainContainer, fullNameContainer, emailContainer, phoneContainer, passwordContainer;
    public LinearLayout retypePasswordContainer, checkContainer;
    public ImageView fullNameIcon, emailIcon, phoneIcon, passwordIcon, retypePasswordIcon;
    public ImageButton togglePasswordButton, toggleRetypePasswordButton;
    public CheckBox agreeCheckBox;
    public TextView fullNameCaption;
    public TextView emailCaption;
    public TextView genderCaption;
    public TextView phoneCaption;
    public TextView passwordCaption;
    public TextView retypeCaption;
    public TextView fullNameHint;
    public TextView emailHint;
    public TextView phoneHint;
    public View loadingLayout;
    public View warningLayout;
    public View successLayout;
    public TextView progressText;
    public TextView warningText;
    public PreferenceStore config;
    public TextView successText;
    /**
     * Field initialisers run at construction, so these listeners hold this activity before any
     * view exists. They are attached only after setContentView. One FocusListener instance is
     * shared by all seven focusable fields.
     */
    public final FocusListener focusListener = new FocusListener(this, 3);
    /**
     * Each radio gets its own listener instance, told apart only by the index 0 or 1.
     */
    public final CheckChangeListener maleCheckListener = new CheckChangeListener(this, 0);
    public final CheckChangeListener femaleCheckListener = new CheckChangeListener(this, 1);
    /**
     * The ClickListener instances differ only by the index passed. Each one is attached to exactly
     * one view in onCreate.
     */
    public final ClickListener togglePasswordListener = new ClickListener(this, 1);
    public final ClickListener toggleRetypePasswordListener = new ClickListener(this, 2);
    public final ClickListener signUpListener = new ClickListener(this, 3);
    public final ClickListener warningButtonListener = new ClickListener(this, 4);
    public final ClickListener successButtonListener = new ClickListener(this, 5);
    public final ClickListener privacyLinkListener = new ClickListener(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so that vector drawables referenced from the layout are
        // inflated through the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_sign_up);

        // Its preferences field supplies the REGISTER_* strings read at the end of onCreate.
        config = PreferenceStore.getInstance(activity);

        fullNameInput = (EditText) findViewById(R.id.fullname);
        maleRadio = (RadioButton) findViewById(R.id.rdMale);
        maleRadio.setOnCheckedChangeListener(maleCheckListener);
        femaleRadio = (RadioButton) findViewById(R.id.rdFemale);
        femaleRadio.setOnCheckedChangeListener(femaleCheckListener);
        emailInput = (EditText) findViewById(R.id.email);
        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        retypePasswordInput = (EditText) findViewById(R.id.retypePassword);
        signUpButton = (Button) findViewById(R.id.btnSignUp);
        signUpButton.setOnClickListener(signUpListener);
        togglePasswordButton = (ImageButton) findViewById(R.id.togglePassword);
        togglePasswordButton.setOnClickListener(togglePasswordListener);
        toggleRetypePasswordButton = (ImageButton) findViewById(R.id.toggleRetypePassword);
        toggleRetypePasswordButton.setOnClickListener(toggleRetypePasswordListener);
        loadingLayout = findViewById(R.id.loadingLayout);
        warningLayout = findViewById(R.id.warningLayout);
        successLayout = findViewById(R.id.successLayout);
        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        // The message text views and panel buttons are looked up inside their own panel layouts,
        // not across the whole screen.
        progressText = (TextView) loadingLayout.findViewById(R.id.progressText);
        warningText = (TextView) warningLayout.findViewById(R.id.warningText);
        successText = (TextView) successLayout.findViewById(R.id.successText);
        Button warningButton = (Button) warningLayout.findViewById(R.id.btnWarning);
        warningButton.setOnClickListener(warningButtonListener);
        Button successButton = (Button) successLayout.findViewById(R.id.btnSuccess);
        successButton.setOnClickListener(successButtonListener);
        fullNameContainer = (LinearLayout) findViewById(R.id.fullnameContainer);
        fullNameIcon = (ImageView) findViewById(R.id.fullnameIcon);
        // Uses the same id as fullNameInput, so this is the input view itself and the hint set
        // below appears inside the full name field. The email and phone hints below follow the
        // same pattern.
        fullNameHint = (TextView) findViewById(R.id.fullname);
        emailContainer = (LinearLayout) findViewById(R.id.emailContainer);
        emailIcon = (ImageView) findViewById(R.id.emailIcon);
        emailHint = (TextView) findViewById(R.id.email);
        phoneContainer = (LinearLayout) findViewById(R.id.phoneContainer);
        phoneIcon = (ImageView) findViewById(R.id.phoneIcon);
        phoneHint = (TextView) findViewById(R.id.phone);
        passwordContainer = (LinearLayout) findViewById(R.id.passwordContainer);
        passwordContainer = (LinearLayout) findViewById(R.id.passwordContainer);
        retypePasswordContainer = (LinearLayout) findViewById(R.id.retypePasswordContainer);
        passwordIcon = (ImageView) findViewById(R.id.passwordIcon1);
        retypePasswordIcon = (ImageView) findViewById(R.id.passwordIcon2);
        fullNameCaption = (TextView) findViewById(R.id.fullnameCaption);
        emailCaption = (TextView) findViewById(R.id.emailCaption);
        genderCaption = (TextView) findViewById(R.id.genderCaption);
        phoneCaption = (TextView) findViewById(R.id.phoneCaption);
        passwordCaption = (TextView) findViewById(R.id.passwordCaption);
        retypeCaption = (TextView) findViewById(R.id.retypeCaption);

        fullNameInput.setOnFocusChangeListener(focusListener);
        emailInput.setOnFocusChangeListener(focusListener);
        phoneInput.setOnFocusChangeListener(focusListener);
        passwordInput.setOnFocusChangeListener(focusListener);
        retypePasswordInput.setOnFocusChangeListener(focusListener);
        // The radios share the focus listener with the text fields, so focus changes on either
        // gender choice go through the same handler instance.
        maleRadio.setOnFocusChangeListener(focusListener);
        femaleRadio.setOnFocusChangeListener(focusListener);
        checkContainer = (LinearLayout) findViewById(R.id.checkContainer);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        TextView privacyLink = (TextView) findViewById(R.id.privacyLink);
        privacyLink.setOnClickListener(privacyLinkListener);

        // Builds the label from the stored value plus a red "*" in HTML, parsed in legacy mode. For
        // example, a stored "Full name" becomes "Full name <font color='#FF3B30'>*</font>" and
        // shows "Full name *" with a red star. A missing key shows "- *".
        String fullNameLabel = String.valueOf(config.preferences.getString("REGISTER_LABEL_FULLNAME", "-")).concat(" <font color='#FF3B30'>*</font>");
        fullNameCaption.setText(Html.fromHtml(fullNameLabel, Html.FROM_HTML_MODE_LEGACY));
        fullNameHint.setHint(Html.fromHtml(fullNameLabel, Html.FROM_HTML_MODE_LEGACY));
        // Gender gets a caption only, with no hint, since it is chosen with radio buttons rather
        // than typed.
        String genderLabel = String.valueOf(config.preferences.getString("REGISTER_LABEL_GENDER", "-")).concat(" <font color='#FF3B30'>*</font>");
        genderCaption.setText(Html.fromHtml(genderLabel, Html.FROM_HTML_MODE_LEGACY));
        String emailLabel = String.valueOf(config.preferences.getString("REGISTER_LABEL_EMAIL", "-")).concat(" <font color='#FF3B30'>*</font>");
        emailCaption.setText(Html.fromHtml(emailLabel, Html.FROM_HTML_MODE_LEGACY));
        emailHint.setHint(Html.fromHtml(emailLabel, Html.FROM_HTML_MODE_LEGACY));
        String phoneLabel = String.valueOf(config.preferences.getString("REGISTER_LABEL_PHONE", "-")).concat(" <font color='#FF3B30'>*</font>");
        phoneCaption.setText(Html.fromHtml(phoneLabel, Html.FROM_HTML_MODE_LEGACY));
        phoneHint.setHint(Html.fromHtml(phoneLabel, Html.FROM_HTML_MODE_LEGACY));
        // Unlike the labels, no star is appended. A missing key yields "-", which matches neither
        // case of the switch.
        String registerExtra = String.valueOf(config.preferences.getString("REGISTER_EXTRA", "-"));
        Log.d("[DEBUG_EXTRA_2]", registerExtra);
        // Any value other than "0" or "1" leaves hasNextStep at false from its field initialiser.
        switch (registerExtra) {
            case "0": // without next step
                hasNextStep = false;
                break;

            case "1": // have next step
                hasNextStep = true;
                break;
        }

        // With a next step, the button shows the next string and the consent row keeps its layout
        // visibility. Without one, the consent row is made visible.
        if (hasNextStep) signUpButton.setText(getString(R.string.next));
        else checkContainer.setVisibility(View.VISIBLE);
    }

}
