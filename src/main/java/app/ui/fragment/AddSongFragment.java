/*
 * Lets the user choose an existing playlist, or create a new one, as the target for a given list
 * of tracks. When the view is created, it fills the native ad slot from the shared ad list, sets
 * up the list, and starts PlaylistLoadTask to refill the shared playlists list in the background
 * and refresh PlaylistAdapter. Tapping a row, or confirming a valid name in the create dialog,
 * calls addSongsToPlaylist. That method writes each track not already present into TABLE_PLAYLIST,
 * shows a toast, notifies MainActivity's handler and leaves the screen. The tracks come only from
 * the songs field, which newInstance sets.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.media.files.PlaybackHelper;
import app.media.util.MediaAdsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.model.Header;
import app.model.Track;
import app.permission.BasePermissionFragment;
import app.songdb.SongStore;
import app.util.StringUtils;
import app.util2.AdUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

/**
 * Uses hostActivity, inherited from BasePermissionFragment, as the context for the database,
 * dialogs, Glide and navigation.
 */
public class AddSongFragment extends BasePermissionFragment {

   /**
    * Tracks to add; if newInstance is not used, it stays empty and addSongsToPlaylist reports the
    * error toast.
    */
   public List<Track> songs = new ArrayList<>();
   public PlaylistAdapter adapter;
   public RecyclerView recyclerView;
   public ProgressBar progressBar;
   /**
    * Backing list for PlaylistAdapter, which reads it by position; PlaylistLoadTask replaces its
    * contents in place.
    */
   public List<Header> playlists = new ArrayList<>();

   /**
    * Stores the caller's list reference itself, so addSongsToPlaylist later sets thumbnail and
    * position on the caller's Track objects.
    */
   public static AddSongFragment newInstance(List<Track> songs) {
      AddSongFragment fragment = new AddSongFragment();
      fragment.songs = songs;
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_add_song_to_playlist, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // Only the first ad in the shared list is shown; with no ads the ad view is left as
      // inflated.
      List<UnifiedNativeAd> ads = AdManager.getInstance().nativeAds;

      if (!ads.isEmpty()) {
         UnifiedNativeAdView nativeAdView = view.findViewById(R.id.ad_view);
         UnifiedNativeAd nativeAd = ads.get(0);
         AdUtils.populateNativeAdView(nativeAd, nativeAdView, false);
      }

      recyclerView = view.findViewById(R.id.recycler_view);
      progressBar = view.findViewById(R.id.progressBar);

      view.findViewById(R.id.btn_back).setOnClickListener(view1 -> hostActivity.onBackPressed());

      view.findViewById(R.id.layout_create_playlist).setOnClickListener(this::showCreatePlaylistDialog);
      adapter = new PlaylistAdapter();
      recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
      recyclerView.setAdapter(adapter);

      // Passing true makes the first load play the slide-in layout animation; running on the
      // thread pool executor lets this task run alongside other AsyncTasks instead of waiting in
      // the serial queue.
      new PlaylistLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   }

   /**
    * Runs on the calling (UI) thread with one query per track. The result starts as error, becomes
    * "available" once there are tracks, and becomes success after the first insert. For example,
    * with 3 tracks of which 1 is already in the playlist, 2 are inserted and the success message
    * shows; if all 3 are present, nothing is inserted and the "already in playlist" message shows.
    */
   public final void addSongsToPlaylist(String playlistName) {
      boolean isExist;
      SongStore storage = new SongStore(hostActivity);
      storage.open();
      String result = "ADD_SONG_ERROR";
      FragmentActivity activity = hostActivity;
      if (activity != null && songs != null && songs.size() != 0) {
         result = "ADD_SONG_AVAILABLE";
         for (int i = 0; i < songs.size(); i++) {
            Track track = songs.get(i);

            //Check exist
            isExist = false;
            // A track counts as already present when a row with the same path and playlist name
            // exists.
            String where = "SONG_PATH=? AND PLAYLIST_NAME=?";
            String[] whereArgs = new String[]{track.path, playlistName};
            String[] projection = new String[]{"SONG_PATH", "PLAYLIST_NAME"};
            Cursor cursor = storage.database.query("TABLE_PLAYLIST", projection, where, whereArgs, null, null, null);

            // A null cursor leaves isExist false, so the track is inserted.
            if (cursor != null) {
               isExist = cursor.getCount() > 0;
               cursor.close();
            }

            if (!isExist) {
               result = "ADD_SONG_SUCCES";
               // The thumbnail field carries the playlist name and position carries an insertion
               // timestamp into insertSongToTable.
               track.thumbnail = playlistName;
               track.position = System.currentTimeMillis();
               storage.insertSongToTable(activity, "TABLE_PLAYLIST", track);
            }
         }
      }

      String message;
      switch (result) {
         case "ADD_SONG_SUCCES":
            message = getString(R.string.added_playlist);
            break;
         case "ADD_SONG_AVAILABLE":
            message = getString(R.string.song_available_playlist);
            break;
         case "ADD_SONG_ERROR":
         default:
            message = getString(R.string.error);
            break;
      }

      Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
      // Sent after every outcome, including the error case, and skipped silently when the static
      // handler is null.
      if (MainActivity.mainHandler != null) {
         MainActivity.mainHandler.sendEmptyMessage(8);
      }

      // The store stays open across the whole loop; whatever the result, the screen then closes
      // via onBackPressed.
      storage.close();
      hostActivity.onBackPressed();
   }

   @SuppressLint("StaticFieldLeak")
   public class PlaylistLoadTask extends AsyncTask<Void, Void, List<Header>>{
      public boolean animate;

      @Override
      public List<Header> doInBackground(Void... voids) {
         return MediaAdsHelper.loadPlaylists(hostActivity);
      }

      @Override
      public void onPostExecute(List<Header> result) {
         if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
         }
         // Clearing and refilling keeps the same list instance that the adapter reads, so
         // notifyDataSetChanged is enough.
         playlists.clear();
         playlists.addAll(result);

         if (animate) {
            // The layout animation must be set before notifying and scheduling, so the new rows
            // animate in.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_slide_right);
            recyclerView.setLayoutAnimation(controller);
            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
         } else {
            adapter.notifyDataSetChanged();
         }
      }

      public PlaylistLoadTask(boolean animate) {
         this.animate = animate;
      }

      @Override
      public void onPreExecute() {
         if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Binds each Header in playlists to a row showing its name, track count and cover art; a tap on
    * a row adds the songs to that playlist.
    */
   public class PlaylistAdapter extends RecyclerView.Adapter {

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         LayoutInflater inflater = LayoutInflater.from(hostActivity);
         return new PlaylistViewHolder(inflater.inflate(R.layout.adapter_playlist, parent, false));
      }

      @Override
      @SuppressLint("SetTextI18n")
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         PlaylistViewHolder pHolder = (PlaylistViewHolder) holder;
         Header item = playlists.get(position);
         // The per-row menu is hidden because this screen is only for choosing a target.
         pHolder.moreButton.setVisibility(View.GONE);

         RequestBuilder mRequestBuilder;

         // Images are cached on disk but not in memory; the default playlist icon shows while they
         // load.
         RequestOptions mRequestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.ic_playlist_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).priority(Priority.HIGH);

         // Chooses the cover by track count: none shows the default icon, 1 to 3 show the first
         // track's art as a single image, and 4 or more show a grid of the first four tracks' art.
         // For example, a playlist with 2 tracks shows track 0's art alone.
         if (item.items == null || item.items.size() <= 0) {
            mRequestBuilder = Glide.with(hostActivity).load((R.drawable.ic_playlist_default));
            mRequestBuilder.into(pHolder.playlistImage);
            pHolder.songsLayout.setVisibility(View.GONE);
         } else if (item.items.size() < 4) {
            Track track = item.items.get(0);

            // A dateAdded of 0 loads artwork embedded in the file at track.path; any other value
            // is passed to getAlbumArtUri.
            if (track.dateAdded == 0) {
               mRequestBuilder = Glide.with(hostActivity)
                  .load(MediaAdsHelper.getEmbeddedArtwork(track.path)).apply(mRequestOptions);
            } else {
               mRequestBuilder = Glide.with(hostActivity)
                  .load(MediaAdsHelper.getAlbumArtUri(track.dateAdded)).apply(mRequestOptions);
            }

            mRequestBuilder.into(pHolder.playlistImage);
            pHolder.songsLayout.setVisibility(View.GONE);
         } else {
            // The grid uses exactly items 0 to 3; this branch is reached only when there are at
            // least 4 items, so these indexes exist.
            pHolder.songsLayout.setVisibility(View.VISIBLE);
            Track song0 = item.items.get(0);
            Track song1 = item.items.get(1);
            Track song2 = item.items.get(2);
            Track song3 = item.items.get(3);
            if (song0.dateAdded == 0){
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getEmbeddedArtwork(song0.path)).apply(mRequestOptions)
                  .into(pHolder.songImage1);
            } else {
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getAlbumArtUri(song0.dateAdded)).apply(mRequestOptions)
                  .into(pHolder.songImage1);
            }

            if (song1.dateAdded == 0){
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getEmbeddedArtwork(song1.path)).apply(mRequestOptions)
                  .into(pHolder.songImage2);
            } else {
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getAlbumArtUri(song1.dateAdded)).apply(mRequestOptions)
                  .into(pHolder.songImage2);
            }

            if (song2.dateAdded == 0){
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getEmbeddedArtwork(song2.path)).apply(mRequestOptions)
                  .into(pHolder.songImage3);
            } else {
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getAlbumArtUri(song2.dateAdded)).apply(mRequestOptions)
                  .into(pHolder.songImage3);
            }

            if (song3.dateAdded == 0){
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getEmbeddedArtwork(song3.path)).apply(mRequestOptions)
                  .into(pHolder.songImage4);
            } else {
               Glide.with(hostActivity)
                  .load(MediaAdsHelper.getAlbumArtUri(song3.dateAdded)).apply(mRequestOptions)
                  .into(pHolder.songImage4);
            }
         }

         // The playlist id is both the shown title and the name passed to addSongsToPlaylist.
         pHolder.titleView.setText(item.id);
         // A null items list counts as 0; with 5 items this shows "5" plus the localized songs
         // word.
         pHolder.contentView.setText((item.items == null ? 0 : item.items.size()) + " " + getString(R.string.songs));
      }

      @Override
      public int getItemCount() {
         return playlists.size();
      }

      public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

         public ImageView playlistImage, moreButton;
         public TextView titleView, contentView;
         public View songsLayout;
         public ImageView songImage1, songImage2, songImage3, songImage4;

         @Override
         public void onClick(View view) {
            // getAdapterPosition returns a negative NO_POSITION while the row is being removed or
            // before layout, so the tap is ignored instead of indexing playlists.
            int position = getAdapterPosition();
            if (position < 0) {
               return;
            }

            Header playlist = playlists.get(position);
            addSongsToPlaylist(playlist.id);
         }

         public PlaylistViewHolder(View itemView) {
            super(itemView);
            playlistImage = itemView.findViewById(R.id.imgPlaylistAdapter);
            moreButton = itemView.findViewById(R.id.imgMorePlaylistAdapter);
            titleView = itemView.findViewById(R.id.tvTitlePlaylistAdapter);
            contentView = itemView.findViewById(R.id.tvContentPlaylistAdapter);

            songsLayout = itemView.findViewById(R.id.layout_list);
            songImage1 = itemView.findViewById(R.id.img_1);
            songImage2 = itemView.findViewById(R.id.img_2);
            songImage3 = itemView.findViewById(R.id.img_3);
            songImage4 = itemView.findViewById(R.id.img_4);
            itemView.setOnClickListener(this);
         }
      }
   }

   /**
    * Shows a dialog for naming a new playlist; on success it creates the playlist and immediately
    * adds songs to it.
    */
   public void showCreatePlaylistDialog(View v) {
      Dialog dialog = new Dialog(hostActivity);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_rename);
      // Outside touches do not close the dialog; only cancel or a handled confirm dismisses it.
      dialog.setCanceledOnTouchOutside(false);
      EditText edt = dialog.findViewById(R.id.edtRename);
      // The shared file-name filter limits which characters can be typed.
      edt.setFilters(new InputFilter[] { AdUtils.fileNameFilter });
      TextView tv = dialog.findViewById(R.id.tvRename);
      tv.setText(hostActivity.getString(R.string.create_new));

      TextView tvYes = dialog.findViewById(R.id.tvRenameOk);
      TextView tvCancel = dialog.findViewById(R.id.tvRenameCancel);
      tvCancel.setOnClickListener(v1 -> dialog.dismiss());
      tvYes.setOnClickListener(v1 -> {
         String name = edt.getText().toString().trim();
         // Blank names (after trimming) and names longer than 100 characters show a toast and keep
         // the dialog open for correction.
         if (edt.getText() == null || name.isEmpty()) {
            StringUtils.showToastFromFragment(hostActivity, R.string.name_cannot_blank, hostActivity, 0);
         } else if (name.length() > 100) {
            StringUtils.showToastFromFragment(hostActivity, R.string.file_name_too_long, hostActivity, 0);
         } else {
            // PLAYLIST_EXISTS keeps the dialog open so another name can be typed;
            // PLAYLIST_CREATE_ERROR closes it with an error toast; any other code is treated as
            // success.
            String code = MediaAdsHelper.createPlaylist(hostActivity, name);
            switch (code) {
               case "PLAYLIST_EXISTS":
                  StringUtils.showToastFromFragment(hostActivity, R.string.playlist_exits, hostActivity, 0);
                  break;
               case "PLAYLIST_CREATE_ERROR":
                  dialog.dismiss();
                  StringUtils.showToastFromFragment(hostActivity, R.string.error, hostActivity, 0);
                  break;
               default:
                  dialog.dismiss();
                  PlaybackHelper.hideSoftInput(hostActivity, edt);
                  if (MainActivity.mainHandler != null) {
                     MainActivity.mainHandler.sendEmptyMessage(8);
                  }

                  // Adds the songs under the name just created; that call shows its own toast and
                  // closes this screen.
                  addSongsToPlaylist(name);
                  break;
            }
         }
      });
      // A transparent window background lets the dialog layout's own shape show instead of the
      // default frame.
      Window window = dialog.getWindow();
      if (window != null) {
         window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }

      dialog.show();
   }

}
