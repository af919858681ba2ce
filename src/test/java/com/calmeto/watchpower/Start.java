package com.calmeto.watchpower;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import bleapp.volfw.watchpower.R;

/**
 * The start command (mvn -B test -Dtest=Start): runs the app under Robolectric beside the
 * inverter stand-in, taps the inverter as a user does, lets it read, and saves one picture of
 * the window for each tab in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void run() throws Exception {
        Phone phone = new Phone(true).connected();
        File dir = new File("target/screens");
        dir.mkdirs();
        int[] tabs = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
        String[] names = {"devices", "monitoring", "settings", "datalog"};
        for (int i = 0; i < tabs.length; i++) {
            phone.view(tabs[i]).performClick();
            Phone.run(600);
            View window = phone.activity.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File file = new File(dir, (i + 1) + "-" + names[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file.getAbsolutePath());
        }
    }
}
