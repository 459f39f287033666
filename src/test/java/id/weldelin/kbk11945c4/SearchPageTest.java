/*
 * Drives SearchPage by a search link and by the keyword field, checking that the generic fragment,
 * which BookServer matches by substring of title, author or publisher, and the word fragment,
 * matched by whole words of the book text, each get their rows.
 */
package id.weldelin.kbk11945c4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import id.weldelin.kbk11945c4.main.SearchPage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchPageTest extends ServerCase {
    @Test
    public void linkKeywordShowsGenericAndWordButtonSwitches() throws Exception {
        // Two books in the data match this keyword generically.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kbk11945c4://search?keyword=Andrea"));
        SearchPage page = Robolectric.buildActivity(SearchPage.class, link).setup().get();
        waitFor(() -> page.genericFragment.items.size() == 2 && page.genericFragment.isAdded());
        assertTrue(page.wordFragment.isHidden());
        page.wordButton.performClick();
        // Fragment show and hide commit on the main looper, so it is idled before isHidden is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.genericFragment.isHidden());
        assertFalse(page.wordFragment.isHidden());
    }

    @Test
    public void typedKeywordsReachBothFragments() throws Exception {
        SearchPage page = Robolectric.buildActivity(SearchPage.class).setup().get();
        page.keywordInput.setText("ronggeng");
        page.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // IME_ACTION_SEARCH on the field starts the search; the word fragment is only added after
        // one.
        waitFor(() -> page.genericFragment.items.size() == 1 && page.wordFragment.isAdded());
        // "sekolah" stands as a whole word in one book's text only.
        page.keywordInput.setText("sekolah");
        page.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.genericFragment.items.isEmpty() && page.wordFragment.items.size() == 1);
    }
}
