/*
 * Shows only a TextView holding the login string. ClickListener and RegisterResponseHandler open
 * this screen; RegisterResponseHandler also clears the activities above it.
 */
package id.weldelin.kbk11945c4.main;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import id.weldelin.kbk11945c4.R;

/**
 * The sign-in screen that the app opens; its sign-in form is not part of this program.
 */
public class Login extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.login);
        setContentView(title);
    }
}
