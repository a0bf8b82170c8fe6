/*
 * Lists the folders held in MyApplication.folderList. onViewCreated wires a FolderAdapter over the
 * folders list and starts FolderLoadTask. In the background that task only reads the shared list,
 * or stores a new empty one if none exists; on the main thread it copies the list into folders and
 * shows or hides the empty text. The copy happens only once MyApplication.dataLoaded is true.
 * Before that, the progress bar stays visible and the list stays empty.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Playlist;
import app.permission.BasePermissionFragment;
import app.song.adapter.FolderAdapter;

import com.media.musicskin.applycation.MyApplication;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class FolderTabFragment extends BasePermissionFragment implements FolderAdapter.FolderListener, FolderSongFragment.Host {

    public ProgressBar progressBar;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    /**
     * The adapter holds this list, so it is cleared and refilled in place, never replaced.
     */
    public List<Playlist> folders = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.emptyView = (TextView) view.findViewById(R.id.tvNoFolder);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rvFolder);
        adapter = new FolderAdapter(hostActivity, folders);
        adapter.listener = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);
        // Uses the thread pool executor so this load does not wait behind other AsyncTasks.
        new FolderLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_folders, container, false);
    }

    @SuppressLint("StaticFieldLeak")
    public class FolderLoadTask extends AsyncTask<Void, Void, List<Playlist>> {
        public boolean animate;

        public FolderLoadTask(boolean z) {
            this.animate = z;
        }

        @Override
        public List<Playlist> doInBackground(Void... voidArr) {
            // When folderList is null, an empty list is created and stored, so onPostExecute never
            // gets null and later readers share that same list.
            List<Playlist> list = MyApplication.folderList;
            if (list == null) {
                list = new ArrayList<>();
                MyApplication.folderList = list;
            }
            return list;
        }

        @Override
        public void onPostExecute(List<Playlist> list) {
            // While the app data is still loading, nothing changes here, not even the progress bar
            // that onPreExecute made visible.
            if (MyApplication.dataLoaded) {
                ProgressBar progressBar = FolderTabFragment.this.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                folders.clear();
                folders.addAll(list);
                if (folders != null && folders.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // When animate is true, the slide-right layout animation is set and then scheduled
                // after the data change, so the rows animate in.
                if (animate) {
                    Context context = hostActivity;
                    LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_slide_right);
                    recyclerView.setLayoutAnimation(loadLayoutAnimation);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPreExecute() {
            ProgressBar progressBar = FolderTabFragment.this.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
