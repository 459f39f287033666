/*
 * Set on SignUp's fields. The parent view's selected state follows focus, so the container
 * reflects which field is active.
 */
package handlers;

import android.view.View;

import id.weldelin.kbk11945c4.main.SignUp;

// Marks the container of SignUp's focused field as selected.
public final class FocusListener implements View.OnFocusChangeListener {
    public final int action;
    public final SignUp activity;

    public FocusListener(SignUp activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        ((View) v.getParent()).setSelected(hasFocus);
    }
}
