/*
 * Handles a tap on a list row. The row view and its thumbnail go invisible, and 50 ms later both
 * reappear and the player opens with the adapter's media list serialized by Gson and the row's
 * position.
 */
package adapters;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import grant.media.player.PlayerActivity;

public final class ListItemClickListener implements View.OnClickListener {

    public ListItemClickListener(VideoListAdapter list,
                                        VideoListAdapter.ListViewHolder vh,
                                        int pos) {
        adapter = list;
        holder = vh;
        position = pos;
    }

    public final VideoListAdapter adapter;
    public final VideoListAdapter.ListViewHolder holder;
    public final int position;


    @Override
    public final void onClick(
            @NonNull  View view
    ) {
        view.setVisibility(View.INVISIBLE);
        holder.thumbnail.setVisibility(View.INVISIBLE);
        // new Handler() uses the current thread's looper, the main thread for a click, so the
        // runnable runs on the thread that owns these views.
        new Handler().postDelayed(new Runnable() {

            @Override
            public final void run() {
                view.setVisibility(View.VISIBLE);
                holder.thumbnail.setVisibility(View.VISIBLE);
                Intent intent = new Intent(adapter.activity,
                        PlayerActivity.class);
                intent.putExtra("jsondata",
                        new Gson().toJson(adapter.mediaList));
                // position is the adapter position captured when the row was bound; it is not read
                // again when the tap happens.
                intent.putExtra("pos", position);
                adapter.activity.startActivity(intent);
            }
        }, 50);
    }
}
