package cl.altaro;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the stub back end, opens the app from its launcher
 * activity as a user would, lets it run its own flow until it settles, then prints the screen
 * showing with its texts and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("back end: " + AppRunner.backEnd().baseUrl());
        Activity screen = AppRunner.settle(AppRunner.launch());
        File png = new File("target/screen.png");
        AppRunner.savePng(screen, png);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println(AppRunner.texts(screen));
        System.out.println("saved: " + png.getAbsolutePath());
    }
}
