/*
 * Handles a tap on a grid thumbnail by hiding the tapped view and the cell image. After 50 ms it
 * restores both and opens the player with the adapter's full media list as JSON and the tapped
 * position.
 */
package adapters;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;

import grant.media.player.PlayerActivity;

public final class GridItemClickListener implements View.OnClickListener {
    public GridItemClickListener(VideoGridAdapter grid, VideoGridAdapter.GridViewHolder vh,
                                 int pos) {
    adapter = grid;
    holder = vh;
        position = pos;
    }

    public final VideoGridAdapter adapter;
    public final VideoGridAdapter.GridViewHolder holder;
    public final int position;

    @Override
    public final void onClick(final View view) {
        view.setVisibility(View.INVISIBLE);
        holder.image.setVisibility(View.INVISIBLE);
        // new Handler() binds to the calling thread's looper, which for a click is the main
        // thread, so the delayed runnable runs where these views may be changed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public final void run() {
                view.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                Intent intent = new Intent(adapter.activity,
                        PlayerActivity.class);
                intent.putExtra("jsondata",
                        new Gson().toJson(adapter.mediaList));
                intent.putExtra("pos", position);
                adapter.activity.startActivity(intent);

            }
        }, 50);
    }
}
