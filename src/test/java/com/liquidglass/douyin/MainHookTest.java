package com.liquidglass.douyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.glass.ModuleSettings;

import de.robv.android.xposed.XposedBridge;

import host.ModuleStart;
import host.TargetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainHookTest {
    @Before
    public void setUp() {
        ModuleStart.reset();
    }

    private static List<String> hooks() {
        List<String> out = new ArrayList<>();
        for (Member m : XposedBridge.hookedMethods()) {
            for (Object h : XposedBridge.hooksOf(m)) out.add(m.getName() + "<-" + h.getClass().getSimpleName());
        }
        return out;
    }

    @Test
    public void targetGetsItsHooksOnceOtherPackagesNone() throws Throwable {
        ModuleStart.loadModule(ModuleSettings.prefKeys[0]);
        assertTrue(hooks().isEmpty());

        MainHook module = (MainHook) ModuleStart.loadModule(ModuleStart.TARGET);
        // Another app's Application in the process: nothing is installed, a later start may still.
        ModuleStart.invoke(Application.class, "onCreate", RuntimeEnvironment.getApplication());
        assertEquals(1, hooks().size());
        assertFalse(module.installed.get());

        Application app = ModuleStart.startApp(ModuleStart.TARGET);
        List<String> placed = hooks();
        assertTrue(module.installed.get());
        assertTrue(placed.size() > 2);
        ModuleStart.invoke(Application.class, "onCreate", app);
        ModuleStart.invoke(Application.class, "onCreate", app);
        assertEquals(placed, hooks());
    }

    @Test
    public void moduleOffLeavesTheWindowAsItWas() throws Throwable {
        ModuleStart.enableModule(ModuleStart.TARGET, false);
        ModuleStart.loadModule(ModuleStart.TARGET);
        ModuleStart.startApp(ModuleStart.TARGET);
        TargetActivity activity = ModuleStart.startActivity();
        String before = ModuleStart.dump(activity);
        ModuleStart.replay(activity);
        ModuleStart.frame(activity, 800);
        assertEquals(before, ModuleStart.dump(activity));
    }
}
