// Stand-in for the Xposed framework's XposedBridge (de.robv.android.xposed), which the framework
// supplies on a device. hookMethod keeps each callback in a registry; invokeHooked, an entry of
// this stand-in only, runs a call through its callbacks and the original method as the framework
// does when a hooked method is called.
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> hooks = new LinkedHashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        System.out.println("[Xposed] " + text);
    }

    public static void log(Throwable t) {
        System.out.println("[Xposed] " + t);
    }

    public static XC_MethodHook.Unhook hookMethod(Member hookMethod, XC_MethodHook callback) {
        if (!(hookMethod instanceof Method) && !(hookMethod instanceof Constructor)) {
            throw new IllegalArgumentException("Only methods and constructors can be hooked: " + hookMethod);
        }
        synchronized (hooks) {
            hooks.computeIfAbsent(hookMethod, m -> new ArrayList<>()).add(callback);
        }
        return callback.new Unhook(hookMethod);
    }

    public static void unhookMethod(Member hookMethod, XC_MethodHook callback) {
        synchronized (hooks) {
            List<XC_MethodHook> list = hooks.get(hookMethod);
            if (list != null && list.remove(callback) && list.isEmpty()) {
                hooks.remove(hookMethod);
            }
        }
    }

    /** Stand-in only: the callbacks placed on a method, in the order they were placed. */
    public static List<XC_MethodHook> hooksOf(Member method) {
        synchronized (hooks) {
            List<XC_MethodHook> list = hooks.get(method);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /** Stand-in only: every method that carries a callback. */
    public static List<Member> hookedMethods() {
        synchronized (hooks) {
            return new ArrayList<>(hooks.keySet());
        }
    }

    /**
     * Stand-in only: calls a method as the framework does once it is hooked. The before callbacks
     * run first (last placed first), the original runs unless one of them set a result, then the
     * after callbacks run in reverse. The method's own callbacks are those placed on it or on the
     * method it overrides.
     */
    public static Object invokeHooked(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks = hooksOf(method);
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        int before = callbacks.size() - 1;
        for (; before >= 0; before--) {
            try {
                callbacks.get(before).beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                param.setResult(null);
                param.returnEarly = false;
                continue;
            }
            if (param.returnEarly) {
                break;
            }
        }
        if (!param.returnEarly) {
            try {
                param.setResult(invokeOriginal(method, thisObject, param.args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
            param.returnEarly = false;
        }
        for (int i = Math.max(before, 0); i < callbacks.size(); i++) {
            Object lastResult = param.getResult();
            Throwable lastThrowable = param.getThrowable();
            try {
                callbacks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                if (lastThrowable == null) {
                    param.setResult(lastResult);
                } else {
                    param.setThrowable(lastThrowable);
                }
            }
        }
        if (param.getThrowable() != null) {
            throw param.getThrowable();
        }
        return param.getResult();
    }

    private static Object invokeOriginal(Member method, Object thisObject, Object[] args) throws Exception {
        if (method instanceof Method) {
            Method m = (Method) method;
            m.setAccessible(true);
            return m.invoke(thisObject, args);
        }
        Constructor<?> c = (Constructor<?>) method;
        c.setAccessible(true);
        return c.newInstance(args);
    }
}
