/*
 * Builds an equalizer screen that reads and drives the static audio effects held by SongService
 * (equalizer, bass boost and reverb) and keeps their state in the "SHARE_PREFERENCES" shared
 * preferences. onViewCreated fills a native ad if one is loaded, restores the on/off switch and
 * the two circular knobs from preferences, sizes the five band seek bars from the equalizer's
 * level range and sets them from its current levels, then builds a horizontal preset list. Tapping
 * a preset applies that platform preset and copies the resulting levels into bandLevels and the
 * seek bars, while resetPreset moves the selection back to Custom. The presets list,
 * selectedPreset and bandLevels are shared between onViewCreated, the adapter and resetPreset, and
 * onDestroy writes the five current band levels back to preferences.
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.model.Tag;
import app.permission.BasePermissionFragment;
import app.util2.AdUtils;
import app.util2.PrefsUtils;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.media.musicskin.service.SongService;
import com.media.musicskin.ui.view.CircularSeekBar;

import java.util.ArrayList;
import java.util.List;

import media.musicskin.equalizer.musicplayer.R;

public class EqualizerFragment extends BasePermissionFragment {

    public ImageView backButton;
    public View blockerView;

    public SwitchCompat equalizerSwitch;

    public TextView band1Label, band2Label, band3Label, band4Label, band5Label;
    public SeekBar band1SeekBar, band2SeekBar, band3SeekBar, band4SeekBar, band5SeekBar;
    /**
     * bandLevels is sized from this value once, when the fragment is constructed, and the rest of
     * the class addresses bands 0 to 4 directly.
     */
    public short bandCount = 5;
    /**
     * Band levels shifted so the lowest level of the equalizer's range becomes 0, which makes each
     * entry a seek bar progress value; with a range of -1500 to 1500, a level of 300 is stored as
     * 1800.
     */
    public float[] bandLevels = new float[bandCount];
    public short reverbPreset = -1, bassStrength = -1;

    public RecyclerView presetList;
    public PresetAdapter presetAdapter;
    public ArrayList<Tag> presets = new ArrayList<>();
    /**
     * Index into presets of the chosen entry, where 0 is Custom.
     */
    public int selectedPreset = 0;

    public CircularSeekBar bassSeekBar, surroundSeekBar;

    public int reverbLevelCache, bassProgress;

    @Override
    public void onDestroy() {
        // Levels are saved only when all three effects exist; each is stored as a string, and band
        // index i always goes to the same key whatever center frequency the device reports for
        // that band.
        if (SongService.equalizer != null && SongService.bassBoost != null && SongService.reverb != null) {
            hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_60HZ", String.valueOf(SongService.equalizer.getBandLevel((short) 0))).apply();
            hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_230HZ", String.valueOf(SongService.equalizer.getBandLevel((short) 1))).apply();
            hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_910HZ", String.valueOf(SongService.equalizer.getBandLevel((short) 2))).apply();
            hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_3600HZ", String.valueOf(SongService.equalizer.getBandLevel((short) 3))).apply();
            hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putString("SONG_PREFERENCES_EQUALIZER_SEEKBAR_14000HZ", String.valueOf(SongService.equalizer.getBandLevel((short) 4))).apply();
        }
        // flags the lifecycle callback as called
        super.onDestroy();
    }

    /**
     * Does nothing when Custom is already selected; otherwise it moves the selected flag to
     * Custom, saves 0 as the preset, scrolls to it and redraws the list. The equalizer's band
     * levels are left unchanged. It needs presetList and presetAdapter, so it can only run after
     * onViewCreated.
     */
    public static void resetPreset(EqualizerFragment fragment) {
        if (fragment.selectedPreset != 0) {
            fragment.presets.get(fragment.selectedPreset).selected = false;
            fragment.presets.get(0).selected = true;

            PrefsUtils.setEqualizerPreset(fragment.hostActivity, 0);

            fragment.selectedPreset = 0;
            fragment.presetList.scrollToPosition(fragment.selectedPreset);
            // notifies the adapter's observers that the data changed
            fragment.presetAdapter.mObservable.notifyChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_equalizer, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Only the first loaded ad is shown; when the list is empty the ad view keeps its layout
        // state.
        List<UnifiedNativeAd> nativeAdList= AdManager.getInstance().nativeAds;
        if(!nativeAdList.isEmpty()){
            UnifiedNativeAdView adView= view.findViewById(R.id.ad_view);
            AdUtils.populateNativeAdView(nativeAdList.get(0),adView,false);
        }
        // With no saved value the switch starts off, so the blocker below is shown over the
        // controls.
        boolean isCheckSwitch = hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).getBoolean("PREF_SWITCH_EQUALIZER", false);

        backButton = view.findViewById(R.id.equalizer_back_btn);// on c back btn
        backButton.setOnClickListener((View.OnClickListener) v -> hostActivity.onBackPressed());

        blockerView = view.findViewById(R.id.equalizerBlocker);// view k dc bt khi k bt equalizer
        blockerView.setVisibility(isCheckSwitch ? View.GONE : View.VISIBLE);

        equalizerSwitch = view.findViewById(R.id.equalizer_switch);// switch bat tat equalizer
        Log.d("fggkagak\u00e2gga", "==" + isCheckSwitch);
        equalizerSwitch.setChecked(isCheckSwitch);
        equalizerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // If any effect is null or fails, the exception skips every later step, so the saved
            // switch state and the blocker are left unchanged and the switch goes back to match.
            try {
                SongService.equalizer.setEnabled(isChecked);
                SongService.bassBoost.setEnabled(isChecked);
                SongService.reverb.setEnabled(isChecked);
                PrefsUtils.setEqualizerSwitch(hostActivity, isChecked);
                blockerView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                buttonView.setChecked(!isChecked);
            }
        });

        band1SeekBar = view.findViewById(R.id.seekBar1);
        band2SeekBar = view.findViewById(R.id.seekBar2);
        band3SeekBar = view.findViewById(R.id.seekBar3);
        band4SeekBar = view.findViewById(R.id.seekBar4);
        band5SeekBar = view.findViewById(R.id.seekBar5);


        band1Label = view.findViewById(R.id.textView1);
        band2Label = view.findViewById(R.id.textView2);
        band3Label = view.findViewById(R.id.textView3);
        band4Label = view.findViewById(R.id.textView4);
        band5Label = view.findViewById(R.id.textView5);


        //set label seekbar Eq
        try {
            // getCenterFreq returns milliHertz, so integer division by 1000 gives whole Hz: 60000
            // becomes "60Hz". If any call throws, that label and the ones after it keep their
            // layout text.
            band1Label.setText(SongService.equalizer.getCenterFreq((short) 0) / 1000 + "Hz");
            band2Label.setText(SongService.equalizer.getCenterFreq((short) 1) / 1000 + "Hz");
            band3Label.setText(SongService.equalizer.getCenterFreq((short) 2) / 1000 + "Hz");
            band4Label.setText(SongService.equalizer.getCenterFreq((short) 3) / 1000 + "Hz");
            band5Label.setText(SongService.equalizer.getCenterFreq((short) 4) / 1000 + "Hz");
        } catch (Exception e) {
            e.printStackTrace();
        }

        bassSeekBar = view.findViewById(R.id.seek_bar_bass);
        surroundSeekBar = view.findViewById(R.id.seek_bar_3d);

        bassSeekBar.setCircleProgressColor(ContextCompat.getColor(hostActivity, R.color.colorAccent));
        bassSeekBar.setCircleColor(ContextCompat.getColor(hostActivity, R.color.colorCircleSeekBar));
        bassSeekBar.setPointerColor(ContextCompat.getColor(hostActivity, R.color.colorSkin7));

        surroundSeekBar.setCircleProgressColor(ContextCompat.getColor(hostActivity, R.color.colorAccent));
        surroundSeekBar.setCircleColor(ContextCompat.getColor(hostActivity, R.color.colorCircleSeekBar));
        surroundSeekBar.setPointerColor(ContextCompat.getColor(hostActivity, R.color.colorSkin7));


        // This local shadows the field of the same name; it stays 0 when there is no bass boost
        // effect or the read fails.
        int bassStrength = 0;
        if (SongService.bassBoost != null) {
            try {
                bassStrength = hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                        .getInt("SONG_PREFERENCES_EQUALIZER_BASS_STRENGTH", 0);
            } catch (Exception e) {
                e.printStackTrace();
                bassStrength = 0;
            }
        }
        // The knob's progress comes from the int stored under the reverb preset key, or 0 when
        // there is no reverb effect.
        int reverbStregth = 0;
        if (SongService.reverb != null) {
            try {
                reverbStregth = hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                        .getInt("SONG_PREFERENCES_EQUALIZER_REVERB_PRESET", 0);
            } catch (Exception e) {
                e.printStackTrace();
                reverbStregth = 0;
            }
        }
        bassSeekBar.setProgress(bassStrength);
        surroundSeekBar.setProgress(reverbStregth);

        bassSeekBar.setOnSeekBarChangeListener(new BassSeekListener(this));
        surroundSeekBar.setOnSeekBarChangeListener(new ReverbSeekBarListener(this));


        // Unlike the label block, these calls have no null check or try, so onViewCreated requires
        // SongService.equalizer to exist.
        short bandLevelLowest = SongService.equalizer.getBandLevelRange()[0];
        short bandLevelHighest = SongService.equalizer.getBandLevelRange()[1];

        // Each bar spans the whole range: a range of -1500 to 1500 gives a maximum of 3000.
        band1SeekBar.setMax(bandLevelHighest - bandLevelLowest);
        band2SeekBar.setMax(bandLevelHighest - bandLevelLowest);
        band3SeekBar.setMax(bandLevelHighest - bandLevelLowest);
        band4SeekBar.setMax(bandLevelHighest - bandLevelLowest);
        band5SeekBar.setMax(bandLevelHighest - bandLevelLowest);

        // Offsetting by the lowest level turns a level into progress: with a lowest level of
        // -1500, a level of 0 becomes 1500, the middle of the bar.
        bandLevels[0] = SongService.equalizer.getBandLevel((short) 0) - bandLevelLowest;
        bandLevels[1] = SongService.equalizer.getBandLevel((short) 1) - bandLevelLowest;
        bandLevels[2] = SongService.equalizer.getBandLevel((short) 2) - bandLevelLowest;
        bandLevels[3] = SongService.equalizer.getBandLevel((short) 3) - bandLevelLowest;
        bandLevels[4] = SongService.equalizer.getBandLevel((short) 4) - bandLevelLowest;

        band1SeekBar.setProgress((int) bandLevels[0]);
        band2SeekBar.setProgress((int) bandLevels[1]);
        band3SeekBar.setProgress((int) bandLevels[2]);
        band4SeekBar.setProgress((int) bandLevels[3]);
        band5SeekBar.setProgress((int) bandLevels[4]);

        // The listener class names run one behind the bar numbers, so the second bar gets
        // Band1SeekListener; each receives the fragment and the lowest level.
        band1SeekBar.setOnSeekBarChangeListener(new EqualizerBandListener(this, bandLevelLowest));
        band2SeekBar.setOnSeekBarChangeListener(new Band1SeekListener(this, bandLevelLowest));
        band3SeekBar.setOnSeekBarChangeListener(new Band2SeekListener(this, bandLevelLowest));
        band4SeekBar.setOnSeekBarChangeListener(new Band3SeekListener(this, bandLevelLowest));
        band5SeekBar.setOnSeekBarChangeListener(new Band4SeekListener(this, bandLevelLowest));

        Button button = new Button(hostActivity);

        button.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.colorAccent));
        button.setTextColor(Color.WHITE);


        // List order matters: a position other than 0 is the equalizer preset number plus one,
        // and position 0 (Custom) leaves the band levels as they are.
        presets.clear();
        // The clear just above keeps the list at nine entries when the view is recreated, because
        // presets is a field that outlives the view.
        presets.add(new Tag(getString(R.string.equalizer_custom)));
        presets.add(new Tag(getString(R.string.equalizer_normal)));
        presets.add(new Tag(getString(R.string.equalizer_classical)));
        presets.add(new Tag(getString(R.string.equalizer_dance)));
        presets.add(new Tag(getString(R.string.equalizer_flat)));
        presets.add(new Tag(getString(R.string.equalizer_folk)));
        presets.add(new Tag(getString(R.string.equalizer_heavy_metal)));
        presets.add(new Tag(getString(R.string.equalizer_hiphop)));
        presets.add(new Tag(getString(R.string.equalizer_jazz)));

        // The stored value is a list position; any value above 8, the last index, falls back to 0
        // (Custom).
        selectedPreset = hostActivity.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE)
                .getInt("SONG_PREFERENCES_EQUALIZER_PRESET", 0);

        if (selectedPreset > 8)
            selectedPreset = 0;

        // The flag is set on a freshly created Tag, so exactly one entry starts selected.
        presets.get(selectedPreset).selected = true;


        presetList = view.findViewById(R.id.rvEqualizer);
        presetAdapter = new PresetAdapter();
        // Lays the presets out horizontally, not reversed.
        presetList.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.HORIZONTAL, false));
        presetList.setAdapter(presetAdapter);
        // Scrolls so that the restored selection is on screen.
        presetList.scrollToPosition(selectedPreset);

    }

    // PRESETS

    public class PresetAdapter extends RecyclerView.Adapter {

        public PresetAdapter() {
        }

        /**
         * Holders are built from adapter_equalizer, and each one also handles clicks on its item.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.adapter_equalizer, parent, false);
            return new PresetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever creates PresetViewHolder.
            PresetViewHolder holder = (PresetViewHolder) viewHolder;
            Tag tag = presets.get(position);

            holder.presetLabel.setText(tag.name);
            // The selected entry is marked both by its indicator view and by the accent text
            // color, and the other entries are shown in grey.
            holder.selectedIndicator.setVisibility(tag.selected ? View.VISIBLE : View.GONE);
            holder.presetLabel.setTextColor(ContextCompat.getColor(hostActivity, tag.selected ? R.color.colorAccent : R.color.colorGrey));
        }

        @Override
        public int getItemCount() {
            // The count follows presets, so the list holds nine entries after onViewCreated.
            return presets.size();
        }

        public class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView presetLabel;
            public View selectedIndicator;

            public PresetViewHolder(View itemView) {
                super(itemView);
                presetLabel = itemView.findViewById(R.id.tvItemEqualizer);
                selectedIndicator = itemView.findViewById(R.id.view_selected);
                itemView.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 while the holder has no current position, such as
                // during a pending layout update.
                int position = getAdapterPosition();

                if (position == -1 || position == selectedPreset) {
                    return;
                }

                // The new entry is flagged before the old one is cleared; the early return
                // guarantees they differ, so one entry stays selected.
                presets.get(position).selected = true;
                presets.get(selectedPreset).selected = false;

                selectedPreset = position;
                // notifies the adapter's observers that the data changed
                presetAdapter.mObservable.notifyChanged();


                // The position is saved before the preset is applied, so it stays saved even if
                // applying it fails.
                PrefsUtils.setEqualizerPreset(hostActivity, position);


                // Choosing Custom only changes the selection and keeps whatever levels the
                // equalizer already has.
                if (position != 0) {
                    try {
                        // A list position other than 0 maps to the equalizer preset one lower:
                        // position 2 applies preset 1.
                        SongService.equalizer.usePreset((short) (position - 1));

                        // The lowest level is read again here because the fragment does not keep
                        // it in a field.
                        short bandLevelLowest = SongService.equalizer.getBandLevelRange()[0];

                        bandLevels[0] = SongService.equalizer.getBandLevel((short) 0) - bandLevelLowest;
                        bandLevels[1] = SongService.equalizer.getBandLevel((short) 1) - bandLevelLowest;
                        bandLevels[2] = SongService.equalizer.getBandLevel((short) 2) - bandLevelLowest;
                        bandLevels[3] = SongService.equalizer.getBandLevel((short) 3) - bandLevelLowest;
                        bandLevels[4] = SongService.equalizer.getBandLevel((short) 4) - bandLevelLowest;

                        // Each setProgress that changes a bar's value notifies that bar's listener
                        // with fromUser set to false.
                        band1SeekBar.setProgress((int) bandLevels[0]);
                        band2SeekBar.setProgress((int) bandLevels[1]);
                        band3SeekBar.setProgress((int) bandLevels[2]);
                        band4SeekBar.setProgress((int) bandLevels[3]);
                        band5SeekBar.setProgress((int) bandLevels[4]);
                    } catch (Exception e) {
                        // On failure only a toast is shown; the new selection and the saved preset
                        // position remain in place.
                        Toast.makeText(hostActivity, getString(R.string.update_equlizer_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
