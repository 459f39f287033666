/*
 * Every answer first clears SectionDetail's loading flag and hides all progress indicators, so the
 * scroll listener can ask for more even after an error. A 200 answer records the server's total,
 * which the scroll listener compares against to stop paging, and adds the rows to the shared items
 * list. Any other code shows the server's message in the warning layout.
 */
package handlers;

import android.view.View;

import id.weldelin.kbk11945c4.R;
import id.weldelin.kbk11945c4.main.SectionDetail;

import org.json.JSONObject;

import util.Broadcaster;
import util.JsonResponseCallback;
import util.LogoutHelper;
import util.PreferenceStore;

// Answer to SectionDetail's page request: page 1 replaces the rows, later pages add to them.
public final class ResponseHandler implements JsonResponseCallback {
    public final int action;
    public final SectionDetail section;

    public ResponseHandler(int action, SectionDetail section) {
        this.action = action;
        this.section = section;
    }

    @Override
    public final void onResponse(JSONObject json) {
        SectionDetail s = section;
        s.loading = false;
        s.progressLayout.setVisibility(View.GONE);
        s.loadingLayout.setVisibility(View.GONE);
        s.refreshLayout.setRefreshing(false);
        try {
            if (json.getInt("code") == 200) {
                s.warningLayout.setVisibility(View.GONE);
                s.refreshLayout.setVisibility(View.VISIBLE);
                s.totalItems = json.getInt("total");
                // Page 1 comes from the first load or a pull to refresh, so the old rows are
                // dropped before the new ones are added.
                if (s.page == 1) s.items.clear();
                PreferenceStore.fillItems(s.items, json.getJSONArray("data"));
                s.adapter.notifyDataSetChanged();
            } else {
                s.warningText.setText(json.optString("msg", s.getString(R.string.error_network)));
                s.warningLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onLogout(JSONObject json) {
        Broadcaster.sendBroadcast("BROADCAST_LOGOUT", LogoutHelper.logoutIntent(section.activity));
    }
}
