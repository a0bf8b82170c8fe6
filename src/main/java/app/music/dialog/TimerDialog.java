/*
 * Bottom-sheet sleep timer. Tapping the row toggles an alarm that broadcasts to AlarmReceiver, and
 * the list sets a preset or custom length in minutes. Each path schedules or cancels the alarm,
 * writes the switch state, length and end time to the SHARE_PREFERENCES file through PrefsUtils,
 * and then calls updateTimerView. updateTimerView reads those values back, sets the switch and
 * restarts a one-second countdown to the stored end time. Every method here uses views bound in
 * onViewCreated, so it must not run before that.
 */
package app.music.dialog;

import android.annotation.SuppressLint;
import androidx.core.content.ContextCompat;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import app.util2.PrefsUtils;

import com.media.musicskin.receiver.AlarmReceiver;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import media.musicskin.equalizer.musicplayer.R;

public class TimerDialog extends BottomSheetDialogFragment {

    public Context context;
    /**
     * Each row shows its length in minutes, with two exceptions: the second-to-last (60) is
     * labelled as one hour, and the last (0) opens the custom-minutes dialog. Those labels follow
     * position, so 60 and 0 must stay at the end.
     */
    public int[] minuteOptions = {5, 10, 15, 30, 45,  60, 0};
    public View timerLayout;
    public SwitchCompat switchTimer;
    public RecyclerView recyclerView;
    public TimerAdapter adapter;
    public TextView timerText;
    /**
     * Holds the running countdown so it can be cancelled before a new one starts and in
     * onDestroyView; at most one runs at a time.
     */
    public CountDownTimer countDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timer_dialog, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();

        timerLayout = view.findViewById(R.id.layout_timer);
        switchTimer = view.findViewById(R.id.sw_timer);
        timerText = view.findViewById(R.id.tv_timer);
        recyclerView = view.findViewById(R.id.recycler_view);

        adapter = new TimerAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Called only after switchTimer and timerText are bound above, because it writes to both.
        updateTimerView();

        // them mau cho switch
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        // Entries pair by index with states: the first is for unchecked, the second for checked.
        int[] thumbColors = new int[]{
                Color.WHITE,
                ContextCompat.getColor(context, R.color.colorAccent)
        };
        int[] trackColors = new int[]{
                Color.LTGRAY,
                ContextCompat.getColor(context, R.color.colorAccentTrans)
        };

        Drawable thumbDrawable = switchTimer.getThumbDrawable();
        DrawableCompat.setTintList(DrawableCompat.wrap(thumbDrawable), new ColorStateList(states, thumbColors));

        Drawable trackDrawable = switchTimer.getTrackDrawable();
        DrawableCompat.setTintList(DrawableCompat.wrap(trackDrawable), new ColorStateList(states, trackColors));

        // The whole row is the tap target; the switch only reflects state and does not toggle on
        // its own.
        timerLayout.setOnClickListener(this::toggleTimer);
    }

    public void toggleTimer(View view) {
        boolean hasAlarm = PrefsUtils.isAlarmSwitchOn(context);
        // The new state is the inverse of the stored preference, not of the switch widget.
        boolean isChecked = !hasAlarm;

        Intent intent = new Intent(context, AlarmReceiver.class);
        // toggleTimer and setTimer build the alarm with the same request code and intent, so they
        // address one PendingIntent. Scheduling again replaces the pending alarm, and the cancel
        // below removes whichever one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1021, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE);
        // Turning the timer on reuses the last chosen length, 5 minutes if none is stored. For 15
        // minutes the alarm fires 15 × 60 × 1000 = 900000 ms from now.
        int timeAlarm = sharedPreferences.getInt("PREF_TIME_ALARM", 5);
        long timer = timeAlarm * 60 * 1000;
        // Absolute wall-clock end time. It is stored so that updateTimerView can count down to it
        // after the dialog is reopened.
        long oldTimer = System.currentTimeMillis() + timer;

        if (isChecked) {
            if (alarmManager != null) {
                // API 23 and later get the exact call that also fires in idle mode, API 19 to 22
                // get setExact, and older versions get plain set. RTC_WAKEUP wakes the device at
                // the wall-clock time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, oldTimer, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, oldTimer, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, oldTimer, pendingIntent);
                }

                PrefsUtils.setOldTimer(context, oldTimer);
            }
        }
        else {
            if (alarmManager != null) {
                // Turning off cancels the alarm but leaves the stored end time, which is unused
                // while the switch is off.
                alarmManager.cancel(pendingIntent);
            }
        }

        // Written in both branches, even when no alarm service was found.
        PrefsUtils.setAlarmSwitch(context, isChecked);

        updateTimerView();
    }

    /**
     * hien thi dieu khien hen gio
     */
    @SuppressLint("SetTextI18n")
    public final void updateTimerView() {
        boolean hasAlarm = PrefsUtils.isAlarmSwitchOn(context);
        long oldTimer = context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE).getLong("PREF_OLD_TIMER", 0);
        // Remaining milliseconds. With no stored end time the default 0 makes it negative, which
        // falls into the "0 '" branch below.
        long timer = oldTimer - System.currentTimeMillis();

        switchTimer.setChecked(hasAlarm);
        timerText.setVisibility(hasAlarm ? View.VISIBLE : View.GONE);

        // Cancelling first stops an older countdown from continuing to overwrite timerText.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // When the switch is off, the text is hidden and no countdown restarts.
        if (hasAlarm) {
            // Example: with 90500 ms left, the text updates every second. With 800 ms left, it
            // shows "0 '" straight away and no countdown starts.
            if (timer > 1000) {
                countDownTimer = new CountDownTimer(timer, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining time is recomputed from the stored end time instead of
                        // using millisUntilFinished, so the text follows the wall clock. It is
                        // formatted by PrefsUtils.formatDuration with " '" appended.
                        long remain = oldTimer - System.currentTimeMillis();
                        String str = PrefsUtils.formatDuration(remain) + " '";

                        timerText.setText(str);
                    }

                    @Override
                    public void onFinish() {
                        timerText.setText("0 '");
                    }
                }.start();
            }
            else {
                timerText.setText("0 '");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super.onDestroyView() so no later tick writes to timerText.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroyView();
    }

    public class TimerAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // One row per entry, including the custom-input row.
            return minuteOptions.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            return new TimerViewHolder(layoutInflater.inflate(R.layout.adapter_timer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TimerViewHolder viewHolder = (TimerViewHolder) holder;
            String str;

            if (position == minuteOptions.length - 1) {
                str = context.getString(R.string.input_minutes);
            }
            else if (position == minuteOptions.length - 2) {
                str = StringUtils.newBuilder("1 ")
                        .append(context.getString(R.string.hour)).toString();
            }
            else {
                str = new StringBuilder().append(minuteOptions[position]).append(" ")
                        .append(context.getString(R.string.minutes)).toString();
            }

            viewHolder.timeText.setText(str);


            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCES", Context.MODE_PRIVATE);
            // Read on every bind. The default of 5 matches toggleTimer, so the 5-minute row is
            // highlighted before any choice is made.
            int timeAlarm = sharedPreferences.getInt("PREF_TIME_ALARM", 5);

            // A custom length that is not in the list highlights no row. From this dialog only
            // positive minutes are stored, and the custom row's value is 0.
            if (timeAlarm == minuteOptions[position]) {
                viewHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.timeText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }

        }

        public class TimerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView timeText;
            public ImageView selectedIcon;

            public TimerViewHolder(View itemView) {
                super(itemView);

                timeText = itemView.findViewById(R.id.tv_timer);
                selectedIcon = itemView.findViewById(R.id.img_selected);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();

                if (position == minuteOptions.length - 1) {
                    // A plain Dialog opens over the sheet to collect a custom number of minutes.
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_create_alarm);

                    Window window = dialog.getWindow();

                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    EditText editText = dialog.findViewById(R.id.edt_timer);
                    TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                    TextView tvSave = dialog.findViewById(R.id.tv_save);

                    tvCancel.setOnClickListener(v1 -> dialog.dismiss());
                    tvSave.setOnClickListener(v1 -> {
                        String str = editText.getText().toString().trim();

                        // Empty input shows a toast and leaves the input dialog open.
                        if (str.isEmpty()) {
                            StringUtils.showToast(context, R.string.please_enter_time, context, Toast.LENGTH_SHORT);
                        }
                        else  {
                            int minutes = Integer.parseInt(str);

                            // Zero or negative input shows a toast and keeps the dialog open. Only
                            // a positive value schedules the alarm and closes it.
                            if (minutes > 0) {
                                setTimer(minutes);

                                // Rebinds every row so the highlight moves to the new value, or
                                // disappears if the value matches no preset.
                                TimerAdapter.this.notifyDataSetChanged();

                                dialog.dismiss();
                            }
                            else {
                                StringUtils.showToast(context, R.string.please_enter_time_greater_0, context, Toast.LENGTH_SHORT);
                            }
                        }
                    });

                    dialog.show();
                }
                else {
                    setTimer(minuteOptions[position]);

                    // Notifies the adapter's observers of a full data change, which redraws the
                    // rows the same way as notifyDataSetChanged.
                    TimerAdapter.this.mObservable.notifyChanged();
                }
            }

            /**
             * Schedules the alarm at now plus minute, for example 30 → 1800000 ms ahead, and
             * replaces any pending alarm. It then stores the length, switches the timer on, saves
             * the end time and refreshes the view. Unlike toggleTimer, nothing is stored when no
             * alarm service is found.
             */
            public final void setTimer(int minute) {
                Intent intent = new Intent(context, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1021, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                if (alarmManager != null) {
                    long timer = minute * 60 * 1000;
                    long oldTimer = System.currentTimeMillis() + timer;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, oldTimer, pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, oldTimer, pendingIntent);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, oldTimer, pendingIntent);
                    }

                    PrefsUtils.setTimeAlarm(context, minute);
                    PrefsUtils.setAlarmSwitch(context, true);
                    PrefsUtils.setOldTimer(context, oldTimer);

                    // Restarts the countdown from the end time just saved and shows the switch as
                    // on.
                    updateTimerView();
                }
            }
        }
    }

}
