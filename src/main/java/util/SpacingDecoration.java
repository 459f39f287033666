/*
 * Sets only the top offset of each item, the first included, so rows sit space dp apart.
 */
package util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Leaves space dp above each row of a list.
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example space 5 at density 1.5 is 7.5, rounded to 8 px.
        outRect.top = Math.round(space * view.getResources().getDisplayMetrics().density);
    }
}
