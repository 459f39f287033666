/*
 * Builds its own RecyclerView and fills it from a POST to the search endpoint that carries the
 * keyword and type stored in the fragment's arguments. Each successful answer rebuilds the rows.
 * The arguments are the only place the keyword lives: setKeyword rewrites them and searches again
 * only once the view exists. The fragment is both the response callback and the object passed to
 * cancel before every new post.
 */
package components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemAdapter;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONObject;

import util.Broadcaster;
import util.JsonResponseCallback;
import util.LogoutHelper;
import util.PreferenceStore;

/**
 * One kind of search results, "GENERIC" or "WORD", for the keyword in its arguments.
 */
public class ResultsFragment extends Fragment implements JsonResponseCallback {

    public final ArrayList items = new ArrayList();
    public ItemAdapter adapter;

    /**
     * Type and keyword go into the arguments Bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static ResultsFragment newInstance(String type, String keyword) {
        ResultsFragment fragment = new ResultsFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter shares items, so onResponse only has to refill the list and notify.
        adapter = new ItemAdapter(3, getActivity(), items);
        list.setAdapter(adapter);
        // The first search starts only after the adapter exists, because onResponse dereferences
        // adapter.
        search();
        return list;
    }

    public void setKeyword(String keyword) {
        getArguments().putString("keyword", keyword);
        // Before onCreateView, adapter is null and nothing is sent; the search run from
        // onCreateView then picks up the stored keyword.
        if (adapter != null) search();
    }

    public void search() {
        FormBody body = new FormBody.Builder()
                .add("keyword", getArguments().getString("keyword"))
                .add("type", getArguments().getString("type"))
                .build();
        // An answer for the previous keyword must not overwrite this one's.
        PreferenceStore preferences = PreferenceStore.getInstance(requireContext());
        preferences.cancel(this);
        preferences.postRequest("https://bookstore.example/api/wl/search", body, this, this);
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Only code 200 replaces the rows; any other code keeps the current results. JSON
            // errors are printed and otherwise ignored.
            if (json.getInt("code") == 200) {
                items.clear();
                PreferenceStore.fillItems(items, json.getJSONArray("data"));
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLogout(JSONObject json) {
        // An expired session is broadcast as BROADCAST_LOGOUT with a logout intent built from the
        // store's context.
        Broadcaster.sendBroadcast("BROADCAST_LOGOUT", LogoutHelper.logoutIntent(PreferenceStore.instance.context));
    }
}
