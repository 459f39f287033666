/*
 * Search screen that shows results for a keyword in two result fragments, a generic list and a
 * word list, which two buttons switch between. The keyword comes from a "keyword" query parameter
 * on the launching URI or from the text field. The first non-empty search creates both fragments
 * and adds them to the frame. Later searches only pass the new keyword to the existing fragments,
 * and firstLoad records which of these two cases applies.
 */
package id.weldelin.kbk11945c4.main;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import id.weldelin.kbk11945c4.R;

import actions.EditorActionHandler;

import handlers.PageClickListener;

import components.ResultsFragment;

import util.PreferenceStore;

public class SearchPage extends AppCompatActivity {

    public final SearchPage activity = this;
    public boolean active = true;
    public PreferenceStore config;
    public LinearLayout wordButton, genericButton, mainContainer;
    public EditText keywordInput;
    public TextView wordTitle, genericTitle;
    public ResultsFragment wordFragment, genericFragment;
    public FragmentTransaction transaction;

    /**
     * Starts empty. searchKeyword ignores both null and empty values, so an absent URI parameter
     * does no harm there.
     */
    public String keyword = "";
    /**
     * Stays true until the first non-empty search builds the fragments. After that, setKeyword is
     * used instead of adding new fragments.
     */
    public boolean firstLoad = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_page);

        config = PreferenceStore.getInstance(activity);
        genericButton = (LinearLayout) findViewById(R.id.btnGeneric);
        wordButton = (LinearLayout) findViewById(R.id.btnWord);
        keywordInput = (EditText) findViewById(R.id.edKeyword);
        genericTitle = (TextView) findViewById(R.id.titleGeneric);
        wordTitle = (TextView) findViewById(R.id.titleWord);
        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The generic button starts styled as selected because showResults leaves the generic
        // fragment visible and hides the word fragment.
        genericButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.search_generic_selected));
        genericTitle.setTextColor(ContextCompat.getColor(activity, R.color.white));
        keywordInput.setOnEditorActionListener(new EditorActionHandler(1, this));
        genericButton.setOnClickListener(new PageClickListener(this, 0));
        wordButton.setOnClickListener(new PageClickListener(this, 1));

        // With a launching URI the search runs at once. A URI without the keyword parameter leaves
        // keyword null, so searchKeyword does nothing and the field is not focused.
        if (getIntent().getData() != null) {
            keyword = getIntent().getData().getQueryParameter("keyword");
            keywordInput.setText(keyword);
            searchKeyword();
        } else keywordInput.requestFocus();
    }

    /**
     * Shows the results for keyword, from the launching URI or typed (EditorActionHandler).
     */
    public final void searchKeyword() {
        if (keyword != null && keyword.length() > 0) {
            if (firstLoad) {
                firstLoad = false;

                genericFragment = ResultsFragment.newInstance("GENERIC", keyword);
                wordFragment = ResultsFragment.newInstance("WORD", keyword);

                showResults();
            } else {
                genericFragment.setKeyword(keyword);
                wordFragment.setKeyword(keyword);
            }
        }
    }

    /**
     * Needs both fragments to be created first. Both go into the same frame and the word one is
     * hidden, so only the generic results show at first.
     */
    public final void showResults() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout, genericFragment);
        transaction.add(R.id.frameLayout, wordFragment);
        transaction.hide(wordFragment);
        transaction.commit();
    }

}
