package com.solrivo.learnabc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrivo.learnabc.view.activities.MainActivity;
import com.solrivo.learnabc.welcome.ui.fragments.WelcomeFragment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, as the README's start command runs it: MainActivity is
 * launched as Android would, the loader fills the audio store from the file store stand-in, and
 * the welcome screen is printed and saved as target/welcome.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.serveFiles(AppHost.FILES);
        AppHost.reset();
        final MainActivity activity = AppHost.launch();
        AppHost.runUntil(() -> AppHost.screen(activity) instanceof WelcomeFragment);
        AppHost.run(3000);

        final View decor = activity.getWindow().getDecorView();
        System.out.println("Welcome screen:");
        print(decor, "  ");
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/welcome.png");
    }

    /** Prints each shown view that has an id of the app, with its text where it has one. */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            final String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
