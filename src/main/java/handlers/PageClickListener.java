/*
 * Each of the two search tabs has its own instance: action 0 is the generic tab, and any other
 * value is the word tab. A click restyles both buttons and both titles, giving the chosen tab the
 * selected drawable and white text and the other tab the primary color. It then swaps which result
 * fragment is visible.
 */
package handlers;

import android.view.View;

import androidx.core.content.ContextCompat;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.SearchPage;

// Search tabs: page 0 shows the generic results and hides the word ones, page 1 the reverse.
public final class PageClickListener implements View.OnClickListener {
    public final int action;
    public final SearchPage page;

    public PageClickListener(SearchPage page, int action) {
        this.action = action;
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        boolean generic = action == 0;
        page.genericButton.setBackground(ContextCompat.getDrawable(page, generic ? R.drawable.search_generic_selected : R.drawable.search_generic_unselected));
        page.wordButton.setBackground(ContextCompat.getDrawable(page, generic ? R.drawable.search_word_unselected : R.drawable.search_word_selected));
        page.genericTitle.setTextColor(ContextCompat.getColor(page, generic ? R.color.white : R.color.primary_color));
        page.wordTitle.setTextColor(ContextCompat.getColor(page, generic ? R.color.primary_color : R.color.white));
        // Until the result fragments exist, only the styling changes; the check on genericFragment
        // alone assumes both fragments are created together.
        if (page.genericFragment == null) return;
        // Show and hide keep both fragments alive, so each keeps its rows when the tabs change.
        page.getSupportFragmentManager().beginTransaction()
                .show(generic ? page.genericFragment : page.wordFragment)
                .hide(generic ? page.wordFragment : page.genericFragment)
                .commit();
    }
}
