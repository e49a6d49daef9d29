/*
 * Exercises MainHook through the ModuleStart harness, which loads the module for a package, starts
 * an app or activity and lists the hooks placed through XposedBridge. The tests check that only
 * the target package gets hooks and only once, that a disabled module leaves the window unchanged,
 * and how the answer to the probe, and the process kill after it, depend on how late delivery is.
 * setUp resets the harness so each test starts with no hooks.
 */
package com.liquidglass.douyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;

import app.glass.GlassStateHandler;
import app.glass.ModuleSettings;

import de.robv.android.xposed.XposedBridge;

import host.ModuleStart;
import host.TargetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainHookTest {
    @Before
    public void setUp() {
        ModuleStart.reset();
    }

    /**
     * Lists each hook as method name, then "<-", then the hook's class name, one entry per hook,
     * so a hook placed twice would show up twice.
     */
    private static List<String> hooks() {
        List<String> out = new ArrayList<>();
        for (Member m : XposedBridge.hookedMethods()) {
            for (Object h : XposedBridge.hooksOf(m)) out.add(m.getName() + "<-" + h.getClass().getSimpleName());
        }
        return out;
    }

    @Test
    public void targetGetsItsHooksOnceOtherPackagesNone() throws Throwable {
        // Loading for prefKeys[0], not the target package, places no hooks.
        ModuleStart.loadModule(ModuleSettings.prefKeys[0]);
        assertTrue(hooks().isEmpty());

        MainHook module = (MainHook) ModuleStart.loadModule(ModuleStart.TARGET);
        // Another app's Application in the process: nothing is installed, a later start may still.
        ModuleStart.invoke(Application.class, "onCreate", RuntimeEnvironment.getApplication());
        // Before the target app starts there is a single hook, and another app's onCreate does not
        // complete the install.
        assertEquals(1, hooks().size());
        assertFalse(module.installed.get());

        Application app = ModuleStart.startApp(ModuleStart.TARGET);
        List<String> placed = hooks();
        assertTrue(module.installed.get());
        // Starting the target places its full set, more than two hooks.
        assertTrue(placed.size() > 2);
        // Two more onCreate calls leave the list unchanged, so the install runs only once.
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
        // The window dump before replay and 800 ms of frames must match the dump after.
        String before = ModuleStart.dump(activity);
        ModuleStart.replay(activity);
        ModuleStart.frame(activity, 800);
        assertEquals(before, ModuleStart.dump(activity));
    }

    /** The settings app asks from a background thread; each delivery here runs lateMs after it was sent. */
    private static boolean probe(long lateMs) throws Exception {
        // The question runs on its own thread because the answer comes through the main looper,
        // which only this thread drives. Whenever work is queued, the clock is moved by lateMs
        // before idling, which makes each delivery that late.
        FutureTask<Boolean> ask = new FutureTask<>(() -> new GlassStateHandler(RuntimeEnvironment.getApplication()).matches(ModuleStart.TARGET));
        new Thread(ask).start();
        while (!ask.isDone()) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                ShadowSystemClock.advanceBy(lateMs, TimeUnit.MILLISECONDS);
                ShadowLooper.idleMainLooper();
            }
            Thread.sleep(1);
        }
        return ask.get();
    }

    @Test
    public void probeIsAnsweredByTheTargetWhichThenEndsItsProcessUnlessItCameLate() throws Throwable {
        ModuleStart.enableModule(ModuleStart.TARGET, true);
        ModuleStart.loadModule(ModuleStart.TARGET);
        ModuleStart.startApp(ModuleStart.TARGET);

        // An answer delivered 3000 ms late counts as no answer, and the process is not ended even
        // 200 ms later.
        assertFalse(probe(3000));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A timely answer is true, and the process ends exactly 150 ms later: not at 149 ms, but
        // once the last 1 ms has passed.
        assertTrue(probe(0));
        ShadowLooper.idleMainLooper(149, TimeUnit.MILLISECONDS);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
