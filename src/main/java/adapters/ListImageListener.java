/*
 * Glide listener for one list row. The play icon appears once the thumbnail loads, and it is set
 * GONE, freeing its space, when loading fails.
 */
package adapters;

import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ListImageListener implements RequestListener {
    public ListImageListener(VideoListAdapter.ListViewHolder cell) {
        holder=cell;
    }

    public final VideoListAdapter.ListViewHolder holder;

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model,
                                      Target target, boolean isFirstResource) {
        holder.playIcon.setVisibility(View.GONE);
        // Returning false keeps Glide's default failure handling, so the error drawable set by the
        // adapter is still displayed.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model,
                                         Target target,
                                         DataSource dataSource, boolean isFirstResource) {
        holder.playIcon.setVisibility(View.VISIBLE);
        // Returning false means Glide itself delivers the image to the thumbnail view.
        return false;
    }
}
