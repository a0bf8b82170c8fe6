/*
 * Shows the current track in a compact bar with its title, album text, artwork and a play/pause
 * icon, plus a progress bar that a MiniBarProgressUpdater refreshes every 100 ms through
 * progressHandler. onViewCreated binds the views, builds the updater and calls updateMiniBar,
 * which fills the views from PlaybackHelper.loadCurrentSong and starts the update loop. onClick
 * routes taps on the bar and its two buttons to PlaybackHelper, or asks MainActivity to show the
 * now-playing screen. The playback callbacks swap the icon, and resume and stop also start or
 * cancel the loop. onDestroyView cancels the loop and drops the handler, so nothing posts again
 * until a new view is created.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Track;
import app.permission.BasePermissionFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import media.musicskin.equalizer.musicplayer.R;

/**
 * The host activity must be a MainActivity, because onClick casts hostActivity to it when the bar
 * itself is tapped.
 */
public class MiniBarFragment extends BasePermissionFragment implements View.OnClickListener
{
    public View miniBarLayout;
    public ImageView songImage, playButton, nextButton;
    public TextView titleText, artistText;
    public ProgressBar progressBar;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It is set to null in onDestroyView and rebuilt in onViewCreated.
     */
    public Handler progressHandler = new Handler();
    /**
     * Built again for each new view. It reads progressBar and progressHandler on every run, so it
     * always uses the fragment's current ones.
     */
    public Runnable progressUpdater;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_play_minibar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {

        miniBarLayout = view.findViewById(R.id.layoutPlayMiniBar);
        songImage = view.findViewById(R.id.imgSongMinibar);
        playButton = view.findViewById(R.id.imgPlayMinibar);
        nextButton = view.findViewById(R.id.imgNextMinibar);
        titleText = view.findViewById(R.id.tvTitleSongMinibar);
        artistText = view.findViewById(R.id.tvArtistMinibar);
        progressBar = view.findViewById(R.id.progressMinibar);

        progressUpdater = new MiniBarProgressUpdater(this);
        // A fragment whose view was destroyed and then recreated arrives here with a null handler,
        // and gets a fresh one so the loop can run again.
        if (progressHandler == null) progressHandler = new Handler();

        // This runs before the listeners are set. If there is no current song, it returns before
        // posting, so the bar keeps its layout defaults and no progress loop starts here.
        updateMiniBar();

        miniBarLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public final void updateMiniBar()
    {
        Track subject = PlaybackHelper.loadCurrentSong(hostActivity);
        if(subject == null)
            return;

        titleText.setText(subject.title);
        artistText.setText(subject.album);

        // The placeholder shows until loading finishes. skipMemoryCache keeps the artwork out of
        // Glide's memory cache, while DiskCacheStrategy.ALL caches both the source and the
        // transformed image on disk.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_songs_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true);

        // Binding Glide to the fragment ties these loads to its lifecycle, so they are cleared
        // when the fragment is stopped or destroyed.
        RequestManager requestManager = Glide.with(this);

        // songs without a stored id fall back to the artwork embedded in the file
        if(subject.dateAdded == 0)
        {
            requestManager
                    .load(MediaAdsHelper.getEmbeddedArtwork(subject.path))
                    .apply(options)
                    .into(songImage);
        }
        else
        {
            // Otherwise, the album-art URI is built from the value held in dateAdded.
            requestManager
                    .load(MediaAdsHelper.getAlbumArtUri(subject.dateAdded))
                    .apply(options)
                    .into(songImage);
        }

        // The icon mirrors the static SongService.isPlaying flag as it is at the moment of the
        // update.
        playButton.setImageResource(SongService.isPlaying ? R.drawable.ic_pause_minibar : R.drawable.ic_play_minibar);

        // This starts the 100 ms loop. The guard skips it once onDestroyView has nulled the
        // handler.
        if(progressHandler != null && progressUpdater != null)
            progressHandler.postDelayed(progressUpdater, 100);
    }

    @Override
    public void onClick(View v)
    {
        Track subject = PlaybackHelper.loadCurrentSong(hostActivity);
        if(subject == null)
            return;

        switch (v.getId())
        {

            case R.id.layoutPlayMiniBar:
            {
                // The cast requires the host to be a MainActivity, or this tap throws
                // ClassCastException.
                Fragment fragment = PlaybackHelper.createSkinFragment(hostActivity);
                ((MainActivity) hostActivity).showNowPlayingFragment(fragment);
                break;
            }

            case R.id.imgNextMinibar:
            {
                PlaybackHelper.sendNextSongAction(hostActivity);
                break;
            }

            case R.id.imgPlayMinibar:
            {
                PlaybackHelper.sendTogglePlayPauseAction(hostActivity);
                break;
            }

        }
    }

    @Override
    public void onDestroyView()
    {
        // Pending runs are removed before the handler is dropped. Without this, the updater would
        // keep firing against views that no longer exist.
        if(progressHandler != null && progressUpdater != null)
        {
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler = null;
        }

        super.onDestroyView();
    }

    // MainActivity.updateCurrentSongHighlight calls this when the service pauses.
    public void onPlaybackPaused()
    {
        // Only the icon changes here, so the loop keeps running and the bar keeps showing the
        // paused position.
        playButton.setImageResource(R.drawable.ic_play_minibar);
    }

    // MainActivity.scrollToCurrentSong calls this when the service plays again.
    public void onPlaybackResumed()
    {
        playButton.setImageResource(R.drawable.ic_pause_minibar);

        // This restarts the loop that onPlaybackStopped cancelled.
        if(progressHandler != null && progressUpdater != null)
            progressHandler.postDelayed(progressUpdater, 100);
    }

    public void onPlaybackStopped()
    {
        playButton.setImageResource(R.drawable.ic_play_minibar);

        // The queued run is removed before the bar is reset, so no pending update can overwrite
        // the zero.
        if(progressHandler != null && progressUpdater != null)
            progressHandler.removeCallbacks(progressUpdater);
        progressBar.setProgress(0);
    }
}
