/*
 * Starts the app under Robolectric through TestHost, prints the launched activity, the views under
 * its content frame and the version, and passes only when the activity is still running and is the
 * instance held in this_class.
 */
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.cywjavalib.CYWUtil;
import com.bradaza.cywjavalib.TestHost;
import com.calnolin.rsvideopoker.CalnoLinVideoPoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Starts the app as Android would (its providers, then the launcher activity) and prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        CalnoLinVideoPoker activity = TestHost.start();
        System.out.println("Started: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : " (running)"));
        // android.R.id.content is the frame that holds the activity's content view, so the printed
        // tree begins there.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        System.out.println("Version: " + CYWUtil.GetVersionName() + " (code " + CYWUtil.GetVersionCode() + ")");
        // this_class is set in the activity's onCreate after super.onCreate, so this shows
        // onCreate got that far for this very instance.
        assertTrue(!activity.isFinishing() && CalnoLinVideoPoker.this_class == activity);
    }

    /**
     * Prints the view, then recurses into each child two spaces deeper, tagging any view that is
     * not VISIBLE as hidden.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
