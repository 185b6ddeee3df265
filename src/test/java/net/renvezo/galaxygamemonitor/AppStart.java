/*
 * Renders the app's two screens under Robolectric at the configured screen size and saves each as
 * a text view tree and a PNG. start opens MainActivity, clicks its license-documents button, and
 * builds the next activity from the intent that click started. write dumps each activity's decor
 * view through the recursive dump and then draws it into a bitmap. main runs the same test through
 * JUnitCore without a build tool.
 */
package net.renvezo.galaxygamemonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric: launches MainActivity, opens the license documents through
 * its own button, and writes each screen's view tree (target/app/*.txt) and image
 * (target/app/*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {
    public static void main(String[] args) {
        JUnitCore.main(AppStart.class.getName());
    }

    @Test
    public void start() throws IOException {
        File out = new File("target/app");
        out.mkdirs();
        // setup takes the activity through create, start and resume, so its views are laid out
        // before they are dumped and drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        write(main, new File(out, "main-activity"));
        main.findViewById(R.id.license_documents).performClick();
        // Robolectric records a started activity instead of launching it, so the intent from the
        // click is taken from the shadow and built here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        write(Robolectric.buildActivity(LicenseDocumentsActivity.class, intent).setup().get(),
                new File(out, "license-documents"));
    }

    private static void write(Activity activity, File base) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        dump(root, 0, tree);
        Files.write(new File(base.getPath() + ".txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        // createBitmap rejects a zero size, so each side is kept at least 1 pixel for a view that
        // was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(base.getPath() + ".png")) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println(tree);
        System.out.println("wrote " + base + ".txt and " + base + ".png");
    }

    private static void dump(View view, int depth, StringBuilder out) {
        // A gone view and its whole subtree are left out; invisible views are still listed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Each line is indented two spaces per level, followed by the class name, the id's entry
        // name, the text, the checked state and a disabled marker where they apply.
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // ids made at run time have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.widget.Checkable) {
            out.append(((android.widget.Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (!view.isEnabled()) {
            out.append(" (disabled)");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
