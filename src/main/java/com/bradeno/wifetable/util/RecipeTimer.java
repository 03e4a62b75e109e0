/*
 * Runs one process-wide countdown shown in a timer strip inside a given view, and keeps its state
 * in SharedPreferences so it survives the view being rebuilt or the process restarting. init binds
 * the views and listeners, then resumes or redraws a stored countdown; timerStart arms a new one,
 * asking for confirmation in a dialog while another is still above zero. A Handler runnable posted
 * every interval lowers millis, redraws the text and progress bar and saves after each tick until
 * millis reaches zero, when timerDone shows the finished or cancelled state. Pause, resume, stop
 * and remove all act on the shared millis, isPause and toggleChecked fields.
 */
package com.bradeno.wifetable.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bradeno.wifetable.PMDialog;
import com.bradeno.wifetable.R;
import com.bradeno.wifetable.api.Api;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Only one instance exists, reached through getInstance; init must run before start or timerStart,
 * since they use the bound views and the preferences editor.
 */
public class RecipeTimer {

    private Context context;
    private View view;

    private final String timeInfoKey = "timeInfo";

    private FrameLayout mTimerLayout;
    private TextView mTimerText;
    private RoundCornerProgressBar mTimerProgress;
    private ImageView mTimerToggle;
    private LinearLayout ll_mTimerToggle;
    private LinearLayout ll_mTimerClose;

    private float tot_sec;
    private float total_second;
    /**
     * Milliseconds left; any value above zero counts as a running timer, paused or not.
     */
    private long millis;
    /**
     * Tick length; every reset call here sets it to 1000.
     */
    private long interval;
    /**
     * Last text shown, reused to redraw a paused timer.
     */
    private String current_time;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private RecipeTimer () {
    }

    private static RecipeTimer instance = new RecipeTimer();
    public static RecipeTimer getInstance() {
        return instance;
    }

    public void init(Context context, View view){
        // Only the first init of a process finds no context; it takes back a pause saved before.
        boolean restorePause = this.context == null;
        this.context = context;
        this.view = view;

        preferences = context.getSharedPreferences(timeInfoKey, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Takes the raw stored value, not reduced by elapsed time, since a paused timer does not
        // run down.
        if(restorePause && preferences.getBoolean("pause", false)){
            reset(getPauseTime(), 1000);
            total_second = getTotal_second();
            isPause = toggleChecked = true;
        }

        // Drops listeners on the previous view before binding the new one, so the earlier layout
        // no longer calls into this instance.
        if(mTimerLayout != null){
            mTimerLayout.setOnClickListener(null);
            mTimerLayout = null;
        }
        mTimerLayout = (FrameLayout) view.findViewById(R.id.layout_timer);
        mTimerLayout.setOnClickListener(v -> {
            // Only a bar that has reached 100 reacts to a tap, which hides the strip.
            if(mTimerProgress != null && mTimerProgress.getProgress() == 100.0f){
                timerStop();
            }
        });

        if(mTimerText != null)
            mTimerText = null;
        mTimerText = (TextView) view.findViewById(R.id.timer_text);

        if(mTimerProgress != null)
            mTimerProgress = null;
        mTimerProgress = (RoundCornerProgressBar) view.findViewById(R.id.timer_progress);

        if(mTimerToggle != null){
            mTimerToggle.setOnTouchListener(null);
            mTimerToggle = null;
        }
        ll_mTimerToggle = (LinearLayout)  view.findViewById(R.id.ll_timer_toggle);
        mTimerToggle = (ImageView) view.findViewById(R.id.timer_toggle);
        // toggleChecked true means paused, so the play icon is offered.
        if(toggleChecked){
            mTimerToggle.setImageResource(R.drawable.btn_timer_play);
        } else {
            mTimerToggle.setImageResource(R.drawable.btn_timer_pause);
        }

        // Returning true consumes the down event so the up event reaches this listener; the up
        // flips the state and pauses or resumes.
        ll_mTimerToggle.setOnTouchListener((v, event) -> {
            switch(event.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setAlpha(1f);
                    toggleChecked = !toggleChecked;
                    if(toggleChecked){
                        mTimerToggle.setImageResource(R.drawable.btn_timer_play);
                        timerPause();
                    } else{
                        mTimerToggle.setImageResource(R.drawable.btn_timer_pause);
                        timerResume();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return true;
        });

        if(ll_mTimerClose != null){
            ll_mTimerClose.setOnClickListener(null);
            ll_mTimerClose = null;
        }
        ll_mTimerClose = (LinearLayout) view.findViewById(R.id.ll_timer_close);
        ll_mTimerClose.setOnClickListener(v -> remove());

        // A stored time still above zero after subtracting the time since the last save means a
        // countdown was active.
        if(getSaveTime() > 0){
            if(!isPause){
                // Clearing millis first keeps timerStart on its direct path instead of the
                // confirmation dialog it shows while millis is above zero.
                millis = 0;
                timerStart(getSaveTime(), false, getTotal_second());
            } else {
                mTimerText.setText(current_time);
            }
        }
    }



    /**
     * The counter stops reposting itself while this is true.
     */
    boolean isPause = false;

    // Whole minutes, so a timer over an hour shows e.g. 90 : 00.
    String format(long millis) {
        return String.format("%02d : %02d", millis / 60000, millis / 1000 % 60);
    }
    /**
     * A fresh start records tot_sec from millis; after a pause it only clears the flag and keeps
     * the remaining millis.
     */
    public void start() {
        if(isPause){
            isPause = false;
        } else {
            tot_sec = (float) (millis / 1000);
        }

        // Cancels any earlier loop so only one counter ticks; otherwise two runnables would each
        // subtract interval.
        if(handler != null && counter != null){
            handler.removeCallbacks(counter);
            handler = null;
            counter = null;
        }

        // The Handler binds to the calling thread's Looper, and the runnable touches the views
        // from it.
        handler = new Handler();
        counter = new Runnable() {
            @Override
            public void run() {

                if(isPause){
                    return;
                }

                // Reaching zero ends the loop: timerDone runs and nothing is reposted.
                if(millis <= 0){
                    timerDone();
                } else {
                    long sec = millis / 1000;

                    // Shows the value before subtracting, so the first run, one interval after
                    // start, shows the full time.
                    current_time = format(millis);
                    mTimerText.setText(current_time);
                    // E.g. total_second 60 and 45000 ms left give sec 45 and (60 - 45) / 60 * 100
                    // = 25.
                    float second_progress = ((total_second - sec)/total_second) * 100;
                    mTimerProgress.setProgress(second_progress);
                    millis = millis - interval;
                    handler.postDelayed(this, interval);

                    // Saves each tick with the wall clock, so getSaveTime can later subtract the
                    // time spent away.
                    save(millis);

                }
            }
        };

        handler.postDelayed(counter,interval);
    }

    public void reset(long millis, long interval) {
        this.millis = millis;
        this.interval = interval;
    }

    /**
     * The loop sees isPause on its next run and stops; the save records pause true so the first
     * init of a later process restores it.
     */
    public void pause() {
        isPause = true;
        save(millis);
    }

    public void resume() {
        start();
    }

    /**
     * Only zeroes millis; a counter still posted then calls timerDone on its next run.
     */
    public void stop() {
        this.millis = 0;
    }

    public void timerDone() {
        if(mTimerProgress != null)
            mTimerProgress.setProgressColor(Color.parseColor("#F66F58"));
        // timer_cancel is set by remove and cleared here, so the next finish shows the normal
        // state.
        if(timer_cancel){
            timer_cancel = false;
            mTimerText.setText("취소");
            mTimerProgress.setProgress(100.0f);
            mTimerToggle.setVisibility(View.VISIBLE);
            ll_mTimerClose.setVisibility(View.VISIBLE);

        } else {
            mTimerText.setText("완료");
            mTimerProgress.setProgress(100.0f);
            mTimerToggle.setVisibility(View.INVISIBLE);
            ll_mTimerClose.setVisibility(View.INVISIBLE);

            // The bar then pulses between the two colours, one second each way, until timerStop or
            // timerStart cancels the animator.
            animator.setIntValues(Color.parseColor("#333333"), Color.parseColor("#F66F58"));
            animator.setEvaluator(evaluator.get());
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(valueAnimator -> {
                int intColor = (int) valueAnimator.getAnimatedValue();
                mTimerProgress.setProgressColor(intColor);
            });

            animator.start();

            // In the background a notification goes through Api; otherwise a sound plays.
            if(is_background){
                Api.showTimerNotification(context);
            } else {
                Api.playSoundTimer();
            }
        }
        // Saving zero keeps a later init from resuming this countdown.
        save(0);
    }

    AtomicReference<ArgbEvaluator> evaluator = new AtomicReference<>(new ArgbEvaluator());
    ValueAnimator animator = new ValueAnimator();

    public void timerStart(long millis, boolean isSpecified, float total_second){
        // Long division, e.g. 90500 ms gives 90. When isSpecified is false, the given
        // total_second is used. It is applied only when the countdown actually starts.
        final float new_total = isSpecified ? millis / 1000 : total_second;
        // While a countdown is above zero, context must be an Activity for the dialog, and nothing
        // changes unless its confirm action runs.
        if(this.millis > 0){
            String message = context.getString(R.string.confirm_cancel_timer);
            PMDialog.showAlert_P((Activity) context, message, "취소", "확인",
                    () -> {
                        stop();
                        if(animator != null){
                            animator.cancel();
                        }
                        // Inside the lambda, millis is the parameter while total_second is written
                        // to the field.
                        this.total_second = new_total;
                        toggleChecked = false;
                        reset(millis, 1000);
                        start();
                        mTimerToggle.setVisibility(View.VISIBLE);
                        mTimerToggle.setImageResource(R.drawable.btn_timer_pause);
                        ll_mTimerClose.setVisibility(View.VISIBLE);
                        mTimerLayout.setVisibility(View.VISIBLE);
                    });
        } else {
            // Clears leftover text, progress and any finished pulse before arming.
            mTimerText.setText("");
            mTimerProgress.setProgress(0);
            mTimerToggle.setVisibility(View.VISIBLE);
            ll_mTimerClose.setVisibility(View.VISIBLE);
            if(animator != null){
                animator.cancel();
            }
            this.total_second = new_total;
            toggleChecked = false;
            reset(millis, 1000);
            start();
            mTimerLayout.setVisibility(View.VISIBLE);
            mTimerToggle.setImageResource(R.drawable.btn_timer_pause);

        }
    }

    public void timerPause(){
        pause();
    }

    public void timerResume(){
        resume();

    }

    /**
     * Restores the bar colour the pulse may have left, cancels it and hides the strip; a counter
     * still ticking then finishes through timerDone.
     */
    public void timerStop(){
        if(mTimerProgress != null)
            mTimerProgress.setProgressColor(Color.parseColor("#F66F58"));
        stop();
        if(animator != null){
            animator.cancel();
        }
        mTimerLayout.setVisibility(View.INVISIBLE);
    }


    public boolean timer_cancel = false;

    public boolean is_background = false;
    public boolean timerIsRunning(){
        return (millis > 0) ? true : false;
    }

    public void timerRestart(){
        // Relies on millis still above zero, which also holds while paused.
        if(timerIsRunning()){
            // A paused timer takes the stored value as is; a running one less the time since its
            // save, as init started it.
            millis = isPause ? getPauseTime() : getSaveTime();
            current_time = format(millis);
            mTimerText.setText(current_time);
            long sec = millis / 1000;

            float second_progress = ((total_second - (float)sec)/total_second)  * 100;
            mTimerProgress.setProgress(second_progress);

            mTimerToggle.setVisibility(View.VISIBLE);
            ll_mTimerClose.setVisibility(View.VISIBLE);
            mTimerLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean toggleChecked = false;
    Handler handler = null;
    Runnable counter = null;

    /**
     * Marks the finish as cancelled, then stops. A paused loop has stopped ticking, so start is
     * called once; with millis zero it runs timerDone in the cancelled branch one interval later.
     */
    public void remove(){
        timer_cancel = true;
        timerStop();
        if(isPause){
            start();
        }
    }

    public void save(long millis){
        // Does nothing before init has created the editor; commit writes synchronously.
        if(editor != null){
            editor.putLong("time", millis);
            editor.putLong("last_time", System.currentTimeMillis());
            editor.putFloat("tot_sec", tot_sec);
            editor.putFloat("total_second", total_second);
            editor.putBoolean("pause", isPause);
            editor.commit();
        }
    }

    /**
     * Stored time less the wall-clock time since the last save, clamped at zero; e.g. 30000 saved
     * 12000 ms ago gives 18000, and saved 40000 ms ago gives 0. A clock set backwards leaves the
     * stored value unchanged.
     */
    public long getSaveTime(){
        if(preferences != null) {
            long time = preferences.getLong("time", 0);
            long times = preferences.getLong("last_time", 0);

            long cur_times = System.currentTimeMillis(); // current millis

            long rtn_time = cur_times - times;
            if (rtn_time > 0) {
                time = time - rtn_time;
                if (time < 0) {
                    time = 0;
                }
            }

            if (time < 0) {
                time = 0;
            }
            return time;
        } else {
            return 0;
        }
    }

    /**
     * Raw stored time without the elapsed-time reduction, as a paused timer needs.
     */
    public long getPauseTime(){
        if(preferences != null) {
            return preferences.getLong("time", 0);
        } else {
            return 0;
        }
    }

    public float getTotal_second(){
        if(preferences != null){
            return preferences.getFloat("total_second", 0);
        } else {
            return 0;
        }
    }

}
