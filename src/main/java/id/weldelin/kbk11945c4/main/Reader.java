/*
 * onCreate starts the download right away. The book id from the intent is appended to the content
 * endpoint path, the request is built by the shared store, and ReaderHolder receives the answer.
 * showError is static and takes the activity; it hides the text view and shows the error view in
 * its place.
 */
package id.weldelin.kbk11945c4.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import handlers.ReaderHolder;

import id.weldelin.kbk11945c4.R;

import util.PreferenceStore;

/**
 * Shows a borrowed book's text (extra id), downloaded from the server.
 */
public class Reader extends AppCompatActivity {

    public View rootView, errorView;
    public TextView contentText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reader);
        rootView = findViewById(R.id.rootView);
        errorView = findViewById(R.id.error);
        contentText = findViewById(R.id.content);

        PreferenceStore preferences = PreferenceStore.getInstance(this);
        String url = "https://bookstore.example/api/wl/content/" + getIntent().getStringExtra("id");
        // enqueue runs the call off the main thread, which Android requires for network access.
        preferences.client.newCall(preferences.request(url).build()).enqueue(new ReaderHolder(this));
    }

    public static void showError(Reader reader) {
        reader.contentText.setVisibility(View.GONE);
        reader.errorView.setVisibility(View.VISIBLE);
    }
}
