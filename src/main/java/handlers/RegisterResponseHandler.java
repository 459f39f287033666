/*
 * Both registration screens use this handler. The action chosen by the caller decides which
 * activity type the stored Activity is cast to, so an action that does not match the activity
 * throws ClassCastException. The text shown is the server's msg, or the network error string when
 * msg is absent.
 */
package handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.Login;
import id.weldelin.kbk11945c4.main.SignUp;
import id.weldelin.kbk11945c4.main.SignUpEx;

import org.json.JSONObject;

import util.JsonResponseCallback;

// Answer to a registration: action 0 from SignUp (success or warning layout), else from SignUpEx (Login, or the message with close).
public final class RegisterResponseHandler implements JsonResponseCallback {
    public final int action;
    public final Activity activity;

    public RegisterResponseHandler(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric code, so such replies count as failures.
        boolean success = json.optInt("code") == 200;
        String msg = json.optString("msg", activity.getString(R.string.error_network));
        switch (action) {
            case 0: {
                SignUp signUp = (SignUp) activity;
                // Success and failure both hide the loading layout and show msg; they differ only
                // in which layout appears.
                signUp.loadingLayout.setVisibility(View.GONE);
                (success ? signUp.successText : signUp.warningText).setText(msg);
                (success ? signUp.successLayout : signUp.warningLayout).setVisibility(View.VISIBLE);
                break;
            }
            default: {
                SignUpEx signUp = (SignUpEx) activity;
                if (success) {
                    Toast.makeText(signUp, msg, Toast.LENGTH_SHORT).show();
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing Login in
                    // the task, so Back does not return to the forms.
                    signUp.startActivity(new Intent(signUp, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    signUp.finish();
                } else {
                    signUp.progressView.setVisibility(View.GONE);
                    signUp.messageText.setText(msg);
                    signUp.closeButton.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public final void onLogout(JSONObject json) {
        // A logout reply is shown the same way as any other answer.
        onResponse(json);
    }
}
