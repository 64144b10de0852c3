package com.cymeza.game.sdk.view.gameFloat;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;

/**
 * The float button (悬浮球) over the game's screen, shown after login when the server's
 * suspenSwitch allows it. Tapping it opens the user centre, FloatDialog.
 */
public class FloatPresentImpl {

    private static FloatPresentImpl instance;

    private TextView floatButton;

    public static synchronized FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    /**
     * Adds the button to the activity's content view, at the left edge. A button already showing
     * on this activity is kept, so a second login does not add another; one left on an earlier
     * activity is removed.
     */
    public void showFloatBtn(final Activity activity) {
        if (floatButton != null && floatButton.getContext() == activity) {
            return;
        }
        destroyFloat();
        FrameLayout content = activity.findViewById(android.R.id.content);
        floatButton = new TextView(activity);
        floatButton.setText(activity.getResources().getString(GameGetIDUtils.getStringId(activity, "game_float_user_centre")));
        floatButton.setTextColor(Color.WHITE);
        floatButton.setTextSize(12);
        floatButton.setGravity(Gravity.CENTER);
        floatButton.setBackgroundResource(GameGetIDUtils.getDrawableId(activity, "game_float_btn"));
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        floatButton.setPadding(padding, padding, padding, padding);
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClick.isClickAllowed(null, v)) {
                    return;
                }
                new FloatDialog(activity)
                        .builder()
                        .show();
            }
        });
        content.addView(floatButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    /**
     * Removes the button; nothing happens when none is showing.
     */
    public void destroyFloat() {
        if (floatButton == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) floatButton.getParent();
        if (parent != null) {
            parent.removeView(floatButton);
        }
        floatButton = null;
    }
}
