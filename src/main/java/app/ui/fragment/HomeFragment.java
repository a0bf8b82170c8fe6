/*
 * Home screen: a tab pager, plus buttons that open search, settings, library, genres and ringtone
 * screens through MainActivity.showFragment in the myLayout container. Every handler casts the
 * host activity to MainActivity, so the fragment only works inside that activity. returnToHome
 * handles back navigation from the home screen. On page 6, if that page holds a FolderTabFragment
 * that is showing a FolderSongFragment, it pops that song list off the folder tab's own back
 * stack. In other cases it hands back handling to the activity. viewPager is assigned in
 * onViewCreated, so returnToHome must not run before the view exists.
 */
package app.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ads.CrossAppsDialog;
import app.permission.BasePermissionFragment;
import app.song.adapter.MainTabAdapter;

import b.music.player.ui.fragment.LibraryFragment;

import com.media.musicskin.ui.activity.MainActivity;
import com.media.musicskin.ui.view.tablayout.SmartTabLayout;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public class HomeFragment extends BasePermissionFragment implements View.OnClickListener {
    /**
     * Null until onViewCreated runs.
     */
    public ViewPager viewPager;

    public void returnToHome() {
        Fragment fragment;
        // Only position 6 gets the folder check; on any other page the activity handles back
        // directly.
        if (viewPager.getCurrentItem() == 6) {
            // Page fragments are tagged "android:switcher:<pager id>:<position>"
            fragment = F().findFragmentByTag("android:switcher:" + R.id.viewPager + ":6");
            // If page 6 has no added FolderTabFragment under that tag, nothing happens.
            if (fragment != null && fragment.isAdded() && fragment instanceof FolderTabFragment) {
                FolderTabFragment folderTab = (FolderTabFragment) fragment;
                // Looks in the folder tab's child container, not this fragment's.
                Fragment subFragment = folderTab.F().findFragmentById(R.id.fragmentFolder);
                if (subFragment != null && subFragment.isAdded() && subFragment instanceof FolderSongFragment) {
                    // Pop the folder's song list off the folder tab's back stack
                    String name = subFragment.getClass().getName();
                    FragmentManager manager = folderTab.F();
                    // Matches the back stack entry by name, since the id is -1. Flag 1 is the
                    // inclusive flag, so that entry is popped too. Passing false for
                    // allowStateLoss means the pop is refused if state has already been saved.
                    manager.enqueueAction(manager.new PopBackStackState(name, -1, 1), false);
                } else {
                    ((MainActivity) folderTab.hostActivity).handleHomeBack();
                }
            }
        } else {
            ((MainActivity) this.hostActivity).handleHomeBack();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.btn_search).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_ad).setOnClickListener(this);
        // Each click creates a new fragment instance and shows it in the activity's myLayout
        // container.
        view.findViewById(R.id.btn_favorite).setOnClickListener(v -> ((MainActivity) hostActivity).showFragment(new LibraryFragment(), R.id.myLayout));
        view.findViewById(R.id.btn_genres).setOnClickListener(v -> ((MainActivity) hostActivity).showFragment(new GenresFragment(), R.id.myLayout));
        view.findViewById(R.id.btn_ringtone).setOnClickListener(v -> ((MainActivity) hostActivity).showFragment(new RingtoneFragment(), R.id.myLayout));
        MainTabAdapter tabAdapter = new MainTabAdapter(F(), this.hostActivity);
        SmartTabLayout smartTabLayout = (SmartTabLayout) view.findViewById(R.id.smart_tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(tabAdapter);
        // The tab strip follows and drives the pager's current page.
        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setBackgroundColor(Color.TRANSPARENT);
        // Keeps 6 pages on each side of the current one alive above SDK 29, and 7 otherwise, so
        // tab fragments are not torn down while the user swipes.
        viewPager.setOffscreenPageLimit(Build.VERSION.SDK_INT > 29 ? 6 : 7);
    }

    @Override
    public void onClick(View view) {
        // Only the ad, search and settings ids are handled here; the other buttons have their own
        // listeners.
        int id = view.getId();
        if (id == R.id.btn_ad) {
            // Tag under which the dialog is added to the manager.
            String tag = "CrsDialogFragment";
            FragmentManager fm = F();
            CrossAppsDialog fragmenbt = new CrossAppsDialog();
            fragmenbt.show(fm, tag);
            AppHelpers.onAdDialogShown();
        } else if (id == R.id.btn_search) {
            ((MainActivity) this.hostActivity).showFragment(new SearchFragment(), R.id.myLayout);
        } else if (id == R.id.btn_setting) {
            ((MainActivity) hostActivity).showFragment(new SettingsFragment(), R.id.myLayout);
            AppHelpers.addActions(20);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
