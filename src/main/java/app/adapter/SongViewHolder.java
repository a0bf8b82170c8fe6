/*
 * Holds the title, artist and cover views of one song row and fills them from a Track, loading the
 * cover with Glide.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.util.MediaAdsHelper;
import app.model.Track;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import media.musicskin.equalizer.musicplayer.R;

public class SongViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView artistView;
    public ImageView coverView;

    /**
     * This is static, so either adapter can bind with its own context. The artist line shows
     * track.album, and ic_songs_default is shown while the cover loads.
     */
    public static void bindSong(SongViewHolder holder, Track track, Context context) {
        holder.titleView.setText(track.title);
        holder.artistView.setText(track.album);
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.ic_songs_default);
        RequestManager requestManager = Glide.with(context);
        long albumid = track.dateAdded;
        // A dateAdded of 0 loads MediaAdsHelper.getEmbeddedArtwork(track.path). Any other value,
        // such as 42, goes to MediaAdsHelper.getAlbumArtUri(42), and that Uri is loaded instead.
        if (albumid == 0) {
            requestManager.load(MediaAdsHelper.getEmbeddedArtwork(track.path)).apply(requestOptions).into(holder.coverView);
        } else {
            Uri sArtworkUri = MediaAdsHelper.getAlbumArtUri(albumid);
            requestManager.load(sArtworkUri)
                    .apply(requestOptions)
                    .into(holder.coverView);
        }
    }

    public SongViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tvTitleMulti);
        artistView = itemView.findViewById(R.id.tvArtistMulti);
        coverView = itemView.findViewById(R.id.imgSongMulti);
    }
}
