/*
 * Shows the items of one section in a paged RecyclerView and loads each page with a form POST.
 * When the "id" extra is present, the section id and title come from the intent extras "id" and
 * "title". Otherwise they come from the "id_section" and "title" query parameters of the launching
 * URI. loadPage sends the current page and pageLimit, and ResponseHandler receives the reply. The
 * scroll and refresh listeners are each given this activity, and items is the same list instance
 * the adapter is built with.
 */
package id.weldelin.kbk11945c4.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import okhttp3.FormBody;

import adapters.ItemAdapter;

import components.RefreshListener;
import components.ScrollListener;

import handlers.ResponseHandler;

import id.weldelin.kbk11945c4.R;

import util.PreferenceStore;
import util.SpacingDecoration;

public class SectionDetail extends AppCompatActivity {

    public final SectionDetail activity = this;
    public PreferenceStore config;
    /**
     * The same instance is passed to ItemAdapter in onCreate, so the adapter and this activity
     * refer to one list.
     */
    public final ArrayList items = new ArrayList();
    public View progressLayout, warningLayout;
    public RelativeLayout loadingLayout;
    public Toolbar toolbar;
    public TextView titleText, progressText, warningText;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ItemAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_section_detail);

        config = PreferenceStore.getInstance(activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.title);
        progressLayout = findViewById(R.id.progressLayout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        // Hidden at start. loadPage shows it only for pages after the first, because page 1 uses
        // the full progress layout instead.
        loadingLayout.setVisibility(View.GONE);
        warningLayout = findViewById(R.id.warningLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        progressText = (TextView) progressLayout.findViewById(R.id.progressText);
        warningText = (TextView) warningLayout.findViewById(R.id.warningText);
        Button warningButton = (Button) warningLayout.findViewById(R.id.btnWarning);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // pageLimit can be read here although it is declared below, because instance fields are
        // initialised before onCreate runs.
        recyclerView.addOnScrollListener(new ScrollListener(this, pageLimit, layoutManager, 6));
        recyclerView.addItemDecoration(new SpacingDecoration(8));
        adapter = new ItemAdapter(3, activity, items);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListener(12, this));

        // A non-null "id" extra selects the extras path. Otherwise the intent's URI must carry the
        // section data.
        if (getIntent().getStringExtra("id") == null) {
            Uri data = getIntent().getData();
            titleText.setText(data.getQueryParameter("title"));
            sectionId = data.getQueryParameter("id_section");
        } else {
            titleText.setText(getIntent().getStringExtra("title"));
            sectionId = getIntent().getStringExtra("id");
        }

        loadPage();
    }

    /**
     * Set once in onCreate and sent to the server under the form key id_homepage, not under a key
     * named after sections.
     */
    public String sectionId = "";
    /**
     * One-based. Page 1 replaces the list with the full-screen progress view, and later pages keep
     * the list visible.
     */
    public int page = 1;
    public final int pageLimit = 50;
    public boolean loading = false;
    public int totalPages = 0;
    public int totalItems = 0;

    /**
     * Sets loading to true, and nothing in this class sets it back. For example, page 1 posts
     * id_homepage with the section id, page=1 and limit=50 and hides the refresh layout. Page 2
     * posts page=2 and limit=50 and only shows loadingLayout.
     */
    public final void loadPage() {
        loading = true;

        if (page == 1) {
            refreshLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.please_wait));
        } else loadingLayout.setVisibility(View.VISIBLE);

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("id_homepage", sectionId);
        formBuilder.add("page", String.valueOf(page));
        formBuilder.add("limit", String.valueOf(pageLimit));
        FormBody bodyContent = formBuilder.build();
        // The request goes through the shared PreferenceStore instance. Its result is handled by
        // the ResponseHandler built with this activity, not in this class.
        config.postRequest("https://books.example/api/wl/listHomepageDetail", bodyContent, new ResponseHandler(15, this), null);
    }

}
