package church.project.weeklybible.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import church.project.weeklybible.app.lecture.PopupShowMedia;

import java.lang.ref.WeakReference;

/**
 * Pauses PopupShowMedia.mp while the phone rings or a call is active, and starts it again when the
 * phone goes idle, if it was this listener that paused it.
 */
public class  PhoneCallListennerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final String SERVICE_ACTION = "church.project.hymns.service.action.PHONE_CALL_LISTENNER";

    TelephonyManager mgr;
    PhoneStateListener phoneStateListener;
    WeakReference<MediaPlayer> mediaReference;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("android", "PhoneCall Service onCreate ...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("android", "PhoneCall Service startCommand ...");
        // A listener from an earlier start command is unregistered before it is replaced.
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mediaReference = new WeakReference<MediaPlayer>(PopupShowMedia.mp);
        phoneStateListener = new PhoneStateListener() {

            // The player is read once, when the listener is created on each start command. A
            // player assigned to PopupShowMedia.mp later is not seen.
            MediaPlayer mp = mediaReference.get();
            boolean isPausedByCall = false;

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                if(state ==TelephonyManager.CALL_STATE_RINGING){
                    //nhận tín hiệu đang có 1 cuộc gọi đến
                    if(mp != null && mp.isPlaying()){
                        mp.pause();
                        isPausedByCall = true;
                    }
                }else if (state == TelephonyManager.CALL_STATE_IDLE){
                    //chú ý:điện thoại ở trạng thái rảnh rỗi , chưa nhấc máy
                    // The idle state is also reported as soon as the listener is registered, so
                    // the player is started only if a call paused it.
                    if(mp != null && isPausedByCall){
                        mp.start();
                        isPausedByCall = false;
                    }
                }
                else if(state == TelephonyManager.CALL_STATE_OFFHOOK)
                {//chú ý: Trạng thái off hook cho biết máy chủ đang ở trong 1cuộc gọi
                    //( đang gọi or đã được gọi)
                    if(mp!= null && mp.isPlaying()){
                        mp.pause();
                        isPausedByCall = true;
                    }
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr!= null ){
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // The default Service return value lets the system recreate the service after it is
        // killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("android", "PhoneCall Service Destroy ...");
        mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr!= null ){
            // LISTEN_NONE unregisters the listener so call events stop once the service is
            // destroyed.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
