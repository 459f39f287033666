/*
 * Only builds the dialog; the caller still has to show it. The items are copied into an array
 * once, so later changes to the list do not reach the dialog.
 */
package components;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

// A dialog listing items; the chosen one is put into the field.
public final class ListPickerDialog extends AlertDialog.Builder {

    public ListPickerDialog(Context context, ArrayList<String> items, EditText field) {
        super(context);
        String[] choices = items.toArray(new String[0]);
        // which is the index of the tapped row in choices.
        setItems(choices, (dialog, which) -> field.setText(choices[which]));
    }
}
