// Stand-in for the Helpshift cocos2d-x bridge: showFAQs opens a plain FAQ screen (a full-screen Dialog with the
// word "FAQ" and a Close button) over the engine's activity (no Helpshift server is reachable here).
package com.helpshift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HelpshiftBridge {
    private static final String TAG = "Helpshift";

    static Dialog faqDialog;

    public static void showFAQs() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) Cocos2dxActivity.getContext();
                if (activity == null) {
                    Log.e(TAG, "showFAQs: no activity to show the FAQ screen over");
                    return;
                }
                if (faqDialog != null && faqDialog.isShowing())
                    return;
                // The screen shows only a title and a Close button, with no FAQ content, unlike
                // Helpshift's FAQ screen, which lists the app's FAQs.
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                TextView title = new TextView(activity);
                title.setText("FAQ");
                title.setTextSize(24);
                Button close = new Button(activity);
                close.setText("Close");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                layout.addView(title);
                layout.addView(close);
                dialog.setContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (faqDialog == dialog)
                            faqDialog = null;
                    }
                });
                faqDialog = dialog;
                dialog.show();
            }
        });
    }
}
