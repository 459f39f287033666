/*
 * Listens on the keyword field and reacts only to the IME search action. The trimmed text is
 * stored as SearchPage's keyword before searchKeyword runs, so the search reads the new value.
 */
package actions;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import id.weldelin.kbk11945c4.main.SearchPage;

// Search key on the keyword input: SearchPage searches the typed keyword as it does a link's; an empty one shows nothing.
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int action;
    public final SearchPage page;

    public EditorActionHandler(int action, SearchPage page) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves other actions, such as Done or a plain Enter, to the view's
        // default handling; true consumes the search key.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
        page.keyword = v.getText().toString().trim();
        page.searchKeyword();
        return true;
    }
}
