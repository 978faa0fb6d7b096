package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start (README): launches Phrasebook by its launcher intent, prints the home screen and saves a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startShowsHomeWithScenarios() throws Exception {
        Phrasebook home = AppStart.home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        List<String> menu = AppStart.texts(home.findViewById(R.id.page1_fragment));

        // Printed before the checks, so the output shows even when one of them fails.
        System.out.println("Title: " + toolbar.getTitle());
        System.out.println("Tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        System.out.println("Home: " + menu);

        View window = home.getWindow().getDecorView();
        // At w360dp-h640dp-xhdpi (2 px per dp), the display is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only under GraphicsMode NATIVE; otherwise the PNG comes out blank.
        window.draw(new Canvas(bitmap));
        // Relative path, resolved against the test run's working directory.
        File png = new File("target/start/home.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        assertEquals("Indonesian", toolbar.getTitle().toString());
        assertEquals("Phrases", tabs.getTabAt(0).getText().toString());
        assertEquals("Favourites", tabs.getTabAt(1).getText().toString());
        assertTrue(menu.containsAll(List.of("Basics", "Hotel", "Emergency")));
    }
}
