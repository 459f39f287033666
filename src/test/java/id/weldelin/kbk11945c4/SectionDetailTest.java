/*
 * Loads section 2 page by page as the list scrolls and restarts on refresh; BookServer pages by
 * the posted page and limit, and the tests expect 50 rows a page.
 */
package id.weldelin.kbk11945c4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import id.weldelin.kbk11945c4.main.SectionDetail;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SectionDetailTest extends ServerCase {
    @Test
    public void pagesGrowOnScrollAndRefreshStartsOver() throws Exception {
        // A section link carries title and id_section; the other test passes extras named id and
        // title instead.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kbk11945c4://section?title=Koleksi&id_section=2"));
        SectionDetail section = Robolectric.buildActivity(SectionDetail.class, link).setup().get();
        waitFor(() -> section.items.size() == 50);
        assertEquals("Koleksi", section.titleText.getText().toString());
        section.recyclerView.scrollToPosition(49);
        waitFor(() -> section.items.size() == 100);
        section.recyclerView.scrollToPosition(99);
        // The third page holds the last 20 of 120 rows, so loading must settle with nothing more
        // to fetch.
        waitFor(() -> section.items.size() == 120 && !section.loading);
        section.recyclerView.scrollToPosition(119);
        waitFor(() -> section.recyclerView.getChildCount() > 0);
        // Scrolling to the end again must not ask for a fourth page.
        assertEquals(3, section.page);

        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // depends on the field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(section.refreshLayout)).onRefresh();
        waitFor(() -> !section.loading);
        // Refresh drops the pages and reloads only the first 50.
        assertEquals(50, section.items.size());
    }

    @Test
    public void unknownSectionShowsWarning() throws Exception {
        Intent extras = new Intent().putExtra("id", "99").putExtra("title", "Hilang");
        SectionDetail section = Robolectric.buildActivity(SectionDetail.class, extras).setup().get();
        waitFor(() -> section.warningLayout.getVisibility() == View.VISIBLE);
        // The text is BookServer's msg for an unknown section.
        assertEquals("Seksi tidak ditemukan", section.warningText.getText().toString());
    }
}
