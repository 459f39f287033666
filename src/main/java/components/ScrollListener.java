/*
 * Runs on every scroll event of the section list and pages forward by incrementing SectionDetail's
 * page and calling loadPage. The loading flag and totalItems are set around each page request, and
 * they keep a single scroll from asking for the same page again.
 */
package components;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.weldelin.kbk11945c4.main.SectionDetail;

// Asks SectionDetail's next page when the list nears its end, unless a page is loading or none remains.
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final int action;
    public final SectionDetail section;
    public final int pageLimit;
    public final LinearLayoutManager layoutManager;

    public ScrollListener(SectionDetail section, int pageLimit, LinearLayoutManager layoutManager, int action) {
        this.action = action;
        this.section = section;
        this.pageLimit = pageLimit;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The list counts as near its end when the last visible row is within five of the end;
        // with 20 rows, that is position 15 or later.
        boolean nearEnd = layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5;
        // More pages remain while page times pageLimit is below totalItems. With a limit of 10 and
        // a total of 25, page 3 gives 30, so paging stops there.
        if (nearEnd && !section.loading && section.page * pageLimit < section.totalItems) {
            section.page++;
            section.loadPage();
        }
    }
}
