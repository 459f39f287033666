/*
 * Attached to a SwipeRefreshLayout. Page is reset to 1 before loadPage, so ResponseHandler clears
 * the old rows instead of appending to them.
 */
package components;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.weldelin.kbk11945c4.main.SectionDetail;

// Pull to refresh: SectionDetail asks page 1 again.
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int action;
    public final SectionDetail section;

    public RefreshListener(int action, SectionDetail section) {
        this.action = action;
        this.section = section;
    }

    @Override
    public final void onRefresh() {
        section.page = 1;
        section.loadPage();
    }
}
