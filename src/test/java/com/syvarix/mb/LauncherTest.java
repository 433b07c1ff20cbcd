/*
 * Checks that launching the app reaches the home screen, whose recent-posts list holds ten rows
 * and whose first row shows the text "Blue Horizon".
 */
package com.syvarix.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.syvarix.mb.activity.MainActivity;
import com.syvarix.mb.host.AppHost;

import org.junit.Test;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherReachesHomeWithRecentPosts() {
        MainActivity home = home();
        RecyclerView recent = home.findViewById(R.id.rvRecent);
        assertEquals(10, recent.getAdapter().getItemCount());
        assertTrue(AppHost.texts(row(recent, 0)).contains("Blue Horizon"));
    }
}
