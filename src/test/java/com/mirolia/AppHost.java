package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirolia.activities.IndexCoverActivity;
import com.mirolia.activities.MainActivityNew;
import com.mirolia.widget.AdvertView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host here: starts the launcher activity through KitchenApp against the stand-in server, goes
 * through the guide pages to the home tab, prints the texts it shows and saves a PNG of it (target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestBase {

    /** First start: the guide pages, then the last one opens the home screen with the home tab loaded. */
    public static MainActivityNew start() {
        IndexCoverActivity cover = Robolectric.buildActivity(IndexCoverActivity.class).setup().get();
        ViewPager guide = (ViewPager) cover.findViewById(R.id.viewPager);
        int last = guide.getAdapter().getCount() - 1;
        guide.setCurrentItem(last, false);
        settle(100);
        for (int i = 0; i < guide.getChildCount(); i++) {
            View page = guide.getChildAt(i).findViewById(R.id.iv_page_item);
            if (page.hasOnClickListeners()) page.performClick();
        }
        settle(300);
        MainActivityNew main = next(cover);
        waitFor(() -> texts(main.findViewById(R.id.recyclerview_home)).length() > 0);
        settle(500);
        return main;
    }

    @Test
    public void startReachesHomeTabWithServerContent() throws Exception {
        MainActivityNew main = start();
        View root = main.getWindow().getDecorView();
        String shown = texts(root);
        System.out.println(shown);
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(shown, shown.contains("单笔充值满500元，赠送年夜饭礼包"));
        ViewPager banners = find(find(main.findViewById(R.id.recyclerview_home), AdvertView.class), ViewPager.class);
        assertEquals(3, banners.getAdapter().getCount());
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.recyclerview_home);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(300);
        assertTrue(texts(list), texts(list).contains("红富士苹果"));
    }
}
