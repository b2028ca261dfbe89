/*
 * Checks UiStyler.applySplashTheme through SplashActivity. A theme cached in prefs before setup
 * colours the status and name text, tints the progress bar and loads an image background from a
 * StubServer. Re-applying with a youtube background adds one tagged WebView child, and a color
 * background removes it and paints the background colour.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.vellenix.laucher.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    /**
     * Counts only direct children carrying the yt_dynamic_bg tag, which marks the YouTube
     * background view.
     */
    static int videos(ViewGroup root) {
        int n = 0;
        for (int i = 0; i < root.getChildCount(); i++) n += "yt_dynamic_bg".equals(root.getChildAt(i).getTag()) ? 1 : 0;
        return n;
    }

    @Test // the splash's cached theme: text colours, progress tint, image background; re-theming replaces YouTube/colour backgrounds
    public void splashTheme() throws Exception {
        StubServer server = StubServer.start();
        try {
            // org.json's parser accepts the unquoted keys and single-quoted values used here.
            JSONObject theme = new JSONObject("{colors:{primary:'#00FF00',background:'#123456',text:'#0000FF'},"
                    + "background:{type:image,value:'http://127.0.0.1:8080/files/img.png'}}");
            RuntimeEnvironment.getApplication().getSharedPreferences("launcher", 0).edit()
                    .putString("theme_json", theme.toString()).putString("app_name", "TV").commit();
            SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ViewGroup root = s.findViewById(R.id.rootSplash);
            assertEquals(0xFF0000FF, ((TextView) s.findViewById(R.id.txtStatusSplash)).getCurrentTextColor());
            assertEquals(0xFF0000FF, ((TextView) s.findViewById(R.id.txtNomeSplash)).getCurrentTextColor());
            // The tint is read by reflection from the mTintList field of the drawable's constant
            // state.
            Object tint = ReflectionHelpers.getField(((ProgressBar) s.findViewById(R.id.progressSplash))
                    .getIndeterminateDrawable().getConstantState(), "mTintList");
            assertEquals(0xFF00FF00, ((ColorStateList) tint).getDefaultColor());
            assertTrue(Wait.until(() -> root.getBackground() instanceof BitmapDrawable, 3000));
            theme.put("background", new JSONObject("{type:youtube,youtube_ids:['abc']}"));
            UiStyler.applySplashTheme(s, root, theme, s.apiManager);
            // Applied twice with the same theme, yet only one video view exists, so a re-apply
            // replaces the view instead of stacking another.
            UiStyler.applySplashTheme(s, root, theme, s.apiManager);
            assertEquals(1, videos(root));
            // The video view is expected at child index 0, with HTML that embeds the given id.
            assertTrue(shadowOf((WebView) root.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("embed/abc"));
            theme.put("background", new JSONObject("{type:color}"));
            UiStyler.applySplashTheme(s, root, theme, s.apiManager);
            assertEquals(0, videos(root));
            // The color type takes colors.background from the same theme object.
            assertEquals(0xFF123456, ((ColorDrawable) root.getBackground()).getColor());
        } finally {
            // The server belongs to this test alone, so it is stopped even when an assertion
            // fails.
            server.stop();
        }
    }
}
