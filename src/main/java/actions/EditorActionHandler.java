package actions;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import components.ResultsFragment;

import id.weldelin.kbk11945c4.main.SearchPage;

// Search key on the keyword input: the typed keyword is searched the way SearchPage.onCreate searches a link's.
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int action;
    public final SearchPage page;

    public EditorActionHandler(int action, SearchPage page) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String keyword = v.getText().toString().trim();
        if (actionId != EditorInfo.IME_ACTION_SEARCH || keyword.isEmpty()) return false;
        page.keyword = keyword;
        if (page.firstLoad) {
            page.firstLoad = false;
            page.genericFragment = ResultsFragment.newInstance("GENERIC", keyword);
            page.wordFragment = ResultsFragment.newInstance("WORD", keyword);
            page.showResults();
        } else {
            page.genericFragment.setKeyword(keyword);
            page.wordFragment.setKeyword(keyword);
        }
        return true;
    }
}
