/*
 * Shows the settings screen and handles its rows through one click listener: opening the skin
 * screen, a headset toggle, a language picker, a recent-song count picker, sharing, feedback email
 * and closing. onViewCreated binds the views, fills the headset switch, language name and recent
 * count from stored preferences, and registers this fragment as the listener for every row.
 * onClick then dispatches on the clicked view id. Both pickers are built as new dialogs each time
 * they open, and the language list is drawn by the inner LanguageAdapter, whose rows save the
 * chosen code and recreate the activity.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.model.Link;
import app.permission.BasePermissionFragment;
import app.util2.PrefsUtils;

import com.media.musicskin.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.musicskin.equalizer.musicplayer.R;

import merged.AppHelpers;

public class SettingsFragment extends BasePermissionFragment implements View.OnClickListener {

    public View languageLayout;
    public View numSongRecentlyLayout;
    public View shareLayout;
    public View headsetLayout;
    public View feedbackLayout;
    public ImageView hideButton;
    public TextView languageText;

    public TextView numSongText;

    public AppCompatCheckBox headsetSwitch;
    /**
     * Pending choice of the recent-song dialog: it is reloaded from preferences each time the
     * dialog opens, changed by each row tap, and stored only by Save, so a cancelled choice is
     * dropped at the next opening.
     */
    public int recentSongCount = 10;
    /**
     * Index of the checked entry in the language list, used only to scroll the list to that entry
     * when the dialog opens.
     */
    public int selectedLanguageIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.layoutChangeSkin).setOnClickListener(this);

        headsetLayout = view.findViewById(R.id.layoutHeadsetSetting);
        languageLayout = view.findViewById(R.id.layoutLanguageSetting);
        numSongRecentlyLayout = view.findViewById(R.id.layoutNumSongRecently);

        hideButton = view.findViewById(R.id.imgHideSetting);
        headsetSwitch = view.findViewById(R.id.swHeadsetSetting);
        languageText = view.findViewById(R.id.tvLanguage);
        shareLayout = view.findViewById(R.id.layoutShareSetting);
        feedbackLayout = view.findViewById(R.id.layoutFeedbackSetting);
        numSongText = view.findViewById(R.id.tvNumSongOfRecently);

        // The checkbox mirrors the stored flag here; the headset row's click handler writes the
        // new value and re-checks it.
        headsetSwitch.setChecked(PrefsUtils.isHeadsetEnabled(hostActivity));
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        tvVersion.setText("1.0.8");

        Locale locale;
        // With no stored language code, the device locale's language is used, and the name is
        // rendered in the current default locale, so a stored code shows its display name while
        // null falls back to the device language.
        locale = PrefsUtils.getLanguage(hostActivity) != null ? new Locale(PrefsUtils.getLanguage(hostActivity)):
                new Locale(Locale.getDefault().getLanguage());
        languageText.setText(locale.getDisplayLanguage());
        // The label is the stored count, a space and the localized word for songs, so a count of
        // 20 gives "20 " followed by that string.
        numSongText.setText(PrefsUtils.getRecentSongCount(hostActivity) + " " + hostActivity.getString(R.string.songs));
        headsetLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        numSongRecentlyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        hideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Cases ending in break reach AppHelpers.addActions(20) after the switch; the cases that
        // return (headset, share, feedback, hide and unknown ids) skip it.
        switch (viewId){
            // The cast requires the host to be a MainActivity; any other host throws
            // ClassCastException here.
            case R.id.layoutChangeSkin:
                ((MainActivity)hostActivity).showFragment(new SkinFragment(), R.id.myLayout);
                break;
            case R.id.layoutHeadsetSetting:
                // The new value is the negation of the stored one read here, written straight to
                // SHARE_PREFERENCES under PREF_HEADSET, and the checkbox is set to that same
                // negated value so screen and storage agree.
                boolean isEnabledHeadset = PrefsUtils.isHeadsetEnabled(hostActivity);
                hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                        .edit().putBoolean("PREF_HEADSET", !isEnabledHeadset).apply();
                headsetSwitch.setChecked(!isEnabledHeadset);
                return;
            case R.id.layoutLanguageSetting:
                List<Link> languageItems = new ArrayList<>();
                // selected starts at 0, so when no entry matches the stored or default language
                // the first entry is checked; when several entries match, the last one wins.
                int selected = 0;
                String[] values = hostActivity.getResources().getStringArray(R.array.entries_list_language);
                for (int i = 0; i < values.length; i++) {
                    Locale locale = new Locale(values[i]);
                    String language = locale.getDisplayLanguage();
                    languageItems.add(new Link(values[i], language, false));
                    // A stored code is compared ignoring case, while the device default language
                    // is compared exactly.
                    if (PrefsUtils.getLanguage(hostActivity) != null) {
                        if (PrefsUtils.getLanguage(hostActivity).equalsIgnoreCase(values[i])) {
                            selected = i;
                        }
                    } else {
                        if (Locale.getDefault().getLanguage().equals(values[i])) {
                            selected = i;
                        }
                    }
                }
                // This bound only matters for an empty language array, where selected stays 0 and
                // the list has no entry to mark.
                if(selected < languageItems.size()){
                    languageItems.get(selected).enabled = true;
                }
                selectedLanguageIndex = selected;
                Dialog dialog = new Dialog(hostActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_language);

                TextView tvCancel = dialog.findViewById(R.id.tvCancelLanguage);
                RecyclerView rvLanguage = dialog.findViewById(R.id.rvLanguage);

                // The adapter receives the dialog so a row tap can dismiss it before the activity
                // is recreated.
                LanguageAdapter languageAdapter = new LanguageAdapter(languageItems, dialog);
                rvLanguage.setLayoutManager(new LinearLayoutManager(hostActivity));
                rvLanguage.setAdapter(languageAdapter);
                if(selectedLanguageIndex < languageItems.size()){
                    rvLanguage.scrollToPosition(selectedLanguageIndex);
                }
                tvCancel.setOnClickListener(view1 -> {
                    dialog.dismiss();
                });
                // A transparent window background lets the dialog layout's own background show
                // without the default window background behind it.
                Window window = dialog.getWindow();
                if(window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
                break;
            case R.id.layoutNumSongRecently:
                Dialog dialogNumSongRecently = new Dialog(hostActivity);
                dialogNumSongRecently.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogNumSongRecently.setContentView(R.layout.dialog_num_of_song_recently);

                // Reloading here discards any unsaved choice left in the field by an earlier
                // cancelled dialog.
                recentSongCount = PrefsUtils.getRecentSongCount(hostActivity);
                RadioButton rb10 = dialogNumSongRecently.findViewById(R.id.rb_10);
                RadioButton rb20 = dialogNumSongRecently.findViewById(R.id.rb_20);
                RadioButton rb30 = dialogNumSongRecently.findViewById(R.id.rb_30);
                RadioButton rb50 = dialogNumSongRecently.findViewById(R.id.rb_50);
                RadioButton rb100 = dialogNumSongRecently.findViewById(R.id.rb_100);

                View layout10 = dialogNumSongRecently.findViewById(R.id.layout_10);
                View layout20 = dialogNumSongRecently.findViewById(R.id.layout_20);
                View layout30 = dialogNumSongRecently.findViewById(R.id.layout_30);
                View layout50 = dialogNumSongRecently.findViewById(R.id.layout_50);
                View layout100 = dialogNumSongRecently.findViewById(R.id.layout_100);

                TextView tvSave = dialogNumSongRecently.findViewById(R.id.tv_save);
                TextView tvCancelNumSong = dialogNumSongRecently.findViewById(R.id.tv_cancel);

                // One button is checked only when the stored count is 10, 20, 30, 50 or 100; any
                // other stored value leaves all five unchecked until a row is tapped.
                rb10.setChecked(recentSongCount == 10);
                rb20.setChecked(recentSongCount == 20);
                rb30.setChecked(recentSongCount == 30);
                rb50.setChecked(recentSongCount == 50);
                rb100.setChecked(recentSongCount == 100);

                // Each row listener sets the pending count and checks its own button while
                // unchecking the other four, so at most one shows as chosen.
                layout10.setOnClickListener(view1 -> {
                    recentSongCount = 10;
                    rb10.setChecked(true);
                    rb20.setChecked(false);
                    rb30.setChecked(false);
                    rb50.setChecked(false);
                    rb100.setChecked(false);
                });
                layout20.setOnClickListener(view1 -> {
                    recentSongCount = 20;
                    rb10.setChecked(false);
                    rb20.setChecked(true);
                    rb30.setChecked(false);
                    rb50.setChecked(false);
                    rb100.setChecked(false);
                });
                layout30.setOnClickListener(view1 -> {
                    recentSongCount = 30;
                    rb10.setChecked(false);
                    rb20.setChecked(false);
                    rb30.setChecked(true);
                    rb50.setChecked(false);
                    rb100.setChecked(false);
                });
                layout50.setOnClickListener(view1 -> {
                    recentSongCount = 50;
                    rb10.setChecked(false);
                    rb20.setChecked(false);
                    rb30.setChecked(false);
                    rb50.setChecked(true);
                    rb100.setChecked(false);
                });
                layout100.setOnClickListener(view1 -> {
                    recentSongCount = 100;
                    rb10.setChecked(false);
                    rb20.setChecked(false);
                    rb30.setChecked(false);
                    rb50.setChecked(false);
                    rb100.setChecked(true);
                });
                // Cancel only dismisses; the pending count stays in the field but is not stored.
                tvCancelNumSong.setOnClickListener(view1 -> dialogNumSongRecently.dismiss());
                // Save stores the pending count, updates the label in the same "N songs" form as
                // onViewCreated, and sends message 15 to MainActivity's static handler when one is
                // set, then closes the dialog.
                tvSave.setOnClickListener(view1 -> {
                    PrefsUtils.setRecentSongCount(hostActivity, recentSongCount);
                    numSongText.setText(recentSongCount + " " + hostActivity.getString(R.string.songs));
                    Handler mainHandler = MainActivity.mainHandler;
                    if(mainHandler != null){
                        mainHandler.sendEmptyMessage(15);
                    }
                    dialogNumSongRecently.dismiss();
                });
                Window window1 = dialogNumSongRecently.getWindow();
                if(window1 != null) {
                    window1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialogNumSongRecently.show();
                break;
            case R.id.layoutShareSetting:
                // The shared text is the package name followed by a store details link built from
                // that same package name, sent as plain text through a chooser.
                String packageName = hostActivity.getPackageName();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, packageName + ": "
                        + "https://play.google.com/store/apps/details?id=" + hostActivity.getPackageName());
                shareIntent.setType("text/plain");
                hostActivity.startActivity(Intent.createChooser(shareIntent, "Share"));
                return;
            case R.id.layoutFeedbackSetting:
                String appName = hostActivity.getPackageName();
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses; the subject is the package name followed by ": Feedback".
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, appName + ": Feedback");
                hostActivity.startActivity(Intent.createChooser(intent, "Feedback"));
                return;
            case R.id.imgHideSetting:
                // Closing the screen is left to the host's back handling.
                hostActivity.onBackPressed();
                return;
            default:
                return;
        }
        // Reached only by the skin, language and recent-count cases, after their screen or dialog
        // has been started.
        AppHelpers.addActions(20);
    }

    /**
     * Lists the language entries in the picker dialog; items is the list built in onClick, and
     * when it is non-empty exactly one entry is marked enabled.
     */
    public class LanguageAdapter extends Adapter<RecyclerView.ViewHolder>{
        public List<Link> items;
        public Dialog dialog;

        public LanguageAdapter(List<Link> languageItems, Dialog dialog){
            items = languageItems;
            this.dialog = dialog;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Rows are inflated with the host activity's context, and each new holder sets up its
            // own click handling once.
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            View itemView = inflater.inflate(R.layout.adapter_language, viewGroup, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            LanguageViewHolder holder = (LanguageViewHolder) viewHolder;
            Link link = items.get(i);
            // link.url is the text shown for a row and link.enabled drives its radio button, while
            // link.title is the value the row saves when tapped.
            holder.languageName.setText(link.url);
            holder.radioButton.setChecked(link.enabled);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public RadioButton radioButton;
            public TextView languageName;
            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.rbLanguage);
                languageName = itemView.findViewById(R.id.tvLanguage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The tapped row's adapter position picks the entry whose title is stored as the
                // language code.
                int position = getAdapterPosition();
                Link link = items.get(position);
                // The language is written to the same file and key that PrefsUtils.getLanguage is
                // expected to read on the next pass through onViewCreated.
                hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                        .edit().putString("SHARE_LANGUAGE", link.title).apply();
                // The label shows the row's display text right away, before the activity is
                // rebuilt.
                languageText.setText(link.url);
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The enabled flags in items are left unchanged; the next opening of the picker
                // builds a fresh list from the stored code.
                requireActivity().recreate();
            }
        }
    }
}
