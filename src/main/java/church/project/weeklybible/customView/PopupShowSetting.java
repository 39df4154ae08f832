/*
 * Shows a bottom-anchored dialog without dimming, where the user picks a reading text size with a
 * seek bar. onCreate reads the starting size from the delegate and shows it in a label. The label
 * follows the thumb as it moves, and the delegate hears the final size only when the touch ends.
 */
package church.project.weeklybible.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import church.project.weeklybible.R;

public class PopupShowSetting extends Dialog implements SeekBar.OnSeekBarChangeListener{

    private ViewGroup layoutController;
    Context context;
    SeekBar sbTextSize;
    TextView txtTextSize;
    PopupSettingDelegate delegate;
    public PopupShowSetting(Context context, ViewGroup layoutController, PopupSettingDelegate delegate) {
        super(context);
        this.context = context;
        this.layoutController = layoutController;
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_show_setting);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.gravity = Gravity.BOTTOM;
        // Raises the dialog off the bottom edge by the controller layout's declared height plus 50
        // pixels, so it sits above that bar instead of covering it.
        wmlp.y = layoutController.getLayoutParams().height + 50;
        // Clears the dim flag so the text behind stays fully visible while sizes are tried.
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(wmlp);
        int textSize = delegate.getSettingTextSize();
        txtTextSize = (TextView) findViewById(R.id.txtTextSize);
        txtTextSize.setText(textSize+"");
        sbTextSize = (SeekBar) findViewById(R.id.sbTextSize);
        sbTextSize.setOnSeekBarChangeListener(this);
        // Seek bar progress is offset by 10 from the text size
        sbTextSize.setMax(40);
        // Progress 0 to 40 covers sizes 10 to 50, so a stored size of 18 starts the thumb at
        // progress 8.
        sbTextSize.setProgress(textSize - 10);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label changes here. The delegate is told once, when the drag stops, so the text
        // is refreshed once per gesture.
        txtTextSize.setText(seekBar.getProgress() + 10 +"");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        txtTextSize.setText(seekBar.getProgress() + 10 +"");
        delegate.refreshTextAfterChangeTextSize(seekBar.getProgress() + 10);
    }

    public interface PopupSettingDelegate{
        void refreshTextAfterChangeTextSize(int textSize);
        int getSettingTextSize();
    }
}
