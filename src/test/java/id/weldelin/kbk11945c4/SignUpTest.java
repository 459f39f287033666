/*
 * Fills SignUp and SignUpEx through their public fields and checks what reaches BookServer, which
 * keeps each registered e-mail's posted fields in registered and refuses e-mails it already has.
 * REGISTER_EXTRA decides whether SignUp registers directly, with "0", or passes the entries to
 * SignUpEx, with "1".
 */
package id.weldelin.kbk11945c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import id.weldelin.kbk11945c4.main.Login;
import id.weldelin.kbk11945c4.main.SignUp;
import id.weldelin.kbk11945c4.main.SignUpEx;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends ServerCase {
    private SignUp signUp(String extra, String email, String retype) {
        // Set before building, as the activity reads its labels and mode when created.
        store.editor.putString("REGISTER_EXTRA", extra).putString("REGISTER_LABEL_FULLNAME", "Nama lengkap").apply();
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.fullNameInput.setText("Budi Santoso");
        signUp.emailInput.setText(email);
        signUp.passwordInput.setText("rahasia");
        signUp.retypePasswordInput.setText(retype);
        // Choosing female is expected to send gender P.
        signUp.femaleRadio.performClick();
        signUp.agreeCheckBox.setChecked(true);
        return signUp;
    }

    @Test
    public void labelsAndNextStepCarryTheEntries() throws Exception {
        SignUp signUp = signUp("1", "budi@example.com", "rahasia");
        // The label from preferences is shown with " *" appended.
        assertEquals("Nama lengkap *", signUp.fullNameCaption.getText().toString());
        // In two-step mode the button reads next instead of registering.
        assertEquals(signUp.getString(R.string.next), signUp.signUpButton.getText().toString());
        signUp.signUpButton.performClick();
        Intent next = started(SignUpEx.class);
        assertEquals("budi@example.com", next.getStringExtra("email"));
        assertEquals("P", next.getStringExtra("gender"));
    }

    @Test
    public void directRegistrationSucceedsOnceAndUnequalPasswordsSendNothing() throws Exception {
        SignUp signUp = signUp("0", "budi@example.com", "rahasia");
        signUp.signUpButton.performClick();
        waitFor(() -> signUp.successLayout.getVisibility() == View.VISIBLE);
        assertEquals("P", server.registered.get("budi@example.com").get("gender"));
        // The same e-mail sent again is refused by BookServer and its message shown in the
        // warning.
        signUp.signUpButton.performClick();
        waitFor(() -> signUp.warningLayout.getVisibility() == View.VISIBLE);
        assertEquals("Email sudah terdaftar", signUp.warningText.getText().toString());

        SignUp unequal = signUp("0", "citra@example.com", "lain");
        // Unequal passwords set an error on the retype field and leave the loading view hidden, so
        // nothing is sent.
        unequal.signUpButton.performClick();
        assertNotNull(unequal.retypePasswordInput.getError());
        assertEquals(View.GONE, unequal.loadingLayout.getVisibility());
    }

    private SignUpEx secondStep(String email, boolean terms) {
        // Education choices come from this preference as a semicolon list, giving the picker SD
        // and SMA.
        store.editor.putString("EDUCATIONS", "SD;SMA").apply();
        // An empty phone string is passed on; the photo test checks it isn't posted.
        Intent entries = new Intent().putExtra("fullname", "Budi").putExtra("email", email).putExtra("phone", "")
                .putExtra("gender", "L").putExtra("password", "rahasia");
        SignUpEx step = Robolectric.buildActivity(SignUpEx.class, entries).setup().get();
        step.educationField.setText("SMA");
        step.occupationField.setText("Guru");
        step.termsCheckBox.setChecked(terms);
        return step;
    }

    @Test
    public void pickFillsFieldAndTermsAreRequired() throws Exception {
        SignUpEx step = secondStep("dewi@example.com", false);
        step.educationField.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("SD", step.educationField.getText().toString());
        step.findViewById(R.id.btnRegister).performClick();
        assertEquals(step.getString(R.string.warning_terms_agree), ShadowToast.getTextOfLatestToast());
        // Without the terms box the register button only shows a toast and the loading view stays
        // hidden.
        assertEquals(View.GONE, step.loadingView.getVisibility());
    }

    @Test
    public void photoIsPostedWithoutPhoneAndKnownEmailShowsMessage() throws Exception {
        // Granting both permissions lets the camera option start its intent without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        SignUpEx step = secondStep("eko@example.com", true);
        step.photoView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(step).getNextStartedActivityForResult().intent;
        // The result carries a 4 by 4 bitmap in the data extra, as a camera intent without an
        // output file returns its thumbnail.
        shadowOf(step).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        step.findViewById(R.id.btnRegister).performClick();
        started(Login.class);
        Map<String, String> posted = server.registered.get("eko@example.com");
        // BookServer records a file part as its size followed by bytes, so this only proves a
        // photo was posted.
        assertTrue(posted.get("id_card").endsWith("bytes"));
        assertFalse(posted.containsKey("phone"));

        // This e-mail already belongs to one of BookServer's users, so registration is refused and
        // the message shown.
        SignUpEx known = secondStep("ani@example.com", true);
        known.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> known.closeButton.getVisibility() == View.VISIBLE);
        assertEquals("Email sudah terdaftar", known.messageText.getText().toString());
        known.closeButton.performClick();
        // Close hides the message and shows the form again.
        assertEquals(View.VISIBLE, known.contentView.getVisibility());

        SignUpEx noPhoto = secondStep("fajar@example.com", true);
        // Setting the public phone field directly gets the phone posted.
        noPhoto.phone = "0812345";
        noPhoto.findViewById(R.id.btnRegister).performClick();
        started(Login.class);
        assertEquals("0812345", server.registered.get("fajar@example.com").get("phone"));
    }
}
