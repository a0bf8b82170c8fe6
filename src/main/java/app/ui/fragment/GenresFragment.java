/*
 * Shows the device's audio genres in a two-column grid. onViewCreated loads a banner into the ad
 * container, binds the views and builds a GenreAdapter over the fragment's own genres list. It
 * then places a MiniBarFragment in the minibarGenres container and starts a GenreLoadTask. That
 * task reads genre ids and names from MediaStore off the main thread, collects each genre's
 * tracks, and keeps only genres that have at least one track. Back on the main thread it empties
 * and refills the same list the adapter holds, so that list instance must never be replaced.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.MediaAdsHelper;
import app.model.Shelf;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.GenreAdapter;
import app.util2.AdUtils;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class GenresFragment extends BasePermissionFragment {
    public RecyclerView genresRecycler;
    public GenreAdapter genreAdapter;
    /**
     * The adapter keeps this exact list, so results are copied into it rather than assigned over
     * it.
     */
    public List<Shelf> genres = new ArrayList<>();
    public ProgressBar progressBar;
    public TextView emptyView;
    public ImageView hideGenresButton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.admob);
        AdUtils.loadBanner(this.hostActivity, adContainer);
        hideGenresButton = (ImageView) view.findViewById(R.id.imgHideGenres);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyView = (TextView) view.findViewById(R.id.tvNoGenres);
        genresRecycler = (RecyclerView) view.findViewById(R.id.rvGenres);
        genreAdapter = new GenreAdapter(this.hostActivity, this.genres);
        // Two cards per row.
        genresRecycler.setLayoutManager(new GridLayoutManager(this.hostActivity, 2));
        genresRecycler.setAdapter(genreAdapter);
        Fragment fragment = new MiniBarFragment();
        FragmentManager localFragmentTransaction = F();
        // Stops with a NullPointerException before any transaction is built if no manager is
        // returned.
        if (localFragmentTransaction == null) throw new NullPointerException();
        // replace swaps out whatever the minibarGenres container holds; commit schedules the
        // change rather than running it at once.
        FragmentTransaction fragmentTransaction = new BackStackRecord(localFragmentTransaction);
        fragmentTransaction.replace(R.id.minibarGenres, fragment);
        fragmentTransaction.commit();
        // true makes the first load slide the grid in; the thread pool lets this load run
        // alongside other AsyncTasks instead of waiting in the serial queue.
        new GenreLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The hide button closes the screen by doing what the system back key does.
        hideGenresButton.setOnClickListener(v -> hostActivity.onBackPressed());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genres, container, false);
    }

    @SuppressLint("StaticFieldLeak")
    public class GenreLoadTask extends AsyncTask<Void, Void, List<Shelf>> {
        /**
         * When true, the grid plays the slide-in layout animation on publish; when false it just
         * refreshes.
         */
        public boolean animateLayout;

        public GenreLoadTask(boolean animateLayout) {
            this.animateLayout = animateLayout;
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @SafeVarargs
        @Override
        public final List<Shelf> doInBackground(Void... voids) {
            // With no host activity, no query runs and an empty list is published, which shows the
            // empty view.
            Context context = hostActivity;
            List<Shelf> artists = new ArrayList<>();
            Cursor cursorArtist = null;
            if (context != null) {
                try {
                    Uri artistUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                    String[] projection = {MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};
                    cursorArtist = context.getContentResolver().query(artistUri, projection, null, null, null);
                    if (cursorArtist != null && cursorArtist.moveToFirst()) {
                        do {
                            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI.toString();
                            long artistId = cursorArtist.getLong(cursorArtist.getColumnIndex(MediaStore.Audio.Genres._ID));
                            String artistName = cursorArtist.getString(cursorArtist.getColumnIndex(MediaStore.Audio.Genres.NAME));
                            // A null or empty genre name is shown as "Unknown".
                            if (TextUtils.isEmpty(artistName)) {
                                artistName = "Unknown";
                            }
                            ArrayList<Track> songs = new ArrayList<>();
                            MediaAdsHelper.loadSongsByQuery(context, artistId, songs, 22);
                            Shelf artist = new Shelf(artistId, artistName, songs);
                            // Genres with no tracks are dropped; for example, three genre rows
                            // where one has zero songs give two shelves.
                            if (songs.size() > 0) artists.add(artist);
                        } while (cursorArtist.moveToNext());
                    }
                } catch (Exception exception) {
                    // Any failure ends the scan early, and the shelves added before it are still
                    // returned; the finally block closes the cursor in every case.
                    exception.printStackTrace();
                } finally {
                    if (cursorArtist != null) cursorArtist.close();
                }
            }
            return artists;
        }

        @Override
        public void onPostExecute(List<Shelf> result) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            // Clear and refill on the main thread, so the adapter only ever sees a complete list.
            genres.clear();
            genres.addAll(result);
            // The empty view shows only when no genre with songs was found.
            if (genres != null && genres.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (animateLayout) {
                // The controller is set before the data change and then scheduled, so the newly
                // bound items run the slide animation on the next layout.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_slide_right);
                genresRecycler.setLayoutAnimation(controller);
                genreAdapter.notifyDataSetChanged();
                genresRecycler.scheduleLayoutAnimation();
            } else {
                genreAdapter.notifyDataSetChanged();
            }
        }
    }
}
