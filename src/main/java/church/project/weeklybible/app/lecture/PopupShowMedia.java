/*
 * Shows an audio control dialog anchored at the bottom of the screen, with play/pause, previous,
 * next and a seek bar with elapsed and total time. The delegate supplies the audio URL and moves
 * to other lectures. refreshMedia takes whether the new lecture has audio and then restarts or
 * resets playback. onCreate creates the static MediaPlayer, so the other methods rely on it having
 * run. While audio plays, a handler redraws progress every 100 ms and a phone-call listener
 * service runs; pausing stops both.
 */
package church.project.weeklybible.app.lecture;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import church.project.weeklybible.R;
import church.project.weeklybible.services.PhoneCallListennerService;
import church.project.weeklybible.utils.Utilities;

import java.io.IOException;

import org.json.JSONException;

public class PopupShowMedia extends Dialog implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener{
    private static final String ROOT_CHAPTER_MEDIA_URL = "http://kinhthanh.cdnvn.com/Audio/";

    private ViewGroup parentView;
    private TextView txtVersionTitle;
    private SeekBar songProgressBar;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;
    public ImageButton iBtnNext, iBtnPlay, iBtnPrevious;
    private Context context;
    private PlayMediaTask myAudioTask;
    /**
     * This handler belongs to the thread that builds the dialog. The progress runnable is posted
     * and removed through it.
     */
    private Handler mHandler = new Handler();
    private Intent serviceIntent;
    /**
     * The player is static, so all instances of this dialog share one player, and each onCreate
     * replaces it with a new one.
     */
    public static MediaPlayer mp;
    /**
     * Stays true until audio has been prepared. Play uses it to choose between loading the URL and
     * resuming.
     */
    public boolean isFirstPlay = true;
    /**
     * Set when a track ends and cleared on each start. refreshMedia uses it to play the next
     * lecture automatically after the previous one finishes.
     */
    public boolean isComplete = false;
    private PopupShowMediaDelegate delegate;

    public PopupShowMedia(Context context, ViewGroup viewGroup, PopupShowMediaDelegate delegate) {
        super(context);
        this.context = context;
        this.parentView = viewGroup;
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LOG_APP", "POPUP onCreate...");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_show_media_control);
        initView();
        setEventListenner();
        serviceIntent = new Intent(context, PhoneCallListennerService.class);
        getChapterAddress();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
    }

    void initView(){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Raises the dialog from the bottom by the height in the parent view's layout params. The
        // flag change below turns off dimming, so the screen behind stays visible.
        lp.y = parentView.getLayoutParams().height;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(lp);
        // Version title
        txtVersionTitle = (TextView)findViewById(R.id.txtVersionTitle);
        // Media player control
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        songTotalDurationLabel.setText("00:00");
        songCurrentDurationLabel.setText("00:00");
        iBtnPrevious = (ImageButton) findViewById(R.id.iBtnPrevious);
        iBtnPlay = (ImageButton) findViewById(R.id.iBtnPlay);
        iBtnNext = (ImageButton) findViewById(R.id.iBtnNext);
    }

    void setEventListenner(){
        songProgressBar.setOnSeekBarChangeListener(this);
        songProgressBar.setProgress(0);
        songProgressBar.setMax(100);
        iBtnPlay.setOnClickListener(this);
        iBtnPrevious.setOnClickListener(this);
        iBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Next and Previous only ask the delegate to move. A JSONException from the delegate
            // is printed and not shown to the user.
            case R.id.iBtnNext:{
                try {
                    delegate.onClickMediaNextButton();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getChapterAddress();
                break;
            }
            case R.id.iBtnPlay:{
                if (mp.isPlaying() == true){
                    mp.pause();
                    // Pausing stops progress updates and the call-listener service; resuming below
                    // starts both again.
                    stopUpdateProgressBar();
                    iBtnPlay.setImageResource(R.mipmap.ic_media_play);
                    context.stopService(serviceIntent);
                }
                else{
                    // The first press prepares the player synchronously from the delegate's URL.
                    // Later presses only resume from where pause left it. If the audio can't be
                    // loaded, the user is told and the next press tries again.
                    if(isFirstPlay == true){
                        mp.reset();
                        try {
                            mp.setDataSource(delegate.getAudioUrl());
                            mp.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Không tải được audio.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        isFirstPlay = false;
                    }
                    mp.start();
                    updateProgressBar();
                    isComplete = false;
                    Log.d("LOG_APP", "chapter Url: " + delegate.getAudioUrl());
                    iBtnPlay.setImageResource(R.mipmap.ic_media_pause);
                    // Start service call listennerService
                    if(!Utilities.isServiceRunning(PhoneCallListennerService.class, context)){
                        context.startService(serviceIntent);
                    }
                }
                break;
            }
            case R.id.iBtnPrevious:{
                try {
                    delegate.onClickMediaPreviousButton();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getChapterAddress();
                break;
            }
            default:{
                break;
            }
        }
    }

    public static void buttonEffect(View button){
        // This colour filter is laid over the button's background while the button is held down,
        // and removed on release.
        final int FILTER_EFFECT = 0xE0F47521;
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        v.getBackground().setColorFilter(FILTER_EFFECT, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Returning false lets the view handle the touch as usual, so clicks still fire.
                return false;
            }
        });
    }

    /**
     * Clears the seek bar and time labels, then loads and starts the delegate's audio URL in a
     * background task. If an earlier task is still running, it is cancelled first so that only the
     * newest load is tracked.
     */
    public void playSong(){
        iBtnPlay.setImageResource(R.mipmap.ic_media_pause);
        getChapterAddress();
        // Stop then reset seekbar and textview duration
        if(mp.isPlaying()){
            stopUpdateProgressBar();
        }
        songProgressBar.setProgress(0);
        songCurrentDurationLabel.setText("00:00");
        songTotalDurationLabel.setText("00:00");
        // Cancel old task if it is running
        if(myAudioTask != null && myAudioTask.getStatus() == AsyncTask.Status.RUNNING){
            myAudioTask.cancel(true);
        }
        // Prepare and play audio in background
        myAudioTask = new PlayMediaTask();
        myAudioTask.execute();
        isComplete = false;
        // Start service call listennerService
        if(!Utilities.isServiceRunning(PhoneCallListennerService.class, context)){
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("LOG_APP", "onComplete ...");
        stopUpdateProgressBar();
        isComplete = true;
        try {
            delegate.onClickMediaNextButton();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("LOG_APP", "onStartTrackingTouch ...");
        stopUpdateProgressBar();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the bar's position, out of the max of 100 set in setEventListenner, and the track
        // length into a time, then seeks there. It then restarts the updates that stopped when the
        // drag began.
        int totalDuration = mp.getDuration();
        int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain second
        mp.seekTo(currentPosition);
        updateProgressBar();
    }

    private void stopUpdateProgressBar(){
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Re-posts itself every 100 ms until stopUpdateProgressBar removes it, so each start of
     * playback needs a matching stop or the labels keep refreshing.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();
            // Displaying Total Duration time
            songTotalDurationLabel.setText("" + Utilities.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText("" + Utilities.milliSecondsToTimer(currentDuration));
            // Updating progress bar
            int progress = (int) (Utilities.getProgressPercentage(currentDuration, totalDuration));
            songProgressBar.setProgress(progress);
            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Pauses rather than resets the player and zeroes the visible progress. The player keeps its
     * loaded audio, and this method does not change isFirstPlay.
     */
    public void resetMediaController(){
        if(mp != null){
            if(mp.isPlaying()){
                mp.pause();
                stopUpdateProgressBar();
                iBtnPlay.setImageResource(R.mipmap.ic_media_play);
                context.stopService(serviceIntent);
            }
            songProgressBar.setProgress(0);
            songTotalDurationLabel.setText("00:00");
            songCurrentDurationLabel.setText("00:00");
            getChapterAddress();
            Log.d("LOG_APP", "reset media...");
        }
    }

    /**
     * Stops the player and progress updates only if audio is playing. The call-listener service is
     * stopped whenever it is running, even if nothing was playing.
     */
    public void stopChapterAudio(){
        if(mp != null){
            if(mp.isPlaying()){
                stopUpdateProgressBar();
                mp.stop();
            }
            if(Utilities.isServiceRunning(PhoneCallListennerService.class, context)){
                context.stopService(serviceIntent);
            }
        }
    }

    /**
     * When there is audio, the new lecture starts if the old one was playing or had just finished;
     * otherwise the controls are reset and wait for Play. When there is no audio, the controls are
     * reset and the user is told.
     */
    public void refreshMedia(boolean hasAudio){
        if(mp != null){
            if(hasAudio){
                if(mp.isPlaying()){
                    // Current lecture is playing
                    playSong();
                }
                else if(isComplete){
                    playSong();
                }
                else{
                    resetMediaController();
                    // The next Play press loads the new lecture's audio.
                    isFirstPlay = true;
                }
            }
            else{
                resetMediaController();
                Toast.makeText(context, "Đoạn Kinh Thánh không hỗ trợ audio.", Toast.LENGTH_SHORT).show();
                isFirstPlay = true;
            }
        }
    }

    /**
     * Runs reset, setDataSource and prepare off the UI thread, since prepare blocks until the
     * stream is ready. On an error the Play button is shown again, the user is told, and the next
     * Play press loads the audio again.
     */
    class PlayMediaTask extends AsyncTask<Void, Void, Void>{
        private boolean isFailed = false;

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread. prepare blocks until the stream is ready. updateProgressBar
            // only posts to the handler, so the label and bar updates run on the handler's thread.
            try {
                mp.reset();
                mp.setDataSource(delegate.getAudioUrl());
                mp.prepare();
                mp.start();
                updateProgressBar();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                isFailed = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                isFailed = true;
            } catch (IOException e) {
                e.printStackTrace();
                isFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread, so the button and toast changes are made here.
            if (isFailed) {
                iBtnPlay.setImageResource(R.mipmap.ic_media_play);
                isFirstPlay = true;
                Toast.makeText(context, "Không tải được audio.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getChapterAddress(){

    }

    /**
     * The owner of the dialog implements this. Next and Previous move to another lecture, and
     * getAudioUrl gives the URL the player loads on each first play or playSong.
     */
    public interface PopupShowMediaDelegate{
        void onClickMediaPreviousButton() throws JSONException;

        void onClickMediaNextButton() throws JSONException;

        String getAudioUrl();
    }
}
