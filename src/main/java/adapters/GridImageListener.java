/*
 * Glide listener bound to one grid cell. It shows the cell's play icon when the thumbnail loads
 * and removes the icon from the layout when the load fails.
 */
package adapters;

import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class GridImageListener implements RequestListener {
    public GridImageListener(VideoGridAdapter.GridViewHolder cell) {
        holder=cell;
    }
    public final VideoGridAdapter.GridViewHolder holder;

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e, Object model,
                                      Target target, boolean isFirstResource) {
        holder.playIcon.setVisibility(View.GONE);
        // Returning false lets Glide carry on as usual, so the error drawable the adapter asked
        // for still reaches the image view.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model,
                                         Target target,
                                         DataSource dataSource, boolean isFirstResource) {
        holder.playIcon.setVisibility(View.VISIBLE);
        // Returning false leaves Glide to put the loaded image into the target itself.
        return false;
    }
}
