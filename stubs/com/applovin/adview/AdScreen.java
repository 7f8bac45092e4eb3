// Stand-in helper for the AppLovin SDK's ad display: the plain placeholder ad screen, a full-screen
// dialog with the word "Ad" and a Close button (no AppLovin server is reachable here).
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdScreen
{
    private AdScreen() {}

    static Dialog show(Context context)
    {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView word = new TextView(context);
        word.setText("Ad");
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(word);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
