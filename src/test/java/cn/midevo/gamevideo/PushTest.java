/*
 * Checks how notification extras made of adType, adOriginID and adTitle are routed to screens. At
 * first launch they come with the launcher intent. While the main screen runs they come through
 * onNewIntent. Each test starts from a reset app and a fresh content server, and tearDown closes
 * the opened activities so that no started intents are left over for the next test.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        AppTestSupport.server();
    }

    /**
     * A null title is stored as null. The second test relies on this, because its pushes carry no
     * title.
     */
    private static Bundle push(String type, String id, String title) {
        Bundle extras = new Bundle();
        extras.putString("adType", type);
        extras.putString("adOriginID", id);
        extras.putString("adTitle", title);
        return extras;
    }

    /**
     * Pops the next intent that main started, checks its target class and returns the Action it
     * carries. If nothing was started, the intent is null and getComponent throws.
     */
    private static Action started(MainActivity main, Class<?> activity) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return (Action) intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void aPushAtFirstLaunchReachesTheMainScreenThroughTheFirstRunScreen() {
        // Type 2 with origin 3 must come out as a SpecialList action with id 3 and fromType 2 once
        // the first-run screen has been passed.
        WelcomeActivity welcome = AppTestSupport.launch(push("2", "3", "秋季职业联赛全回顾"));
        UpdateInfoActivity info = AppTestSupport.next(welcome, UpdateInfoActivity.class);
        info.findViewById(R.id.btnUpdateInfoStart).performClick();
        MainActivity main = AppTestSupport.next(info, MainActivity.class);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("秋季职业联赛全回顾", intent.getStringExtra(GenericActivity.EXTRA_TITLE_NAME));
        Action action = (Action) intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
        assertEquals("SpecialList 3 2", action.getType() + " " + action.getId() + " " + action.getFromType());
    }

    @Test
    public void pushesWhileRunningOpenTheirScreenAndAnUnknownTypeNothing() {
        // Marks the first-run info screen as already seen, so the launch goes straight to the main
        // screen.
        SPManager.saveUpdateInfo(RuntimeEnvironment.getApplication(), 1);
        MainActivity main = AppTestSupport.next(AppTestSupport.launch(push("1", "101", null)), MainActivity.class);
        assertEquals("101", started(main, VideoDemandActivity.class).getId());
        // Recreated (say, on rotation) from its saved state, the screen doesn't route the launch push again.
        ActivityController<MainActivity> recreated = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(new Bundle());
        assertNull(shadowOf(recreated.get()).getNextStartedActivity());
        // Destroys the recreated copy so that it does not outlive the test alongside main.
        recreated.pause().stop().destroy();
        main.onNewIntent(new Intent().putExtras(push("4", "2", null)));
        // Type 4 opens the live screen with a VideoDetailLive action.
        assertEquals("VideoDetailLive 2", started(main, VideoLiveActivity.class).getType() + " 2");
        // Type 3 is the unknown type here, so no activity may be started.
        main.onNewIntent(new Intent().putExtras(push("3", "2", null)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
