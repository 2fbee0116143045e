/*
 * Resolves the launcher activity through the package manager, so the manifest's launcher entry is
 * what gets started rather than a class named in the test. After setup and idle, the server
 * address is printed, followed by the bubble labels read from each bubble's first child and the
 * flags' content descriptions. The main looper is then run for four seconds and the whole window
 * is drawn into a bitmap, which is saved as a PNG.
 */
package com.factory.drava_papuk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.factory.drava_papuk.Activities.Home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -B test -Dtest=StartApp`. Starts the replacement server, points the app at it
 * and launches the app's launcher screen as Android would, then prints the home screen's words
 * and draws it to target/home.png. Left out of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher activity must exist, otherwise the test stops here.
        assertEquals(1, found.size());
        // The resolved entry's package and class name make the intent explicit, as a launcher
        // would.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // setup runs the create, start and resume steps, so the home screen is on screen with the
        // launcher intent as its intent.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        idle();

        System.out.println("Server: " + base);
        ViewGroup holder = home.findViewById(R.id.buttons_holder);
        StringBuilder bubbles = new StringBuilder("Bubbles:");
        for (int i = 0; i < holder.getChildCount(); i++) {
            // The first child of each bubble is its TextView label.
            bubbles.append(" [").append(((TextView) ((ViewGroup) holder.getChildAt(i)).getChildAt(0)).getText()).append(']');
        }
        System.out.println(bubbles);
        StringBuilder flags = new StringBuilder("Flags:");
        for (int id : new int[] {R.id.cro_image, R.id.gb_image, R.id.de_image, R.id.hu_image}) {
            // The four flags are identified by their content descriptions.
            flags.append(' ').append(home.findViewById(id).getContentDescription());
        }
        System.out.println(flags);

        // the bubbles grow in within 3.5 s of the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size, so the screen must already be laid out,
        // which setup and idle ensure.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are only drawn because the class runs in the NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
