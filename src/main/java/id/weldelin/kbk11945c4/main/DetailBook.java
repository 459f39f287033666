/*
 * Reads the book's fields from the launching intent, shows them, and lists related books through
 * an ItemAdapter over the shared items list; tapping one of those rows opens another DetailBook.
 * The buttons delegate to DetailBookClickListener. Every server reply goes to
 * DetailBookResponseCallback with an action code: 0 borrow, 1 related count, 2 related list, 3
 * share. The public fields are the state that callback reads and changes, and reload and
 * dismissProgress let it call back into the activity.
 */
package id.weldelin.kbk11945c4.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ItemAdapter;

import handlers.DetailBookClickListener;
import handlers.DetailBookResponseCallback;

import id.weldelin.kbk11945c4.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import util.PreferenceStore;

/**
 * One book (extras id, title, author, publisher) with the other books of its author, and its
 * borrow, read and share buttons.
 */
public class DetailBook extends AppCompatActivity {

    public final Context context = this;
    public PreferenceStore preferences;
    /**
     * Set once in onCreate from the intent extras; id goes with every request, and author with the
     * related-book queries.
     */
    public String id, title, author, publisher;
    public final ArrayList items = new ArrayList();
    public ItemAdapter adapter;
    /**
     * loadRelated shows the progress and footer views and hides the empty view; their later state
     * is left to the response callback.
     */
    public View progressView, emptyView, footerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_book);
        preferences = PreferenceStore.getInstance(this);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        author = getIntent().getStringExtra("author");
        publisher = getIntent().getStringExtra("publisher");
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.author)).setText(author);
        ((TextView) findViewById(R.id.publisher)).setText(publisher);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty);
        footerView = findViewById(R.id.footer);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This is the same adapter as the search results, so tapping a related book stacks another
        // DetailBook on top of this one.
        adapter = new ItemAdapter(3, this, items);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btnBorrow).setOnClickListener(new DetailBookClickListener(this, 0));
        findViewById(R.id.btnShare).setOnClickListener(new DetailBookClickListener(this, 1));
        findViewById(R.id.btnRead).setOnClickListener(new DetailBookClickListener(this, 2));

        loadRelated();
    }

    // Asks the count (behind the progress) and the list of the author's other books.
    public final void loadRelated() {
        // The list is cleared and the adapter notified before the requests, so a reload starts
        // from an empty list instead of adding to the old rows.
        items.clear();
        adapter.notifyDataSetChanged();
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        // The same body is sent with both requests.
        FormBody body = new FormBody.Builder().add("id", id).add("author", author).build();
        preferences.postRequest("https://bookstore.example/api/wl/countRelated", body, new DetailBookResponseCallback(this, 1), null);
        preferences.postRequest("https://bookstore.example/api/wl/listRelated", body, new DetailBookResponseCallback(this, 2), null);
    }

    /**
     * Static entry points that take the activity as an argument.
     */
    public static void reload(DetailBook activity) {
        activity.loadRelated();
    }

    public static void dismissProgress(DetailBook activity) {
        activity.progressView.setVisibility(View.GONE);
    }
}
