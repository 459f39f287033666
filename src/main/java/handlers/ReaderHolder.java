/*
 * OkHttp calls back on a background thread, so every view change is posted to the UI thread with
 * runOnUiThread. An HTTP error status leads to case 0, and a network or read failure leads to case
 * 1.
 */
package handlers;

import id.weldelin.kbk11945c4.main.Reader;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// Download of the Reader's content: the text shows; a refusal runs ReaderErrorRunnable 0, a failed download 1.
public final class ReaderHolder implements Callback {
    public final Reader reader;

    public ReaderHolder(Reader reader) {
        this.reader = reader;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        reader.runOnUiThread(new ReaderErrorRunnable(this, 1));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Try-with-resources closes the response and its body on every path, including the early
        // return.
        try (Response answer = response) {
            if (!answer.isSuccessful()) {
                reader.runOnUiThread(new ReaderErrorRunnable(this, 0));
                return;
            }
            // string reads the whole content into memory; an IOException while reading is handled
            // like a failed call.
            String text = answer.body().string();
            reader.runOnUiThread(() -> reader.contentText.setText(text));
        } catch (IOException e) {
            onFailure(call, e);
        }
    }
}
