/*
 * RecyclerView adapter that draws videoList as thumbnail cells sized from the screen width. Each
 * bind sizes the cell and starts a Glide load whose GridImageListener toggles the play icon. It
 * then attaches a GridItemClickListener holding this adapter and the position, and that listener
 * sends mediaList, not videoList, to the player. The count is one more than videoList, and that
 * last cell is bound invisible.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import grant.mov.player.android.MovListActivity;
import grant.mov.player.android.R;

import java.util.ArrayList;
import java.util.List;

import app.media.item.MediaEntry;
import app.media.model.Snapshot;

public final class VideoGridAdapter extends RecyclerView.Adapter {
    public List<Snapshot> videoList;
    public Activity activity;
    public int itemWidth = 0;
    public ArrayList<MediaEntry> mediaList;

    public VideoGridAdapter(MovListActivity mainActivity, List<Snapshot> itemList,
                            ArrayList<MediaEntry> playList) {
        activity = mainActivity;
        videoList = itemList;
        mediaList=playList;
        Display display = ((WindowManager) activity.
                  getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // A quarter of the screen width less 40 px: a 1080 px wide display gives 270 - 40 = 230.
        itemWidth = metrics.widthPixels / 4 - 40;
    }

    @Override
    public final int getItemCount() {
        // The extra position is a filler cell that onBindViewHolder keeps invisible, so an empty
        // videoList still yields one item.
        return videoList.size()+1;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                       int position) {
        GridViewHolder holder = (GridViewHolder) viewHolder; //Get current cell
        if (position<videoList.size()) {
            holder.layout.setVisibility(View.VISIBLE);
            // With itemWidth 230 the image is 230 tall and 280 wide, and the play icon is 230 / 7
            // = 32 px on each side.
            holder.image.getLayoutParams().height = itemWidth;
            holder.image.getLayoutParams().width = itemWidth + 50;
            holder.playIcon.getLayoutParams().height = itemWidth / 7;
            holder.playIcon.getLayoutParams().width = itemWidth / 7;
            Snapshot file = videoList.get(position);
            Uri thumbUri = Uri.parse(file.uri);
            holder.image.setImageResource(R.drawable.ic_video);
            // Loading through the application context ties the request to the application
            // lifecycle rather than the activity's. Failures fall back to the ic_video drawable.
            Glide.with(activity.getApplicationContext()).
                    load(thumbUri).
                    error(R.drawable.ic_video).
                    listener(new GridImageListener(holder)).into(holder.image);
            // A fresh listener per bind replaces any listener left on the recycled holder and
            // carries this bind's position.
            holder.image.setOnClickListener(
                    new GridItemClickListener(this, holder, position)
            );
        } else {
            // INVISIBLE rather than GONE keeps the filler cell's space in the grid.
            holder.layout.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_video,
                parent, false); //Inflate the layout file
        return new GridViewHolder(view);
    }

    public static final class GridViewHolder extends RecyclerView.ViewHolder {
        public GridViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.parent);
            image = itemView.findViewById(R.id.image); //Get a holder for the cell thumbnail
            playIcon = itemView.findViewById(R.id.play_icon); //Get a holder for the play icon
        }

        public LinearLayout layout;
        public ImageView image, playIcon;
    }
}
