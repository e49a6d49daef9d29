/*
 * Xposed hook that runs before an intercepted method. It compares the runtime class name of the
 * hooked object with two names decoded once at class load. On a match it reads the TabBarAttacher
 * stored as an additional instance field. When that attacher reports tabs hidden, the hooked
 * method is skipped with a result of false. Any failure in this lookup is logged through ViewHooks
 * under another decoded name instead of propagating into the hooked call.
 */
package app.glass;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

public final class InterceptTouchHook extends XC_MethodHook {
    /**
     * Entries 0 and 1 are the class names to match, and entry 3 is passed to the error log.
     */
    public static final String[] hookNames = new String[4];

    static {
        String[] vals = hookNames;
        vals[0] = Checks.decode(new String[]{"eb4c3311718d8514918654cf72fef7571776bb5b47cc9312c9061148150b3de1908a7f5d98b5c7c0b78d2e95c4aed8d90e62989a40fb68a1a89a2b255cb91cf014acee5ca872876e8e13771a0f470f4ed3ffa3173baf94c983e0da114f1573262fbfeae1fb72b159be9b2d4a2fdd"}, "6b40a9f9e57485cd2e374d46a9a5930126bb19b9dbef669a7325451bcf3fed93");
        vals[1] = Checks.decode(new String[]{"95f80952cb161b003d7cb2dd126157f3a1113508690af052a3246ff018561dc9c7d3e75795b391baedb8fd5acf9740741ce064bc47e646cb9abf11487e8f4df3e6fa856809a48880a3d7c94f7460970d71a0d493dd2a4bcd3d6c97486666ad0227fa95f06d3d736ce8f3"}, "6b40a9f9e57485cd2e374d46a9a5930126bb19b9dbef669a7325451bcf3fed93");
        vals[2] = Checks.decode(new String[]{"d28f5a72bc162eaf8c1ed789a4a9da056f6c5cb8c2de1fab4d295a62305034a5a423537aed981c40cc2be5ac527bf081b1cfd3334f5c0a0356aaef35cb402b75aee001f0d5dc0eeb55135b5bf0db"}, "6b40a9f9e57485cd2e374d46a9a5930126bb19b9dbef669a7325451bcf3fed93");
        vals[3] = Checks.decode(new String[]{"94b17886817dcbcf7f3529ea2b0f47aada0286a9a44fe38fcb2ca1896a92c639551024082791"}, "6b40a9f9e57485cd2e374d46a9a5930126bb19b9dbef669a7325451bcf3fed93");
    }

    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        Object obj = param.thisObject;
        String hookClassName = obj.getClass().getName();
        String[] names = hookNames;
        // Exact name comparison only, so subclasses of the target classes do not match.
        if (names[0].equals(hookClassName) || names[1].equals(hookClassName)) {
            Throwable throwable;
            try {
                Object attached = XposedHelpers.getAdditionalInstanceField(param.thisObject, ViewHooks.strings[0]);
                if (attached instanceof TabBarAttacher) {
                    if (((TabBarAttacher) attached).tabsHidden) {
                        // Setting a result before the call means the hooked method is not run and
                        // returns false while tabs are hidden.
                        param.setResult(Boolean.FALSE);
                    }
                }
                // The normal path returns here, so only the catch path reaches the log call below.
                return;
            }
            catch (Throwable e) {
                throwable = e;
            }
            ViewHooks.logError(names[3], throwable);
        }
    }
}
