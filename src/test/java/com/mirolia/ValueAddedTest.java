/*
 * A Robolectric test opens the value-added services list from the member tab, taps the second
 * service and checks its page. The page shows the service name, loads the service's URL in a
 * WebView and reloads it from the right action-bar icon.
 */
package com.mirolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.mirolia.activities.MainActivityNew;
import com.mirolia.activities.community.AddValueServiceDetailActivity;
import com.mirolia.activities.community.ValueAddServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tall screen qualifier below makes the list tall enough for its three rows to be laid out as
 * children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ValueAddedTest extends AppTestBase {

    @Test
    public void servicesListedAndOneOpensItsPageWithRefresh() {
        login();
        MainActivityNew main = mainOnTab(4);
        main.findViewById(R.id.tv_add_service).performClick();
        ValueAddServiceActivity services = next(main);
        ListView list = (ListView) services.findViewById(R.id.lv_add_value);
        // The waitFor result is not asserted; the text assertion below fails if rows are missing.
        waitFor(() -> list.getChildCount() == 3);
        String shown = texts(list);
        assertTrue(shown, shown.contains("家政保洁") && shown.contains("家电清洗") && shown.contains("上门维修"));
        // Position 1 is the second row; its page must load the URL ending in /page/service/2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AddValueServiceDetailActivity page = next(services);
        assertTrue(texts(page.findViewById(R.id.actionbar)).contains("家电清洗"));
        WebView web = find(page.findViewById(R.id.webview_detail), WebView.class);
        assertEquals(server.baseUrl() + "/page/service/2", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.kab_right_iv).performClick();
        // The right icon triggers exactly one reload of the WebView.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
