/*
 * Shows the device's audio albums in a two-column staggered grid and lets the user replace an
 * album's cover with a picked image. onViewCreated binds the views, gives the albums list to an
 * AlbumAdapter that calls back into this fragment, and starts LoadAlbumsTask. That task reads
 * MediaStore off the main thread and refills the list on the main thread. onActivityResult handles
 * the image pick for selectedAlbumId: it reads the EXIF rotation, decodes the file downsampled and
 * scaled to the screen width, saves it through AlbumArtUtils, and then signals MainActivity's
 * handler and SongService.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import app.model.Category;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.song.adapter.AlbumAdapter;
import app.util.StringUtils;
import app.util2.AlbumArtUtils;

import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.activity.MainActivity;

import media.musicskin.equalizer.musicplayer.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlbumsFragment extends BasePermissionFragment implements AlbumAdapter.AlbumAdapterListener {

    public RecyclerView albumsRecycler;
    public TextView noAlbumText;
    public ProgressBar progressBar;

    public AlbumAdapter adapter;
    /**
     * LoadAlbumsTask.onPostExecute fills this list in place, so it stays the same object that
     * onViewCreated passes to AlbumAdapter.
     */
    public List<Category> albums = new ArrayList<>();

    /**
     * -1 means no album is targeted, and onActivityResult ignores every result while the field
     * holds this value.
     */
    public long selectedAlbumId = -1L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_albums, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.progressBar);
        noAlbumText = view.findViewById(R.id.tvNoAlbum);
        albumsRecycler = view.findViewById(R.id.rvAlbum);

        adapter = new AlbumAdapter(hostActivity, albums);
        adapter.listener = this;

        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        albumsRecycler.setLayoutManager(lm);
        albumsRecycler.setAdapter(adapter);

        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // queueing on the default serial executor; this first load asks for the slide-in
        // animation.
        new LoadAlbumsTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * As a non-static inner class, the task reads and updates the fragment's progressBar, albums,
     * adapter and views directly; animate decides whether the refreshed grid plays the slide-right
     * layout animation.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadAlbumsTask extends AsyncTask<Void, Void, List<Category>> {
        public boolean animate;

        public LoadAlbumsTask(final boolean animate) {
            this.animate = animate;
        }

        @Override
        public void onPreExecute() {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public List<Category> doInBackground(Void... voids) {
            // hostActivity is read once; if it is null the task returns an empty list and the
            // empty-state text shows.
            Context context = hostActivity;
            List<Category> albums = new ArrayList<>();

            if (context != null) {
                String[] columns = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST};

                ContentResolver resolver = context.getContentResolver();
                // try-with-resources closes the cursor even when a row throws; an exception ends
                // the scan, and the albums collected so far are still returned.
                try (Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, columns, null, null, null)) {

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
                            String albumTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
                            String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));

                            // Empty or null titles and artists display as "Unknown" rather than
                            // blank.
                            if (TextUtils.isEmpty(albumTitle))
                                albumTitle = "Unknown";

                            if (TextUtils.isEmpty(artistName))
                                artistName = "Unknown";

                            ArrayList<Track> songs = new ArrayList<>();
                            // MediaAdsHelper fills songs with the tracks it finds for albumId.
                            MediaAdsHelper.loadSongsByQuery(context, albumId, songs, 20);

                            Category category = new Category(albumId, albumTitle, artistName, songs);

                            // An album that MediaStore lists but for which no tracks were loaded
                            // never appears in the grid.
                            if (songs.size() > 0)
                                albums.add(category);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return albums;
        }

        @Override
        public void onPostExecute(final List<Category> albums) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            AlbumsFragment.this.albums.clear();
            AlbumsFragment.this.albums.addAll(albums);

            // The empty-state text is visible only when no album survived the track filter in
            // doInBackground.
            if (AlbumsFragment.this.albums != null && AlbumsFragment.this.albums.size() > 0) {
                noAlbumText.setVisibility(View.GONE);
            } else {
                noAlbumText.setVisibility(View.VISIBLE);
            }

            // The controller is installed before the data change and scheduled after it, so the
            // next layout pass, which binds the new items, plays the slide-right animation.
            if (animate) {
                final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_slide_right);

                albumsRecycler.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                albumsRecycler.scheduleLayoutAnimation();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handled only for request code 743, with an album targeted and intent data
        // present.
        if (selectedAlbumId != -1L && data != null && requestCode == 743) {
            boolean isSuccess = false;
            Uri selectedImageUri = data.getData();

            if (selectedImageUri != null) {
                // The picked content Uri is turned into a file path because ExifInterface and
                // BitmapFactory below both work from a path; a null path goes straight to the
                // error toast.
                String path = PlaybackHelper.getFilePathFromUri(hostActivity, selectedImageUri);

                if (path != null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int widthPeak = metrics.widthPixels;
                    float degree = 0.0F;
                    int inSampleSize = 1;

                    try {
                        ExifInterface exif = new ExifInterface(path);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // 6, 3 and 8 are the EXIF orientation values for 90, 180 and 270 degree
                        // rotations; any other value, a missing tag or an unreadable file leaves
                        // degree at 0.
                        if (orientation == 6) {
                            degree = 90.0F;
                        } else if (orientation == 3) {
                            degree = 180.0F;
                        } else if (orientation == 8) {
                            degree = 270.0F;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    BitmapFactory.decodeFile(path, options);

                    float aspectRatio = (float) options.outWidth / (float) options.outHeight;
                    float widthLimit;
                    float heightLimit;

                    // The longer side of the image is fitted to the screen width
                    if (aspectRatio > 1.0f) {
                        // Example with a 1080-pixel-wide screen: a 4000x3000 image has ratio 1.333
                        // and a target of 1080x810, while a 3000x4000 image takes the else branch
                        // and gets 810x1080.
                        heightLimit = widthLimit = widthPeak;
                        heightLimit /= aspectRatio;
                    } else {
                        heightLimit = widthLimit = widthPeak;
                        widthLimit *= aspectRatio;
                    }

                    int scaledWidth = (int) widthLimit;
                    int scaledHeight = (int) heightLimit;

                    Bitmap finalBitmap = null;
                    try {
                        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
                        factoryOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, factoryOptions);

                        int imageWidth = factoryOptions.outWidth;
                        int imageHeight = factoryOptions.outHeight;

                        // The loop halves the expected size while its half still exceeds the
                        // target width, doubling inSampleSize each time. For 4000x3000 into 1080,
                        // one pass gives 2000x1500 and inSampleSize 2, and it stops because 1000
                        // is not above 1080. Integer division rounds odd sizes down.
                        while (imageWidth / 2 > scaledWidth) {
                            imageWidth /= 2;
                            imageHeight /= 2;
                            inSampleSize *= 2;
                        }

                        // These are the stretch factors left from the sampled size to the target:
                        // 1080/2000 and 810/1500, both 0.54 in the example.
                        float sampleSizeStretchWidth = (float) scaledWidth / (float) imageWidth;
                        float sampleSizeStretchHeight = (float) scaledHeight / (float) imageHeight;

                        factoryOptions.inJustDecodeBounds = false;
                        factoryOptions.inDither = false;
                        // inScaled false stops the decoder from applying density scaling, so only
                        // inSampleSize and the matrix set the final size.
                        factoryOptions.inSampleSize = inSampleSize;
                        factoryOptions.inScaled = false;
                        factoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        FileInputStream imageStream = new FileInputStream(path);
                        // decodeStream returns null for data it cannot decode, which leaves
                        // finalBitmap null and leads to the error toast without an exception.
                        Bitmap unscaledBitmap = BitmapFactory.decodeStream(imageStream, null, factoryOptions);
                        imageStream.close();

                        if (unscaledBitmap != null) {
                            Matrix matrix = new Matrix();
                            // Scaling is applied before rotation, and createBitmap sizes the
                            // result to the transformed bounds, so a 90-degree rotation turns the
                            // example's 1080x810 into 810x1080; true enables filtering.
                            matrix.postScale(sampleSizeStretchWidth, sampleSizeStretchHeight);
                            matrix.postRotate(degree);
                            finalBitmap = Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
                        }
                    } catch (IOException fnfe) {
                        // Only a missing file (or a failed close) is caught here. finalBitmap stays
                        // null, so the generic error toast below also shows.
                        Toast.makeText(hostActivity, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
                    }

                    if (finalBitmap != null) {
                        // Success depends only on saveAlbumArt's result. Only after a save is the
                        // main handler messaged, SongService started with the album-art action and
                        // the success toast shown.
                        if (AlbumArtUtils.saveAlbumArt(hostActivity, finalBitmap, selectedAlbumId)) {
                            if (MainActivity.mainHandler != null)
                                MainActivity.mainHandler.sendEmptyMessage(12);

                            hostActivity.startService(new Intent(hostActivity, SongService.class).setAction("ACTION_UPDATE_CHANGE_ALBUM_ART"));
                            StringUtils.showToastFromFragment(hostActivity, R.string.change_allbum_art_sucsess, hostActivity, 0);
                            isSuccess = true;
                        }
                    }
                }
            }

            // Any path that produced no bitmap, or whose art was not saved, ends with the generic
            // error toast.
            if (!isSuccess) {
                StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
            }
        }
    }
}
