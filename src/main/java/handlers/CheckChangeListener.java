/*
 * Each gender radio button has its own instance, and its action picks the code written into
 * SignUp.gender.
 */
package handlers;

import android.widget.CompoundButton;

import id.weldelin.kbk11945c4.main.SignUp;

// Gender radio buttons of SignUp: 0 sets "L", 1 sets "P".
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final SignUp activity;

    public CheckChangeListener(SignUp activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The unchecked callback of the other button is ignored, so only the newly checked button
        // sets the value.
        if (isChecked) activity.gender = action == 0 ? "L" : "P";
    }
}
