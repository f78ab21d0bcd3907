/*
 * Launches the app under Robolectric on a 360×640 dp screen and follows its first-run path. The
 * welcome screen opens the update-info screen, and clicking that screen's start button opens the
 * main screen. Once the main screen's background loading has settled, the visible texts of both
 * screens are printed. The main window is then drawn into a PNG file.
 */
package cn.midevo.gamevideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as the README says (not part of the test run): the stub content server, then
 * the app from its launcher activity, through its own navigation to the main screen; prints the
 * texts that screen shows and saves a PNG of it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Static state is reset before anything starts, so the app sees a fresh process.
        AppTestSupport.resetApp();
        AppTestSupport.server();
        WelcomeActivity welcome = AppTestSupport.launch(null);
        // next() fails unless the welcome screen's next start is the update-info screen.
        Activity next = AppTestSupport.next(welcome, UpdateInfoActivity.class);
        System.out.println("== " + next.getClass().getSimpleName());
        printTexts(next.getWindow().getDecorView());
        next.findViewById(R.id.btnUpdateInfoStart).performClick();
        MainActivity main = AppTestSupport.next(next, MainActivity.class);
        AppTestSupport.waitFor("the recommend tab", () -> main.findViewById(R.id.tvRecommendLiveTitle) != null);
        // 1 stands for the heartbeat task, which never finishes, so waiting for zero active tasks
        // would time out.
        AppTestSupport.settle(1);
        System.out.println("== " + main.getClass().getSimpleName());
        View decor = main.getWindow().getDecorView();
        printTexts(decor);
        // The decor has been laid out by now. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // The target directory must already exist, or the stream constructor throws.
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
