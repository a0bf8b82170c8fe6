/*
 * Bottom-sheet action menu for one track. onViewCreated sends every button to onClick, shows the
 * cut button only for paths ending in .mp3, tints the alarm icon from the sleep-timer preference,
 * and hides the album and artist buttons based on two track fields. onClick forwards most buttons
 * to a host-supplied ActionListener and then closes the sheet. Share is handled here from the
 * currently loaded song. The host sets listener after newInstance, and the track must be set
 * before the view is created.
 */
package app.music.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import app.media.files.PlaybackHelper;
import app.model.Track;
import app.util2.AdUtils;
import app.util2.PrefsUtils;
import media.musicskin.equalizer.musicplayer.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

public class MoreSkinDialog extends BottomSheetDialogFragment implements View.OnClickListener{

    /**
     * Left null unless the host assigns it. While it is null, every forwarded button does nothing
     * and the sheet stays open.
     */
    public ActionListener listener = null;
    public Context context;
    public Track track;
    /**
     * Bound in onViewCreated and recoloured by updateIconColor, which the host can call again
     * after the timer state changes.
     */
    public ImageView alarmIcon;

    public static MoreSkinDialog newInstance(Track track) {
        MoreSkinDialog dialog = new MoreSkinDialog();

        dialog.track = track;

        return dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL. The custom bottom-sheet theme has to be set here in onCreate,
        // before the dialog is built.
        setStyle(0, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_skin_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();

        view.findViewById(R.id.btn_timer).setOnClickListener(this);
        view.findViewById(R.id.btn_equalizer).setOnClickListener(this);
        view.findViewById(R.id.btn_detail).setOnClickListener(this);
        view.findViewById(R.id.btn_add_playlist).setOnClickListener(this);
        view.findViewById(R.id.btn_set_ringtone).setOnClickListener(this);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        view.findViewById(R.id.btn_view_album).setOnClickListener(this);
        view.findViewById(R.id.btn_view_artist).setOnClickListener(this);

        alarmIcon = view.findViewById(R.id.img_alarm);

        // The extension is taken from the last dot of the file name onward. For example,
        // "/music/song.MP3" gives ".MP3", which matches after trim and lowercase, so the cut
        // button is shown. A name without a dot gives "".
        String tailFile = track.path.lastIndexOf(".") > track.path.lastIndexOf(File.separator) ? track.path.substring(track.path.lastIndexOf(".")) : "";

        View btnCut = view.findViewById(R.id.btn_cut);
        btnCut.setOnClickListener(this);
        if (tailFile.trim().toLowerCase().equals(".mp3")) {
            btnCut.setVisibility(View.VISIBLE);
        }
        else {
            btnCut.setVisibility(View.GONE);
        }

        // Runs after context and alarmIcon are assigned above, because updateIconColor reads both.
        updateIconColor();

        if (track != null) {
            // The album and artist buttons are hidden independently, so either, both or neither
            // may show. A value of zero counts the same as a negative one.
            if (track.dateAdded <= 0) {
                view.findViewById(R.id.btn_view_album).setVisibility(View.GONE);
            }

            if (track.size <= 0) {
                view.findViewById(R.id.btn_view_artist).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each listener case returns early when no listener is set, so the dialog stays open. Only
     * handled clicks reach the dismissInternal(false, false) call at the end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_equalizer:
                if (listener != null) {
                    listener.onEqualizer();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_timer:
                if (listener != null) {
                    listener.onTimer();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_detail:
                if (listener != null) {
                    listener.onDetail();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_add_playlist:
                if (listener != null) {
                    listener.onAddPlaylist();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_set_ringtone:
                if (listener != null) {
                    listener.onSetRingtone();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_view_album:
                if (listener != null) {
                    listener.onViewAlbum();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_view_artist:
                if (listener != null) {
                    listener.onViewArtist();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_cut:
                if (listener != null) {
                    listener.onCut();
                }
                else {
                    return;
                }
                break;

            case R.id.btn_share:
                // This local variable shadows the field, so share uses the song PlaybackHelper
                // reports as current, not the dialog's track. Its path becomes a content Uri
                // passed to AdUtils.shareAudio. If no current song loads, an error toast appears
                // instead, and the sheet still closes.
                Track track = PlaybackHelper.loadCurrentSong(context);
                if (track != null) {
                    Uri uri = PlaybackHelper.getUriForFile(context, new File(track.path));

                    AdUtils.shareAudio(context, uri);
                }
                else {
                    Toast.makeText(context, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                // Clicks from any other view leave the sheet open.
                return;
        }

        dismissInternal(false, false);
    }

    /**
     * Tints the alarm icon with the accent color while the sleep-timer switch is on, and black
     * otherwise. It must be called after onViewCreated has bound alarmIcon.
     */
    public void updateIconColor() {
        boolean hasAlarm = PrefsUtils.isAlarmSwitchOn(context);
        // This picks a colour resource id. ContextCompat.getColor resolves it to an ARGB value,
        // because setColorFilter expects a colour, not an id.
        int color = hasAlarm ? R.color.colorAccent : R.color.black;

        alarmIcon.setColorFilter(ContextCompat.getColor(context, color));
    }

    /**
     * Implemented by the host. Each callback runs before the dismissInternal call in onClick.
     */
    public interface ActionListener {
        void onTimer();

        void onEqualizer();

        void onDetail();

        void onAddPlaylist();

        void onSetRingtone();

        void onViewAlbum();

        void onViewArtist();

        void onCut();
    }
}
