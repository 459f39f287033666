/*
 * Handles the buttons of the SignUpEx screen, with the action code given at construction choosing
 * the behaviour. Register (8) needs the terms box checked and the education and occupation fields
 * filled. It then builds a multipart form from values held on the activity plus the form fields,
 * adds the photo as a JPEG part when there is one, and passes it to SignUpEx.submit. Other codes
 * open the gallery or camera through the activity's launchers or check permissions before picking
 * a photo. Others open the cached privacy policy URL, hide the loading view, return to Login, or
 * show list pickers filled from semicolon-separated preference strings.
 */
package handlers;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.Login;
import id.weldelin.kbk11945c4.main.SignUpEx;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import components.ListPickerDialog;
import util.PreferenceStore;
import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;

// Click handler for the sign-up screen; action selects which button was pressed.
public final class SignUpClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: codes 0 to 8 have their own cases, and any other value takes
     * the camera branch.
     */
    public final int action;
    public final SignUpEx activity;

    public SignUpClickListener(SignUpEx activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SignUpEx signUp= activity;
        switch (action) {

                    case 8: { //REGISTER
                        // A new validator is built on every click, so rules from earlier presses
                        // never pile up on the same fields.
                        AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

                        // Without the terms box checked nothing is validated or sent; only a toast
                        // is shown.
                        if(signUp.termsCheckBox.isChecked())
                        {
                            // The pattern accepts text that holds at least one non-whitespace
                            // character, e.g. "  x" passes while an empty or all-blank field
                            // fails.
                            mAwesomeValidation.addValidation(signUp.educationField, "(?m)^\\s*\\S+[\\s\\S]*$", signUp.getString(R.string.validate_education));
                            mAwesomeValidation.addValidation(signUp.occupationField, "(?m)^\\s*\\S+[\\s\\S]*$", signUp.getString(R.string.validate_occupation));

                            // A false result stops here, so no request is built or submitted.
                            if(mAwesomeValidation.validate()) {
                                // hasPhoto decides whether an id_card image part is attempted; the
                                // image is read back from photoView's drawable, not from a file.
                                if(signUp.hasPhoto)
                                {
                                    // Preparing the image
                                    byte[] imageBytes = null;
                                    try {
                                        // The cast expects photoView to hold a BitmapDrawable; any
                                        // failure here, including a ClassCastException, is caught
                                        // and leaves imageBytes null.
                                        Bitmap bitmap = ((BitmapDrawable)signUp.photoView.getDrawable()).getBitmap();//the image you want to convert
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        // Quality 100 gives the least lossy JPEG, and the whole
                                        // encoded image is held in memory as a byte array before
                                        // upload.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//Bitmap.CompressFormat.JPEG, compression value(from 0-100 lower for downsampling)
                                        imageBytes = baos.toByteArray();
                                        baos.close();
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }


                                    // If encoding failed the form is still sent, only without the
                                    // id_card part.
                                    if (imageBytes != null) {
                                        MultipartBody requestBody= null;
                                        // The phone part is added only when phone is not blank
                                        // after trimming, e.g. "  " leaves it out; the id_card
                                        // part sends the bytes as image/jpeg under the fixed file
                                        // name id_card.jpg.
                                        if(!signUp.phone.trim().isEmpty()) {
                                            requestBody = new MultipartBody.Builder()
                                                    .setType(MultipartBody.FORM)
                                                    .addFormDataPart("email", signUp.email)
                                                    .addFormDataPart("fullname", signUp.fullName)
                                                    .addFormDataPart("phone", signUp.phone)
                                                    .addFormDataPart("gender", signUp.gender)
                                                    .addFormDataPart("password", signUp.password)
                                                    .addFormDataPart("education",signUp.educationField.getText().toString())
                                                    .addFormDataPart("occupation",signUp.occupationField.getText().toString())
                                                    .addFormDataPart("card_type",signUp.identityField.getText().toString())
                                                    .addFormDataPart("card_number",signUp.cardNumberField.getText().toString())
                                                    .addFormDataPart("id_card", "id_card.jpg", RequestBody.create(MediaType.parse("image/jpeg"), imageBytes))
                                                    .build();
                                        }
                                        else {
                                            requestBody = new MultipartBody.Builder()
                                                    .setType(MultipartBody.FORM)
                                                    .addFormDataPart("email", signUp.email)
                                                    .addFormDataPart("fullname", signUp.fullName)
                                                    .addFormDataPart("gender", signUp.gender)
                                                    .addFormDataPart("password", signUp.password)
                                                    .addFormDataPart("education",signUp.educationField.getText().toString())
                                                    .addFormDataPart("occupation",signUp.occupationField.getText().toString())
                                                    .addFormDataPart("card_type",signUp.identityField.getText().toString())
                                                    .addFormDataPart("card_number",signUp.cardNumberField.getText().toString())
                                                    .addFormDataPart("id_card", "id_card.jpg", RequestBody.create(MediaType.parse("image/jpeg"), imageBytes))
                                                    .build();
                                        }
                                        // Each path that passes validation ends in exactly one
                                        // submit call with a fully built body.
                                        SignUpEx.submit(signUp,requestBody);
                                    }
                                    else
                                    {
                                        // Same text fields as above, with phone added last and
                                        // only when not blank.
                                        MultipartBody.Builder form = new MultipartBody.Builder()
                                                .setType(MultipartBody.FORM)
                                                .addFormDataPart("email", signUp.email)
                                                .addFormDataPart("fullname", signUp.fullName)
                                                .addFormDataPart("gender", signUp.gender)
                                                .addFormDataPart("password", signUp.password)
                                                .addFormDataPart("education",signUp.educationField.getText().toString())
                                                .addFormDataPart("occupation",signUp.occupationField.getText().toString())
                                                .addFormDataPart("card_type",signUp.identityField.getText().toString())
                                                .addFormDataPart("card_number",signUp.cardNumberField.getText().toString());
                                        if(!signUp.phone.trim().isEmpty()) form.addFormDataPart("phone", signUp.phone);
                                        MultipartBody requestBody = form.build();

                                        SignUpEx.submit(signUp,requestBody);
                                    }
                                }
                                else
                                {
                                    // No photo chosen: the form matches the failed-encoding case,
                                    // with no id_card part.
                                    MultipartBody.Builder form = new MultipartBody.Builder()
                                            .setType(MultipartBody.FORM)
                                            .addFormDataPart("email", signUp.email)
                                            .addFormDataPart("fullname", signUp.fullName)
                                            .addFormDataPart("gender", signUp.gender)
                                            .addFormDataPart("password", signUp.password)
                                            .addFormDataPart("education",signUp.educationField.getText().toString())
                                            .addFormDataPart("occupation",signUp.occupationField.getText().toString())
                                            .addFormDataPart("card_type",signUp.identityField.getText().toString())
                                            .addFormDataPart("card_number",signUp.cardNumberField.getText().toString());
                                    if(!signUp.phone.trim().isEmpty()) form.addFormDataPart("phone", signUp.phone);
                                    MultipartBody requestBody = form.build();

                                    SignUpEx.submit(signUp,requestBody);
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(signUp.context, signUp.getString(R.string.warning_terms_agree), Toast.LENGTH_SHORT).show();
                        }


                        break;

                    }
                    case 0: { //OPEN GALLERY
                        // Acts only when the activity holds a dialog; if dialog is null the click
                        // does nothing at all, gallery included.
                        if (signUp.dialog != null) {
                            signUp.dialog.dismiss();

                            try
                            {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                // The picked image comes back through the callback galleryLauncher
                                // was registered with on the activity; if no app can handle the
                                // intent, the exception is only printed.
                                signUp.galleryLauncher.launch(intent);
                            }
                            catch(ActivityNotFoundException anfe)
                            {
                                anfe.printStackTrace();
                            }


                        }
                        break;
                    }
                    case 1: { //PRIVACY POLICY
                        // PRIVACY_POLICY is stored by the splash configuration reply; "-" is the
                        // fallback when it was never saved, and then the click does nothing.
                        String prefPolicyUrl = signUp.preferences.preferences.getString("PRIVACY_POLICY", "-");
                        if(!prefPolicyUrl.equals("-")) {
                            try {
                                // Custom tab intent tinted with the primary color
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // OR-ing with 0xff000000 sets the alpha byte to fully opaque, e.g.
                                // 0x00336699 becomes 0xff336699.
                                Integer toolbarColor = ContextCompat.getColor(signUp.context, R.color.primary_color) | 0xff000000;
                                Bundle colorExtras = new Bundle();
                                if (toolbarColor != null) {
                                    colorExtras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
                                }
                                // The session extra is put with a null binder so that the key
                                // exists on the intent, which is what marks a custom tab request;
                                // browsers without custom tab support open it as a plain view.
                                if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                                    Bundle sessionExtras = new Bundle();
                                    BundleCompat.putBinder(sessionExtras, "android.support.customtabs.extra.SESSION", null);
                                    intent.putExtras(sessionExtras);
                                }
                                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                                intent.putExtras(new Bundle());
                                intent.putExtras(colorExtras);
                                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                                // Only the URL set here decides which page opens; the other extras
                                // change how it is shown.
                                intent.setData(Uri.parse(prefPolicyUrl));
                                ContextCompat.startActivity(signUp.context, intent, null);
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                // If building or starting the tab intent throws, the same URL is
                                // opened with a plain ACTION_VIEW intent from the activity.
                                Uri uri = Uri.parse(prefPolicyUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                signUp.startActivity(intent);
                            }
                        }

                        break;
                    }
                    case 2: { //CLOSE
                        // Only swaps visibility back to the form; this branch cancels no request.
                        signUp.loadingView.setVisibility(View.GONE);
                        signUp.contentView.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Any code not listed reaches this branch; placing default before cases 3 to 7
                    // does not change which codes those cases match.
                    default: { //TAKE FROM CAMERA
                        // Unlike the gallery branch, the camera is launched even when dialog is
                        // null.
                        if (signUp.dialog != null) {
                            signUp.dialog.dismiss();
                        }
                        try
                        {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The captured image comes back through cameraLauncher's registered
                            // callback; if no app handles ACTION_IMAGE_CAPTURE the exception is
                            // only printed.
                            signUp.cameraLauncher.launch(captureIntent);
                        }
                        catch(ActivityNotFoundException anfe){
                            //camera not supported on this hardware
                            anfe.printStackTrace();
                        }
                        break;
                    }
                    case 3: { // LOGIN
                        Intent intent = new Intent(signUp.context, Login.class);
                        // If a Login is already in the task, CLEAR_TOP closes the activities above
                        // it, this screen included, before Login is shown.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        signUp.startActivity(intent);
                        break;
                    }
                    case 4: { //EDUCATION
                        PreferenceStore preferenceStore = signUp.preferences;
                        ArrayList<String> educationLists= new ArrayList<>();
                        // EDUCATIONS is stored by the splash configuration reply as one
                        // semicolon-separated string, e.g. "A;B;C" gives three choices; with the
                        // "-" fallback the list stays empty but the picker still opens.
                        String educations = preferenceStore.preferences.getString("EDUCATIONS", "-");
                        if (!educations.equals("-")) {
                            educationLists = new ArrayList<>(Arrays.asList(educations.split(";")));
                        }
                        // educationField is passed as the picker's target, the same field the
                        // register branch validates.
                        new ListPickerDialog(signUp.context,educationLists,signUp.educationField).create().show();
                        break;
                    }
                    case 5: { //OCCUPATION
                        PreferenceStore preferenceStore = signUp.preferences;
                        ArrayList<String> occupationLists= new ArrayList<>();
                        // Same scheme as education, with the OCCUPATIONS key and occupationField
                        // as target.
                        String occupations = preferenceStore.preferences.getString("OCCUPATIONS", "-");
                        if (!occupations.equals("-")) {
                            occupationLists = new ArrayList<>(Arrays.asList(occupations.split(";")));
                        }
                        new ListPickerDialog(signUp.context,occupationLists,signUp.occupationField).create().show();
                        break;
                    }
                    case 6: { //IDENTITY
                        PreferenceStore preferenceStore = signUp.preferences;
                        ArrayList<String> identityLists= new ArrayList<>();
                        // Same scheme again, with the IDENTITIES key and identityField as target.
                        String identities = preferenceStore.preferences.getString("IDENTITIES", "-");
                        if (!identities.equals("-")) {
                            identityLists = new ArrayList<>(Arrays.asList(identities.split(";")));
                        }
                        new ListPickerDialog(signUp.context,identityLists,signUp.identityField).create().show();
                        break;
                    }
                    case 7: //CHECK PERMISSIONS BEFORE PICKING A PHOTO
                    {
                        // permissions gathers what must still be requested; deniedPermissions gets
                        // a readable label only when shouldShowRequestPermissionRationale returns
                        // false.
                        ArrayList<String> deniedPermissions = new ArrayList<>();
                        ArrayList<String> permissions = new ArrayList<>();


                        // Each permission is checked on its own, e.g. camera granted and storage
                        // not: only READ_EXTERNAL_STORAGE is requested.
                        if (signUp.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.CAMERA);
                            if (!signUp.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                deniedPermissions.add("CAMERA");
                            }
                        }



                        if (signUp.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (!signUp.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                deniedPermissions.add("Read External Storage");
                            }
                        }



                        // Request code 101 comes back to the activity's permission result
                        // callback; when everything is already granted, proceedAfterPermissions
                        // runs at once with no prompt.
                        if (permissions.size() > 0) {
                            signUp.requestPermissions(permissions.toArray(new String[permissions.size()]), 101);
                        } else {
                            signUp.proceedAfterPermissions();
                        }

                        break;

                    }
        }
    }

}
