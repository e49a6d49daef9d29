/*
 * Attaches glass behavior to a tab-bar ViewGroup through Xposed and reads its items back out.
 * hookGroup marks the group with an additional instance field and hooks the group class's
 * strings[11] MotionEvent method, at most once per Method, through the shared hookedMethods set.
 * It then adds attach and layout listeners and calls scheduleUpdate if the group is already
 * attached; scheduleUpdate posts a TabBarTask unless one of three instance flags is set.
 * collectItems walks two levels of children to build DockItem entries using findViewByName,
 * collectViewsByName and getResourceName, whose searches are capped at depth 6. readViewText
 * normalizes a badge view's text.
 */
package app.glass;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class ViewHooks {
    /**
     * Holds the Methods already passed to XposedBridge.hookMethod. The set is shared by every
     * group in the process, so a method inherited by many group classes gets a single
     * TouchEventHook.
     */
    public static final HashSet hookedMethods;
    public static final String[] strings;

    static {
        // Each of the thirty-three entries is filled by StringDecoder.decode from an encoded chunk
        // and one shared key, and the methods below refer to them only by index.
        String[] stringArray = new String[33];
        stringArray[0] = StringDecoder.decode(new String[]{"97d35df02ad5fe5c1081389b067a0d400408bf69e6242d9197b070c0a24dbf551d0be6d3b88fc5e8093e880aefbe1422e381c9df21ea6d34c2036685c61a064c84e220ee843993daa12d46686908"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[1] = StringDecoder.decode(new String[]{"79db5e1ca50d2ed42caa92c83e5879176b21b9e037cdf65fc1235a820d433696ea878561b1aa4921c535d4d376485dd360b43d0c2294821b94c2ff44378d8731069cbdbd67b0e43e633d26acc8590b6eb1e0"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[2] = StringDecoder.decode(new String[]{"50fae72a3a34bebdf7e214fed91a793111e354184408196caa30f8dcf17328695d2b6a553625bb6ccd7eeddf64d3df024df0be84301692953fa65925a4bb35ed6edc947aa7b04e56265737d397bb44e0dbaf"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[3] = StringDecoder.decode(new String[]{"cd47e42c58686867933d5780522de56d071f2ad29ce489cea0c1e4397d4dc18c2bb64f5a95735b769d29b61a74bc5e356c85372d07e20083e8e69e85051ac6f9705ce6f9ad176c32ef542054c8b71b9b"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[4] = StringDecoder.decode(new String[]{"3f4b064a3659ebc3ee1e35726da63340ef05ecb3fb4c8140de7c97850d65d0b1b48f6e5d65383dbdc3bb330cb4fa1984015855ddad0b1776cfa5ed7c97cb277774e205ce768feefe03405db490b3113fcbad3ccc1230dac46d0cb27e12f434295d018eae6ce572b6d82133facb27"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[5] = StringDecoder.decode(new String[]{"08fefa140c5c118c9a309bbaf13c6c07c7f265e46d1523950519f4ae411cf73e5a6148fe2678dae31b20c9337a01ac527a63a6bdfb5595d888fa59e40e6d81fc1635327b133ff960c8c53c15efb5dcb16e84b2866e475b61fb226dd570fd13545c7c3dc5f2224c52a143"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[6] = StringDecoder.decode(new String[]{"dc0ed956d8daf15af6a1e46cf36b5dccee2d346b704a3ffead17da8c9af26f722b3b3266b48d3b42c99e05ccea62ec69fd6c874438c3eee111c0bc77942313030bcf0bce03e2ac634ba27c8dd7fc08ff0ca8ca050a19b00baacb3b94a2f01cdf21598359a6bb1b7cbc0dbce4e511f6dbffbb6b49215e9650cd1ed5d6e499e3fe480ceaa2d9c20f5831835213d691c61c"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[7] = StringDecoder.decode(new String[]{"3dae80991c7d7631646575fa24aeee2d8a3b2ab0464aee0dd3362cecc16d5220af97615ba35ea881c20efd6316ba7cb445a530f002cdeb3b"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[8] = StringDecoder.decode(new String[]{"7058a0c4c76689999213b281611c1fff8503cce89508b698f94db6e13b842dc992a17efa9f3207f9b192"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[9] = StringDecoder.decode(new String[]{"9afbbf422ce39811cc551319c94022633b46bea115df81736ff627e1164b38cdb3b51cb95463f0338d5a43dc781394aecec6d4744e80f842ee67f440c6f17d3d9e7a35c2"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[10] = StringDecoder.decode(new String[]{"5de79b739d572fac17f09cb57080210533b97d53822843bd6cbcc371bfd285cd0b72d84d39fcf7224431d2869ae82e05302e"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[11] = StringDecoder.decode(new String[]{"ce59272643728de06826021b2d33358a401e94baf52f96b9eba65c316e90074a54989f4550284a623a0c13eb941b848749319e691ee17ecb581a88bc7b4ddb80"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[12] = StringDecoder.decode(new String[]{"1498b1ab86c39b44595f85c151184e3674f96a66261d91dd40ccad05934725354b31a142f618b5004811f663"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[13] = StringDecoder.decode(new String[]{"84558f6f325e0d46b59b7c10efafe5c37bc9b7aad3bd80951ff422a35b3f8494817b9d170030440104c132c3f42f82bfa3b3e5fe02ae4777d956705a092934cc18139d75a912d2ec13e38beeda9e11602c8e33d4788a8bc4b34dbc4882666d95eeb41b212711561a"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[14] = StringDecoder.decode(new String[]{"ebd1a8d5cf9d547553130a448d918727be1c2909bd9694a79a102728b1c6c8e20cee4c0ac9d273a6d1cf6ae6937d788912f3bf4b94ec48e956a0ae23a82e664c0b5ed67d94c815f3205696c29d84f94d04a1068b485025fb06d267a60b805597e6ee33271a8b"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[15] = StringDecoder.decode(new String[]{"76e4dac483db84b2573017783fdc1ace11be0157c17229dd81173c9359b8ee9774eaa4160114522691274dd9fbf0e87a035c01bc305b6643e14d092056df"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[16] = StringDecoder.decode(new String[]{"332657a90a8bbee619bfb4aed549643cc4e94ba2596d7efef3b1f28e9af7d664d255cab292abd0cda1d2"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[17] = StringDecoder.decode(new String[]{"ae2226072346bd401f27d3cb5f29e1756735ff5215b3286baa253b80446487e35a6d"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[18] = StringDecoder.decode(new String[]{"514b79c4747fd403ce96608a882d5d7f1b96d146806b308e461e7a5ede05cfd4c45f"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[19] = StringDecoder.decode(new String[]{"ac0de333b9ed7da8a2a37dd6db39794f101c80b6c6679912b59e71a6925ecb04960e24efc6743ff3e2452caf"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[20] = StringDecoder.decode(new String[]{"60edc67c513b6c3587ae6ad258c1965c2ca018d683727b899f42249df759e29c60c4"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[21] = StringDecoder.decode(new String[]{"abd05277e87bee0ea7b2f12b28de0aef2ea77b57f0ba0f585a9bfae2"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[22] = StringDecoder.decode(new String[]{"ef5072f7418c9490a55d3b51100682b29bcf588fa1098025c70d6a622a9802bf4fbc"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[23] = StringDecoder.decode(new String[]{"e99f3b87b36fdb7ab1115221082ca6b3b043672f6170e54a4b52a688d79fda3e52e9"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[24] = StringDecoder.decode(new String[]{"8b123e86a578e4b1e501bcfa8cd320ee0bb9bd2a239b884a7fb10a4a33fbcf4eafc9"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[25] = StringDecoder.decode(new String[]{"7d422a5108df45c1b57f63f6c99ca62bbf8e816ebb6e5d4e72b69b41f29a8741"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[26] = StringDecoder.decode(new String[]{"ca6cf4ced124d8721109dfaf7bf3db1ad70d651f033790e659f4e94805f29167"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[27] = StringDecoder.decode(new String[]{"e4494b9114a15ebdba53b51bb9db7f5c1d8e3e718d8f32f1fd3e18377a2502f3"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[28] = StringDecoder.decode(new String[]{"3ed6ff20e80eb57b928054f764fd6cfd5740c52a154d355afba33b1fba07"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[29] = StringDecoder.decode(new String[]{"3dcc9d19997f3008c84212ec79f99cdfaced909b6a88f009a30869f0059e9fa0"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[30] = StringDecoder.decode(new String[]{"0529dce9fd581b0890c3f80c9b265941f00e5d85292c62c909bff1f5f5252146c6d06b5e0758e6a28cd15ee614d5196b4122d077190974f13a5dab005b6c966e663831cb1f3e"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[31] = StringDecoder.decode(new String[]{"9b77089d090827478b418eecf686a31c425cb35dcf11b46bdf929527649e1823699d5d885472f29d90527ae584a4d860"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        stringArray[32] = StringDecoder.decode(new String[]{"c61460c9c31d28abc0349150c8bc414366c96f4cd614c3bcf1b233e0c9a0c0c98355a06fccd65451"},
                "6a6aecf1d32139859ef8e0f47d58c3068a6d263733013abdaa15aba3aac01991");
        strings = stringArray;
        hookedMethods = new HashSet();
    }

    public static String readViewText(View view) {
        // A missing or hidden view yields strings[21], the same value returned for no text, a
        // non-positive count or unparsable text.
        if (view == null || !view.isShown()) {
            return strings[21];
        }
        // TextViews supply their text, and any other view falls back to its content description.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        String trimmed = text == null ? strings[21] : text.toString().trim();
        // A value already equal to strings[22] is returned as-is, before the numeric checks.
        if (trimmed.equals(strings[22])) {
            return trimmed;
        }
        try {
            // For example, "7" stays "7"; "150" exceeds 99 and becomes strings[22]; "0" or "-2"
            // becomes strings[21]; "abc" throws and becomes strings[21]. Leading zeros are kept,
            // so "07" returns "07".
            int count = Integer.parseInt(trimmed);
            if (count > 99) {
                return strings[22];
            }
            return count <= 0 ? strings[21] : trimmed;
        } catch (NumberFormatException unused) {
            return strings[21];
        }
    }

    public static void hookGroup(ViewGroup viewGroup) {
        try {
            // The strings[1] field marks a group that was already processed, so repeat calls add
            // no second pair of listeners.
            if (XposedHelpers.getAdditionalInstanceField(viewGroup, strings[1]) != null) {
                return;
            }
            // getMethod finds only public methods, including inherited ones, and throws
            // NoSuchMethodException if none matches; that exception leaves before the marker is
            // set.
            Method method = viewGroup.getClass().getMethod(strings[11], new Class[]{MotionEvent.class});
            // Method.equals compares declaring class, name and parameter types, so subclasses that
            // inherit the same method share one entry and one hook.
            if (!hookedMethods.contains(method)) {
                XposedBridge.hookMethod(method, new TouchEventHook());
                hookedMethods.add(method);
            }
            // The marker is set only after the hook step has succeeded.
            XposedHelpers.setAdditionalInstanceField(viewGroup, strings[1], true);
            viewGroup.addOnAttachStateChangeListener(new AttachStateListener(viewGroup));
            viewGroup.addOnLayoutChangeListener(new LayoutChangeListener(viewGroup));
            // A group that is not yet attached is not scheduled here.
            if (viewGroup.isAttachedToWindow()) {
                scheduleUpdate(viewGroup);
            }
        } catch (Throwable th) {
            // Failures reach the caller unchanged through sneakyThrow, unlike scheduleUpdate,
            // which logs them.
            throw sneakyThrow(th);
        }
    }

    public static void collectViewsByName(View view, ArrayList views, int depth) {
        // The root is depth 0, so views at depths 0 through 6 are visited, seven levels in all.
        if (depth > 6) {
            return;
        }
        // A match does not stop the descent, so a match nested inside another match is added too,
        // in pre-order.
        if (view.getClass().getSimpleName().equals(strings[19])) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                collectViewsByName(viewGroup.getChildAt(i), views, depth + 1);
            }
        }
    }

    /**
     * Depth-first search that returns the first match in child order, or null past depth 6. When
     * byClassName is true it matches by simple class name, otherwise by resource entry name.
     */
    public static View findViewByName(View view, String name, boolean byClassName, int depth) {
        if (depth > 6) {
            return null;
        }
        // The start view itself can match. In resource mode, name must be non-null because equals
        // is called on it.
        if (byClassName ? view.getClass().getSimpleName().equals(name) : name.equals(getResourceName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View found = findViewByName(viewGroup.getChildAt(i), name, byClassName, depth + 1);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return null;
    }

    public static boolean isTargetClass(View view) {
        // The fully qualified class name is compared exactly, so subclasses of that class do not
        // count.
        return strings[4].equals(view.getClass().getName());
    }

    public static void logError(String message, Throwable error) {
        // Prepends strings[30] to message and passes the builder, strings[31] and the error to
        // LogUtils.logError.
        LogUtils.logError(new StringBuilder().append(strings[30]).append(message), strings[31], error);
    }

    public static ArrayList collectItems(ViewGroup viewGroup) {
        ArrayList items = new ArrayList();
        // The group's own class selects one of two rule sets, which applies to every item below.
        boolean isTargetClass = isTargetClass(viewGroup);
        // Items are looked for only among grandchildren: each direct child is treated as a row,
        // and children that are not ViewGroups are skipped.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View row = viewGroup.getChildAt(i);
            if (row instanceof ViewGroup) {
                ViewGroup rowGroup = (ViewGroup) row;
                for (int j = 0; j < rowGroup.getChildCount(); j++) {
                    View item = rowGroup.getChildAt(j);
                    // Target mode takes items tagged with an Integer that have click listeners.
                    // The other mode takes items whose class name ends with strings[15] and that
                    // are clickable.
                    if (isTargetClass ? item.getTag() instanceof Integer : item.getClass().getName().endsWith(strings[15])) {
                        if (isTargetClass ? item.hasOnClickListeners() : item.isClickable()) {
                            // In both modes the title is looked up by resource entry name,
                            // starting at the item itself. Items without a TextView title, or
                            // whose title text is empty, are dropped.
                            View title = findViewByName(item, isTargetClass ? strings[16] : strings[17], false, 0);
                            if (title instanceof TextView) {
                                TextView textView = (TextView) title;
                                if (textView.getText().length() != 0) {
                                    // Target mode finds the count by resource name strings[18] and
                                    // a separate dot view by strings[20]. The other mode finds the
                                    // count by simple class name strings[19] and uses that same
                                    // view as the dot. Either lookup may yield null.
                                    View countView = findViewByName(item, isTargetClass ? strings[18] : strings[19], !isTargetClass, 0);
                                    View dotView = isTargetClass ? findViewByName(item, strings[20], false, 0) : countView;
                                    DockItem dockItem = new DockItem(item, textView, countView, dotView);
                                    if (!isTargetClass) {
                                        // Only the other mode fills badgeViews, with every view
                                        // under the item whose simple class name is strings[19].
                                        collectViewsByName(item, dockItem.badgeViews, 0);
                                    }
                                    items.add(dockItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        return items;
    }

    public static String getResourceName(View view) {
        // A view without an id skips the resource lookup.
        if (view.getId() == View.NO_ID) {
            return strings[21];
        }
        try {
            // An id missing from the resource table, such as one from View.generateViewId, makes
            // getResourceEntryName throw Resources.NotFoundException, a RuntimeException caught
            // here.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unused) {
            return strings[21];
        }
    }

    public static void scheduleUpdate(ViewGroup viewGroup) {
        try {
            // If any of the flags strings[0], strings[2] or strings[3] is set, the request is
            // dropped.
            if (XposedHelpers.getAdditionalInstanceField(viewGroup, strings[0]) != null || XposedHelpers.getAdditionalInstanceField(viewGroup, strings[2]) != null || XposedHelpers.getAdditionalInstanceField(viewGroup, strings[3]) != null) {
                return;
            }
            // strings[2] is set before posting, so further calls made while it remains set post no
            // second TabBarTask.
            XposedHelpers.setAdditionalInstanceField(viewGroup, strings[2], true);
            viewGroup.postOnAnimation(new TabBarTask(viewGroup, 3));
        } catch (Throwable th) {
            // Errors are logged with strings[12] and are not rethrown.
            logError(strings[12], th);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged and unwrapped. The
        // RuntimeException return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
