/*
 * Each DetailBook button has its own instance. The borrow and share requests post the book id from
 * the activity, and their answers go to DetailBookResponseCallback, whose action (0 borrow, 3
 * share) tells it which reply it is handling. Reading sends no request here, because Reader
 * downloads the content itself.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import id.weldelin.kbk11945c4.main.DetailBook;
import id.weldelin.kbk11945c4.main.Reader;

import okhttp3.FormBody;

// DetailBook's buttons: 0 borrow, 1 share, 2 read.
public final class DetailBookClickListener implements View.OnClickListener {
    public final int action;
    public final DetailBook detailBook;

    public DetailBookClickListener(DetailBook activity, int action) {
        this.action = action;
        this.detailBook = activity;
    }

    @Override
    public final void onClick(View v) {
        FormBody body = new FormBody.Builder().add("id", detailBook.id).build();
        switch (action) {
            case 0: {
                detailBook.preferences.postRequest("https://bookstore.example/api/wl/borrow", body, new DetailBookResponseCallback(detailBook, 0), null);
                break;
            }
            case 1: {
                // Only share shows the progress view before posting; DetailBook.dismissProgress
                // can hide it again.
                detailBook.progressView.setVisibility(View.VISIBLE);
                detailBook.preferences.postRequest("https://bookstore.example/api/wl/shareBook", body, new DetailBookResponseCallback(detailBook, 3), null);
                break;
            }
            default: {
                detailBook.startActivity(new Intent(detailBook, Reader.class).putExtra("id", detailBook.id));
                break;
            }
        }
    }
}
