/*
 * Receives the first step's entries as extras, fills its field hints from stored preferences, and
 * sends every click to SignUpClickListener with an action code. Adding a photo goes through the
 * permission result for request code 101, then the chooser dialog, then one of two result
 * launchers; both launchers end in showPhoto, which sets hasPhoto. submit puts the screen into its
 * loading state and posts the registration. RegisterResponseHandler with action 1 then opens Login
 * or shows the message together with the close button.
 */
package id.weldelin.kbk11945c4.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import handlers.RegisterResponseHandler;
import handlers.SignUpClickListener;

import id.weldelin.kbk11945c4.R;

import okhttp3.RequestBody;

import util.PreferenceStore;

/**
 * Second step of the registration: education, occupation, identity and its photo, then the whole
 * registration is posted. The entries of the first step come as extras.
 */
public class SignUpEx extends AppCompatActivity {

    public final Context context = this;
    public PreferenceStore preferences;
    public String fullName, email, phone, gender, password;
    public EditText educationField, occupationField, identityField, cardNumberField;
    public CheckBox termsCheckBox;
    public ImageView photoView;
    public boolean hasPhoto = false;
    public View contentView, loadingView, progressView, closeButton;
    public TextView messageText;
    public Dialog dialog;
    /**
     * The launchers are registered as field initializers because registerForActivityResult has to
     * be called before the activity is started; registering later throws.
     */
    public final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> showPhoto(result, 0));
    public final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> showPhoto(result, 1));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_up_ex);
        preferences = PreferenceStore.getInstance(this);
        Intent intent = getIntent();
        fullName = intent.getStringExtra("fullname");
        email = intent.getStringExtra("email");
        phone = intent.getStringExtra("phone");
        gender = intent.getStringExtra("gender");
        password = intent.getStringExtra("password");

        educationField = findViewById(R.id.education);
        occupationField = findViewById(R.id.occupation);
        identityField = findViewById(R.id.identity);
        cardNumberField = findViewById(R.id.cardNumber);
        photoView = findViewById(R.id.photo);
        termsCheckBox = findViewById(R.id.terms);
        contentView = findViewById(R.id.contentView);
        loadingView = findViewById(R.id.loadingView);
        progressView = findViewById(R.id.progress);
        messageText = findViewById(R.id.message);
        closeButton = findViewById(R.id.btnClose);

        // A missing label falls back to "-" as the hint.
        educationField.setHint(preferences.preferences.getString("REGISTER_LABEL_EDUCATION", "-"));
        occupationField.setHint(preferences.preferences.getString("REGISTER_LABEL_OCCUPATION", "-"));
        identityField.setHint(preferences.preferences.getString("REGISTER_LABEL_IDENT_TYPE", "-"));
        cardNumberField.setHint(preferences.preferences.getString("REGISTER_LABEL_IDENT_NUMBER", "-"));
        ((TextView) findViewById(R.id.photoCaption)).setText(preferences.preferences.getString("REGISTER_LABEL_IDENT_PHOTO", "-"));

        // The action codes follow the view each listener is set on; codes 0 and 9 are set on the
        // chooser dialog's buttons.
        educationField.setOnClickListener(new SignUpClickListener(this, 4));
        occupationField.setOnClickListener(new SignUpClickListener(this, 5));
        identityField.setOnClickListener(new SignUpClickListener(this, 6));
        photoView.setOnClickListener(new SignUpClickListener(this, 7));
        findViewById(R.id.privacyLink).setOnClickListener(new SignUpClickListener(this, 1));
        closeButton.setOnClickListener(new SignUpClickListener(this, 2));
        findViewById(R.id.loginLink).setOnClickListener(new SignUpClickListener(this, 3));
        findViewById(R.id.btnRegister).setOnClickListener(new SignUpClickListener(this, 8));
    }

    // Photo chooser: gallery or camera.
    public final void proceedAfterPermissions() {
        // With a null root, the dialog supplies the parent, and layout params on the root element
        // of dialog_photo are not applied.
        View view = getLayoutInflater().inflate(R.layout.dialog_photo, null);
        view.findViewById(R.id.btnGallery).setOnClickListener(new SignUpClickListener(this, 0));
        view.findViewById(R.id.btnCamera).setOnClickListener(new SignUpClickListener(this, 9));
        // Each call replaces the reference in dialog with a newly created dialog.
        dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to request code 101 go on, and only when every result is a grant; with an
        // empty grantResults the loop passes and the chooser opens.
        if (requestCode != 101) return;
        for (int result : grantResults) if (result != PackageManager.PERMISSION_GRANTED) return;
        proceedAfterPermissions();
    }

    // Result of the gallery (action 0, a picked image's URI) or the camera (its thumbnail).
    public final void showPhoto(ActivityResult result, int action) {
        // A cancelled pick or a result without data leaves the current photo and hasPhoto
        // unchanged.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
        try {
            // The gallery result is decoded from the picked image's URI; the camera result carries
            // a Bitmap in the data extra.
            Bitmap photo = action == 0
                    ? MediaStore.Images.Media.getBitmap(getContentResolver(), result.getData().getData())
                    : (Bitmap) result.getData().getExtras().get("data");
            photoView.setImageBitmap(photo);
            // A null bitmap clears the view and sets hasPhoto to false.
            hasPhoto = photo != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the form, shows the spinner with the please-wait text, and hides the close button;
     * RegisterResponseHandler brings the close button back only on failure.
     */
    public static void submit(SignUpEx activity, RequestBody body) {
        activity.contentView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.progressView.setVisibility(View.VISIBLE);
        activity.closeButton.setVisibility(View.GONE);
        activity.messageText.setText(activity.getString(R.string.please_wait));
        activity.preferences.postRequest("https://bookstore.example/api/wl/register", body, new RegisterResponseHandler(activity, 1), null);
    }
}
