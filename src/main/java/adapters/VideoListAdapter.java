/*
 * RecyclerView adapter for the list view of videos. Each row shows a thumbnail, title, readable
 * size and relative date taken from a Snapshot in videoList. Binding sizes the thumbnail from the
 * screen width and starts a Glide load with a ListImageListener for the play icon. It then
 * attaches a ListItemClickListener that sends mediaList and the position to the player. The item
 * count is one more than videoList, and that last row is bound invisible.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import grant.mov.player.android.MovListActivity;
import grant.mov.player.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.media.item.MediaEntry;
import app.media.model.Snapshot;

public final class VideoListAdapter extends RecyclerView.Adapter {
    public List<Snapshot> videoList;
    public Activity activity;
    public int itemWidth = 0;
    public ArrayList<MediaEntry> mediaList;

    public VideoListAdapter(MovListActivity mainActivity,
                            List<Snapshot> itemList, ArrayList<MediaEntry> playList) {
        activity = mainActivity;
        videoList = itemList;
        mediaList=playList;
        Display display = ((WindowManager) activity.
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // A 1080 px wide display gives 1080 / 4 - 40 = 230 px for the thumbnail height.
        itemWidth = metrics.widthPixels / 4 - 40;
    }

    @Override
    public final int getItemCount() {
        // The final position is a filler row, hidden in onBindViewHolder.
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
        ListViewHolder holder = (ListViewHolder) viewHolder; //Get current cell
        if (position<videoList.size()) {
            holder.layout.setVisibility(View.VISIBLE);
            // The thumbnail is itemWidth tall and 50 px wider. The play icon is a seventh of
            // itemWidth, 32 px when itemWidth is 230.
            holder.thumbnail.getLayoutParams().height = itemWidth;
            holder.thumbnail.getLayoutParams().width = itemWidth + 50;
            holder.playIcon.getLayoutParams().height = itemWidth / 7;
            holder.playIcon.getLayoutParams().width = itemWidth / 7;
            Snapshot file = videoList.get(position);
            Uri thumbUri = Uri.parse(file.uri);
            holder.nameView.setText(file.title);
            // Size in KB, or in MB from 1024 KB on
            long bytes = file.size;
            // Up to two decimals, so 1536 KB shows as 1.5MB and 1500 bytes as 1.46KB.
            DecimalFormat format = new DecimalFormat();
            // The default-locale format also groups thousands with the locale's separators, so
            // 1,073,741,824 bytes prints as 1,024MB in English.
            format.setMaximumFractionDigits(2);
            // Dividing by 1024.0 keeps fractions: 3,145,728 bytes is 3072.0 KB, which is at least
            // 1024, so it prints 3072 / 1024 = 3MB.
            double kilobytes = bytes / 1024.0;
            holder.sizeView.setText(kilobytes >= 1024.0
                    ? format.format(kilobytes / 1024.0) + "MB"
                    : format.format(kilobytes) + "KB");
            // Today, yesterday, or the date with the year only when it is not this year
            Calendar modified = Calendar.getInstance();
            // dateModified is read as epoch milliseconds in the device's default time zone.
            modified.setTimeInMillis(file.dateModified);
            Calendar now = Calendar.getInstance();
            // Calendar.add rolls across month and year ends, so on the first of January yesterday
            // is the last day of the previous year.
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DATE, -1);
            String dateText;
            // Day, month and year must all match, so the same day number in another month or year
            // falls through to the date formats.
            if (now.get(Calendar.DAY_OF_MONTH) == modified.get(Calendar.DAY_OF_MONTH)
                    && now.get(Calendar.MONTH) == modified.get(Calendar.MONTH)
                    && now.get(Calendar.YEAR) == modified.get(Calendar.YEAR)) {
                dateText = activity.getString(R.string.today);
            } else if (yesterday.get(Calendar.DAY_OF_MONTH) == modified.get(Calendar.DAY_OF_MONTH)
                    && yesterday.get(Calendar.MONTH) == modified.get(Calendar.MONTH)
                    && yesterday.get(Calendar.YEAR) == modified.get(Calendar.YEAR)) {
                dateText = activity.getString(R.string.yesterday);
            } else if (now.get(Calendar.YEAR) == modified.get(Calendar.YEAR)) {
                // Same-year dates show the abbreviated weekday, month and unpadded day. Other
                // years use month, two-digit day and year, with names from the device locale.
                dateText = DateFormat.format("EEE, MMM d", modified).toString();
            } else {
                dateText = DateFormat.format("MMM dd yyyy", modified).toString();
            }
            holder.dateView.setText(dateText);
            holder.thumbnail.setImageResource(R.drawable.ic_video);
            // The request uses the application context, so it follows the application lifecycle
            // rather than the activity's.
            Glide.with(activity.getApplicationContext()).
                    load(thumbUri).
                    error(R.drawable.ic_video).
                    listener(new ListImageListener(holder)).into(holder.thumbnail);
            // Unlike the grid, the whole row layout takes the tap, and each bind installs a
            // listener with the current position.
            holder.layout.setOnClickListener(
                    new ListItemClickListener(this, holder, position)
            );
        } else {
            // INVISIBLE keeps the filler row's height in the list.
            holder.layout.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                            int viewType) {
        // attachToRoot false lets RecyclerView add the row itself, while parent provides its
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_video, parent,
                false); //Inflate the layout file
        return new ListViewHolder(view);
    }

    /**
     * Holds the row's views so binding and the listeners reach them without repeated findViewById
     * calls.
     */
    public static final class ListViewHolder extends RecyclerView.ViewHolder {
        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.parent);
            thumbnail = itemView.findViewById(R.id.image); //Get a holder for the cell thumbnail
            playIcon = itemView.findViewById(R.id.play_icon); //Get a holder for the play icon
            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            dateView = itemView.findViewById(R.id.date);
        }

        public LinearLayout layout;
        public ImageView thumbnail,playIcon;
        public TextView nameView,dateView,sizeView;
    }
}
