/*
 * Lists the device's audio artists in a vertical list, each with its tracks and the distinct
 * albums found from those tracks. onViewCreated fills the native ad view from the first cached ad
 * when one exists, binds the views and an ArtistAdapter over the artists list, and starts
 * LoadArtistsTask. That task queries MediaStore artists off the main thread and builds a Series
 * per artist. Its onPostExecute refills artists and shows either the list or the empty-state text
 * together with the ad container.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.util.MediaAdsHelper;
import app.model.Category;
import app.model.Series;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.ArtistAdapter;
import app.util2.AdUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import media.musicskin.equalizer.musicplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArtistsFragment extends BasePermissionFragment {

    public RecyclerView artistsRecycler;
    public TextView noArtistText;
    public ProgressBar progressBar;
    public View adView;

    public ArtistAdapter adapter;
    public List<Series> artists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_artists, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The ad is filled only when AdManager already holds at least one native ad; this local
        // adView shadows the field, which is assigned below from a different view id.
        List<UnifiedNativeAd> nativeAds = AdManager.getInstance().nativeAds;
        if (!nativeAds.isEmpty()) {
            UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
            AdUtils.populateNativeAdView(nativeAds.get(0), adView, false);
        }

        adView = view.findViewById(R.id.admob);
        progressBar = view.findViewById(R.id.progressBar);
        noArtistText = view.findViewById(R.id.tvNoArtist);
        artistsRecycler = view.findViewById(R.id.rvArtist);

        adapter = new ArtistAdapter(hostActivity, artists);

        artistsRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
        artistsRecycler.setAdapter(adapter);

        // The thread pool lets the load run without waiting behind other AsyncTasks; this first
        // load animates.
        new LoadArtistsTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadArtistsTask extends AsyncTask<Void, Void, List<Series>> {

        public boolean animate;

        public LoadArtistsTask(final boolean animate) {
            this.animate = animate;
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<Series> doInBackground(Void... voids) {
            // With no hostActivity the task returns an empty list, which shows the empty-state
            // text and ad container.
            Context context = hostActivity;
            List<Series> series = new ArrayList<>();

            if (context != null) {
                String[] columns = {MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS};

                ContentResolver resolver = context.getContentResolver();
                try (Cursor cursor = resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, columns, null, null, null)) {

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
                            String artistTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
                            if (TextUtils.isEmpty(artistTitle))
                                artistTitle = "Unknown";

                            int numberOfAlbums = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));

                            ArrayList<Track> songs = new ArrayList<>();
                            MediaAdsHelper.loadSongsByQuery(context, artistId, songs, 21);

                            // The Series starts with an empty category list that is replaced only
                            // if albums are found below; an artist with no tracks is built but
                            // never added.
                            Series artistSeries = new Series(artistId, artistTitle, numberOfAlbums, songs, new ArrayList<Category>());

                            List<Category> albums = new ArrayList<>();
                            if (songs.size() > 0) {
                                series.add(artistSeries);
                                // Album ids already looked up for this artist
                                HashMap<Long, Long> s = new HashMap<>();
                                for (int i = 0; i < songs.size(); i++) {
                                    Track song = songs.get(i);
                                    // Each track with a nonzero dateAdded not seen before triggers
                                    // one getAlbumById lookup. The key is recorded even when the
                                    // lookup returns null, so it is not retried; tracks with
                                    // values 5, 5, 7 cause two lookups.
                                    if (song != null && song.dateAdded != 0L && !s.containsKey(song.dateAdded)) {
                                        Category album = MediaAdsHelper.getAlbumById(context, song.dateAdded);
                                        s.put(song.dateAdded, song.dateAdded);
                                        if (album != null)
                                            albums.add(album);
                                    }
                                }
                                // The series keeps its initial empty list when no album was found.
                                if (albums.size() > 0) {
                                    artistSeries.categories.clear();
                                    artistSeries.categories.addAll(albums);
                                }
                                s.clear();
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return series;
        }

        @Override
        public void onPostExecute(final List<Series> series) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            // artists is refilled in place, keeping the same object that was passed to
            // ArtistAdapter.
            artists.clear();
            artists.addAll(series);

            // The ad container shows only alongside the empty-state text and is hidden whenever at
            // least one artist loaded.
            if (artists != null && artists.size() > 0) {
                noArtistText.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            } else {
                noArtistText.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }

            // The controller is set before the data change and scheduled after it, so the next
            // layout animates the new rows.
            if (animate) {
                final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_slide_right);

                artistsRecycler.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                artistsRecycler.scheduleLayoutAnimation();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
