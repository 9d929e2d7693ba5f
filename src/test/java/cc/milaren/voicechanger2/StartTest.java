/*
 * Walks the launch path in one test: SplashActivity built from a launcher intent, the consent
 * screen it starts on a first run, and MainActivity after agree is tapped. Each screen is built
 * from the intent the previous one started, so the chain holds only if every screen starts exactly
 * the next one. show lets pending timers run, prints the shown texts and draws the window into a
 * PNG. That drawing relies on the native graphics mode set on the class.
 */
package cc.milaren.voicechanger2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.milaren.voicechanger.R;
import cc.milaren.voicechanger2.UI.activity.MainActivity;
import cc.milaren.voicechanger2.UI.activity.PolicyRequestActivity;
import cc.milaren.voicechanger2.UI.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a device runs it from the launcher: MyApplication, Splash, the consent screen
 * on a first run, and Home after "agree". Prints each screen's activity and visible texts and saves a
 * screenshot of each under target/screens. Run alone with: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherLeadsThroughConsentToHome() throws IOException {
        TestMedia.install();
        // The class name is set against the app's package, the same component a launcher tap
        // resolves to.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cc.milaren.voicechanger", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash, "1-splash");

        // Splash must have started the consent screen during the four seconds that show idled.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PolicyRequestActivity.class.getName(), next.getComponent().getClassName());
        Activity consent = Robolectric.buildActivity(PolicyRequestActivity.class, next).setup().get();
        show(consent, "2-consent");

        consent.findViewById(R.id.btn_agree).performClick();
        next = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> texts = show(home, "3-home");
        assertTrue(texts.contains("Voice Changer"));
    }

    private static List<String> show(Activity activity, String name) throws IOException {
        // Runs four seconds of main-looper time, so delayed posts such as the splash hand-off fire
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + ": " + texts);
        // The decor view has its laid-out size after setup; drawing it into an ARGB_8888 bitmap
        // gives the screenshot saved as target/screens/<name>.png.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks every ancestor, so a hidden subtree is skipped whole; texts are
        // collected depth-first and empty ones are left out.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
