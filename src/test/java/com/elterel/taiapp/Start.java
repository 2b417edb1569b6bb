/*
 * Calls follow repeatedly until it returns null and reports the last activity it reached. print
 * walks the view tree depth first, printing non-empty texts and skipping hidden subtrees. save
 * draws the view into an ARGB_8888 bitmap of the view's own size and writes it as a PNG file. The
 * latest dialog is printed and saved only while it is still showing.
 */
package com.elterel.taiapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: Robolectric hosts the app. It launches SplashActivity against the stub reward server,
 * follows the activities the app opens, then prints the screen it settles on and saves it as
 * target/start.png (and target/start-dialog.png when a dialog is up).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends TestHost {
    @Test
    public void start() throws IOException {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.settle();
        // The loop ends when follow finds no further activity, and activity keeps the last one
        // reached.
        for (Activity next = TestHost.follow(activity); next != null; next = TestHost.follow(next)) {
            activity = next;
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), "target/start.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only a showing one is reported.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "target/start-dialog.png");
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so the method returns before visiting children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    private static void save(View view, String path) throws IOException {
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
