/*
 * Routes JSON replies from the book-detail screen's requests back into the DetailBook activity,
 * with the action code fixed at construction choosing the behaviour. Action 0 reloads the screen
 * after a successful call. Action 1 hides the progress indicator and shows the empty view when
 * count is zero. Action 2 fills the items list from the reply's data array and refreshes the
 * adapter, and any other value builds a plain-text share message. Every branch acts only when the
 * reply's code is 200, and any JSON error is printed and goes no further. onLogout sends the same
 * logout broadcast whatever the action.
 */
package handlers;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import id.weldelin.kbk11945c4.main.DetailBook;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonResponseCallback;
import util.PreferenceStore;
import util.Broadcaster;
import util.LogoutHelper;

// Response callback for DetailBook requests; action selects the request.
public final class DetailBookResponseCallback implements JsonResponseCallback {
    // Which request this callback handles.
    public final int action;

    /**
     * Activity whose views, items list and book fields every branch reads or changes; onLogout
     * also takes its context.
     */
    public final DetailBook detailBook;

    public DetailBookResponseCallback(DetailBook activity, int action) {
        this.action = action;
        this.detailBook = activity;
    }

    @Override
    public final void onResponse(JSONObject json) {
        switch (action) {
            case 0: {
                try {
                    // getInt throws when code is missing or not numeric, so the catch is reached
                    // and nothing reloads.
                    int code = json.getInt("code");
                    if (code == 200) {
                        DetailBook.reload(detailBook);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    // Progress is dismissed before code is read, so it is hidden even when the
                    // reply is not 200 or has no code key.
                    DetailBook.dismissProgress(detailBook);
                    int code = json.getInt("code");
                    if (code == 200) {
                        Log.d("[BOOKAPP]",json.toString());
                        int totalItems = json.getInt("count");
                        // Only a count of exactly 0 changes the views; a positive count leaves
                        // emptyView and footerView as they were.
                        if (totalItems == 0) {
                            detailBook.emptyView.setVisibility(View.VISIBLE);
                            detailBook.footerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    int code = json.getInt("code");
                    if (code == 200) {
                        // This branch reads total, not count; a missing total throws and the list
                        // stays untouched.
                        int totalItems = json.getInt("total");

                        if (totalItems > 0) {
                            JSONArray data = json.getJSONArray("data");
                            // The data array is handed to PreferenceStore.fillItems with the
                            // activity's items list, and the adapter is then told its data changed
                            // so the new rows are drawn.
                            PreferenceStore.fillItems(detailBook.items, data);
                            detailBook.adapter.notifyDataSetChanged();
                        } else {
                            // A total of zero or less hides the footer view instead of touching
                            // the list.
                            detailBook.footerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default: { //SHARE BUTTON
                try {
                    // Progress is dismissed first, as in action 1; the message is title, author
                    // and publisher, each followed by a blank line, then the url from the reply,
                    // sent as a text/plain ACTION_SEND started from the activity.
                    DetailBook.dismissProgress(detailBook);
                    int code = json.getInt("code");
                    if (code == 200) {
                        String msg = "";
                        msg += "Judul : " + detailBook.title+"\n\n";
                        msg += "Penulis : " + detailBook.author+"\n\n";
                        msg += "Penerbit : " + detailBook.publisher+"\n\n";
                        msg+= "Url : "+json.getString("url")+"\n";
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                        shareIntent.setType("text/plain");
                        detailBook.startActivity(shareIntent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public final void onLogout(JSONObject json) {
        // All four cases send the same BROADCAST_LOGOUT broadcast built from the activity's
        // context, so the action only matters in onResponse.
        switch (action) {
            case 0: {
                Broadcaster.sendBroadcast("BROADCAST_LOGOUT", LogoutHelper.logoutIntent(detailBook.context));
                break;
            }
            case 1: {
                Broadcaster.sendBroadcast("BROADCAST_LOGOUT", LogoutHelper.logoutIntent(detailBook.context));
                break;
            }
            case 2: {
                Broadcaster.sendBroadcast("BROADCAST_LOGOUT", LogoutHelper.logoutIntent(detailBook.context));
                break;
            }
            default: {
                Broadcaster.sendBroadcast("BROADCAST_LOGOUT", LogoutHelper.logoutIntent(detailBook.context));
                break;
            }
        }
    }
}
