/*
 * Shows one switch for push notifications and saves its state as the "IsOk" preference. createView
 * finds the row, the switch and a thumb image. initViews sets the switch from "IsOk" and places
 * the thumb from Tools.isNeedPush, and only after that does setListeners attach ToggleListener, so
 * the first setChecked neither writes the preference nor animates. Clicking the row or the thumb
 * flips the switch, and ToggleListener saves the new state and slides the thumb to the matching
 * side.
 */
package com.zalveno.sdfy.user.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zalveno.sdfy.R;
import com.zalveno.sdfy.common.activity.SuperActionBarActivity;
import com.zalveno.sdfy.common.util.DisplayUtils;
import com.zalveno.sdfy.common.util.SharedPreferencesTool;
import com.zalveno.sdfy.common.util.Tools;

/**
 *
 * Description: 推送通知
 * */
public class NotificationSettingsActivity extends SuperActionBarActivity {

    /**
     * The whole settings row; a click anywhere on it toggles the switch.
     */
    private RelativeLayout layout_Notification;

    private ToggleButton toggle_Notification;

    /**
     * Image drawn as the switch thumb; its side of the switch shows on or off.
     */
    private ImageButton toggleButton_Notification;

    @Override
    public int getLayoutId() {
        return R.layout.notificationsettings;
    }

    @Override
    public void createView(int layoutId) {
        super.createView(layoutId);
        title.setText(R.string.notification);
        layout_Notification = (RelativeLayout) findViewById(R.id.layout_notification);
        toggle_Notification = (ToggleButton) findViewById(R.id.toggle_notification);
        toggleButton_Notification = (ImageButton) findViewById(R.id.toggleButton_notification);
        initViews();
        setListeners();

    }

    private void setListeners() {
        toggle_Notification.setOnCheckedChangeListener(new ToggleListener(this,
                getString(R.string.notification), toggle_Notification, toggleButton_Notification));
        // One listener is shared by the row and the thumb. toggle() flips the checked state, which
        // in turn fires ToggleListener.
        View.OnClickListener clickToToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle_Notification.toggle();
            }
        };
        toggleButton_Notification.setOnClickListener(clickToToggleListener);
        layout_Notification.setOnClickListener(clickToToggleListener);
    }

    private void initViews() {
        // The thumb's starting side comes from Tools.isNeedPush, while the checked state comes
        // from "IsOk" through isNotificationOn.
        boolean isNeed = Tools.isNeedPush(this);
        toggle_Notification.setChecked(isNotificationOn());
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) toggleButton_Notification
                .getLayoutParams();
        // When on, the thumb is anchored to the switch's left edge, uses the on image and the
        // switch text is pushed right. When off, it is anchored to the right edge, uses the off
        // image and the text sits left.
        if (isNeed) {
            rl.addRule(RelativeLayout.ALIGN_RIGHT, -1);
            rl.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_notification);
            toggleButton_Notification.setLayoutParams(rl);
            toggleButton_Notification.setImageResource(R.drawable.progress_thumb_selector);
            toggle_Notification.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        } else {
            rl.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_notification);
            rl.addRule(RelativeLayout.ALIGN_LEFT, -1);
            toggleButton_Notification.setLayoutParams(rl);
            toggleButton_Notification.setImageResource(R.drawable.progress_thumb_off_selector);
            toggle_Notification.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    private boolean isNotificationOn() {
        SharedPreferences sp = SharedPreferencesTool.getSharedPreferences(this);
        // Defaults to false, so the switch starts off until the user has changed it once.
        return sp.getBoolean("IsOk", false);
    }

    /**
     * Saves each change and moves the thumb; the one instance built in setListeners serves the
     * single switch on this screen.
     */
    public class ToggleListener implements CompoundButton.OnCheckedChangeListener {
        private Context context;
        private String settingName;
        private ToggleButton toggle;
        private ImageButton toggle_Button;

        public ToggleListener(Context context, String settingName, ToggleButton toggle,
                ImageButton toggle_Button) {
            this.context = context;
            this.settingName = settingName;
            this.toggle = toggle;
            this.toggle_Button = toggle_Button;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Writes and commits on every change, before any view update.
            SharedPreferencesTool.getEditor(NotificationSettingsActivity.this).putBoolean("IsOk",
                    isChecked);
            SharedPreferencesTool.getEditor(NotificationSettingsActivity.this).commit();
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) toggle_Button.getLayoutParams();
            if (isChecked) {
                rl.addRule(RelativeLayout.ALIGN_RIGHT, -1);
                // The anchor to R.id.toggle_notification is added only when settingName equals the
                // notification title, which is the name passed in setListeners.
                if (getString(R.string.notification).equals(settingName)) {
                    rl.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_notification);
                }
                toggle_Button.setLayoutParams(rl);
                toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
                toggle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // Starts the thumb 40dp right of its new place and slides it to zero offset over
                // 200 ms; the off branch starts it 40dp left instead.
                TranslateAnimation animation = new TranslateAnimation(
                        DisplayUtils.dip2px(context, 40), 0, 0, 0);
                animation.setDuration(200);
                toggle_Button.startAnimation(animation);
            } else {
                if (getString(R.string.notification).equals(settingName)) {
                    rl.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_notification);
                }
                rl.addRule(RelativeLayout.ALIGN_LEFT, -1);
                toggle_Button.setLayoutParams(rl);
                toggle_Button.setImageResource(R.drawable.progress_thumb_off_selector);
                toggle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                TranslateAnimation animation = new TranslateAnimation(
                        DisplayUtils.dip2px(context, -40), 0, 0, 0);
                animation.setDuration(200);
                toggle_Button.startAnimation(animation);
            }
        }

    }
}
