/*
 * Opens DetailBook and Reader against BookServer, whose related answers list other books by the
 * same author, and follows borrowing, reading, sharing and a refused session. Each test starts
 * with fresh preferences, so the token stored by open decides the session.
 */
package id.weldelin.kbk11945c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import id.weldelin.kbk11945c4.main.DetailBook;
import id.weldelin.kbk11945c4.main.Login;
import id.weldelin.kbk11945c4.main.Reader;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailBookTest extends ServerCase {
    private DetailBook open(String id, String author, String token) {
        // Stored before building because request() reads it when each call is made; "-" matches no
        // session.
        store.editor.putString("token", token).apply();
        Intent row = new Intent().putExtra("id", id).putExtra("title", "Judul " + id).putExtra("author", author).putExtra("publisher", "Bentang");
        return Robolectric.buildActivity(DetailBook.class, row).setup().get();
    }

    @Test
    public void relatedRowsOrEmptyView() throws Exception {
        DetailBook book = open("1", "Andrea Putra", "-");
        // One related row and a hidden spinner mean both answers arrived.
        waitFor(() -> book.items.size() == 1 && book.progressView.getVisibility() == View.GONE);
        assertEquals(View.GONE, book.emptyView.getVisibility());
        // Book 4's author has no other book in the data, so the empty view must show.
        DetailBook alone = open("4", "Ahmad Tohari", "-");
        waitFor(() -> alone.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void borrowReloadsThenReadShowsTextAndShareSendsUrl() throws Exception {
        // Registers t1 as a live session, so borrow is accepted and content is served for t1's
        // borrowed books.
        server.sessions.put("t1", server.data.getJSONObject("users").getJSONObject("K1"));
        DetailBook book = open("1", "Andrea Putra", "t1");
        waitFor(() -> book.items.size() == 1);
        int requests = server.server.getRequestCount();
        book.findViewById(R.id.btnBorrow).performClick();
        // The click must cause exactly three more requests and leave the related list at one row,
        // not doubled.
        waitFor(() -> server.server.getRequestCount() == requests + 3 && book.items.size() == 1);
        book.findViewById(R.id.btnRead).performClick();
        // Robolectric records started activities without running them, so Reader is built by hand
        // from the captured intent.
        Reader reader = Robolectric.buildActivity(Reader.class, started(Reader.class)).setup().get();
        waitFor(() -> reader.contentText.getText().toString().startsWith("Sepuluh anak"));

        book.findViewById(R.id.btnShare).performClick();
        waitFor(() -> book.progressView.getVisibility() == View.GONE);
        Intent share = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Url : " + server.url() + "/book/1"));
    }

    @Test
    public void readingUnborrowedBookShowsError() throws Exception {
        // No token is stored, so the header is "-" and BookServer answers content with 403.
        Reader reader = Robolectric.buildActivity(Reader.class, new Intent().putExtra("id", "2")).setup().get();
        waitFor(() -> reader.errorView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void borrowWithStaleSessionEndsAtLogin() throws Exception {
        // An unknown token makes borrow answer code 403, which PreferenceStore routes to onLogout;
        // Login must follow as a cleared task with the token removed.
        DetailBook book = open("1", "Andrea Putra", "stale");
        book.findViewById(R.id.btnBorrow).performClick();
        Intent login = started(Login.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("-", store.getSessionId());
    }
}
