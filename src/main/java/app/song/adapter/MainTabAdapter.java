/*
 * Supplies the pages and tab titles for the main screen's pager. The constructor builds the title
 * array once, and its length decides what getCount reports. getItem's position switch therefore
 * reaches the folder page only when the seventh title exists. Titles and the switch must keep the
 * same order, because the pager pairs title i with the page getItem(i) creates.
 */
package app.song.adapter;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragment.AlbumsFragment;
import app.ui.fragment.ArtistsFragment;
import app.ui.fragment.FavoriteTabFragment;
import app.ui.fragment.FolderTabFragment;
import app.ui.fragment.PlaylistTabFragment;
import app.ui.fragment.SongsFragment;

import b.music.player.ui.fragment.SongTabFragment;

import media.musicskin.equalizer.musicplayer.R;

public class MainTabAdapter extends FragmentPagerAdapter {

    /**
     * Entry i is the title of the page that getItem(i) creates, so the order here must match the
     * switch below; above Android 10 it holds six entries, otherwise seven.
     */
    public String [] titles;

    public MainTabAdapter(FragmentManager fm, Context context) {
        super(fm);

        // the folders tab is only offered up to Android 10
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            titles = new String[]{
                    context.getString(R.string.songs),
                    context.getString(R.string.recents),
                    context.getString(R.string.playlists),
                    context.getString(R.string.favorite),
                    context.getString(R.string.albums),
                    context.getString(R.string.singers)
            };
        }else {
            titles = new String[]{
                    context.getString(R.string.songs),
                    context.getString(R.string.recents),
                    context.getString(R.string.playlists),
                    context.getString(R.string.favorite),
                    context.getString(R.string.albums),
                    context.getString(R.string.singers),
                    context.getString(R.string.folders)
            };
        }
    }

    @Override
    public int getCount() {
        // Either six or seven pages, fixed when the adapter is constructed.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new SongsFragment();
            case 1: return new SongTabFragment();
            case 2: return new PlaylistTabFragment();
            case 3: return new FavoriteTabFragment();
            case 4: return new AlbumsFragment();
            case 5: return new ArtistsFragment();
            // Reached for position 6, which exists only when the seven-entry title array was
            // built.
            default: return new FolderTabFragment();
        }
    }
}
