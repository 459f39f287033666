/*
 * Reports on the Reader that content could not be opened: it shows a short Snackbar with the
 * error_opening_content string over the reader's root view, then calls Reader.showError. Action 0
 * only adds a debug log line first; every other action behaves the same.
 */
package handlers;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.Reader;

// Shows the content-opening error on the reader.
public final class ReaderErrorRunnable implements Runnable {
    public final int action;
    /**
     * The holder gives access to the Reader whose root view and strings run uses.
     */
    public final ReaderHolder holder;

    public ReaderErrorRunnable(ReaderHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                Log.d("[LOG]","QUICK BOOK RETURN");
                Snackbar.make(holder.reader.rootView, holder.reader.getString(R.string.error_opening_content), Snackbar.LENGTH_SHORT).show();
                Reader.showError(holder.reader);
                break;
            }
            default: {
                Snackbar.make(holder.reader.rootView, holder.reader.getString(R.string.error_opening_content), Snackbar.LENGTH_SHORT).show();
                Reader.showError(holder.reader);
                break;
            }
        }

    }
}
