package alrerex.spit.com.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import alrerex.spit.com.cn.AppTest;

/** The app's start: the launcher leads a first run to the guide and a stored login inside. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        assertEquals(SlidePageActivity.class, launch().getClass());
    }

    @Test
    public void storedLoginOpensTheMainScreen() throws Exception {
        Activity shown = signedIn("13800000001");
        assertEquals(MenuActivity.class, shown.getClass());
        assertTrue(((android.view.ViewGroup) shown.findViewById(R.id.app_content)).getChildCount() > 0);
    }
}
