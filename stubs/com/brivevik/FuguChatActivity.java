// Stand-in for the Fugu support-chat SDK, for this app: the chat screen, a title bar with the label
// and the chat user's name and e-mail.
package com.brivevik;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FuguChatActivity extends Activity {

    static final String EXTRA_LABEL = "fugu_label";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FuguConfig config = FuguConfig.getInstance();
        String label = getIntent().getStringExtra(EXTRA_LABEL);
        setTitle(label);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        bar.setBackgroundColor(Color.parseColor(config.getColorConfig().getActionBarBg()));
        if (config.getHomeUpIndicatorDrawableId() != 0) {
            ImageView up = new ImageView(this);
            up.setImageResource(config.getHomeUpIndicatorDrawableId());
            up.setPadding(0, 0, padding, 0);
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            bar.addView(up);
        }
        TextView title = new TextView(this);
        title.setText(label);
        title.setTextSize(20);
        title.setTextColor(Color.parseColor(config.getColorConfig().getActionBarText()));
        bar.addView(title);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        CaptureUserData user = config.getUserData();
        if (user != null) {
            root.addView(line(user.getFullName(), padding));
            root.addView(line(user.getEmail(), padding));
        }
        setContentView(root);
    }

    private TextView line(String text, int padding) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(padding, padding / 2, padding, 0);
        return view;
    }
}
