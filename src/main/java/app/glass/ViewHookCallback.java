/*
 * Xposed after-hook. When the hooked object is a ViewGroup, it reapplies root window insets
 * through WindowInsetsHelper. It then checks that view and its ancestors against the two tab-bar
 * class names in TabBarGlassHelper.strings and posts a TabBarTask for each new match. Throwables
 * from applying insets and from posting are logged, not rethrown, so the hooked method's result
 * stays as it was.
 */
package app.glass;

import android.view.ViewGroup;
import android.view.ViewParent;

import de.robv.android.xposed.XC_MethodHook;

public final class ViewHookCallback extends XC_MethodHook {
   public static final String[] lookupStrings;

   @Override
   public final void afterHookedMethod(MethodHookParam param) {
      Object thisObject = param.thisObject;
      ViewGroup group;
      ViewParent parent;
      if(thisObject instanceof ViewGroup) {
         group = (ViewGroup)thisObject;
         // parent starts at the hooked view itself, so the ancestor loop tests that view first.
         parent = group;
      } else {
         parent = null;
         group = null;
      }

      if(parent instanceof ViewGroup) {
         try {
            WindowInsetsHelper.applyRootInsets(group.getRootView());
         } catch (Throwable e) {
            StringBuilder builder = new StringBuilder();
            LogUtils.logError(builder, lookupStrings[0], e);
         }
      }

      // Walks up to ten ancestors and schedules each matching one once
      int level = 0;
      ViewGroup ancestor;
      for(; parent instanceof ViewGroup && level < 10; parent = ancestor.getParent(), ++level) {
         ancestor = (ViewGroup)parent;
         // syncedMap.put returns null only for a view not yet in the map, so each matching view is
         // scheduled at most once across calls while the map holds it.
         if(ancestor != null && (TabBarGlassHelper.strings[0].equals(ancestor.getClass().getName()) || TabBarGlassHelper.strings[1].equals(ancestor.getClass().getName())) && TabBarGlassHelper.syncedMap.put(ancestor, Boolean.TRUE) == null) {
            TabBarTask task = new TabBarTask(ancestor, 0);

            try {
               // The task runs on the next animation frame rather than inside the hooked call.
               ancestor.postOnAnimation(task);
            } catch (Throwable e) {
               StringBuilder builder = new StringBuilder();
               LogUtils.logError(builder, TabBarGlassHelper.strings[25], e);
            }
         }
      }

   }

   static {
      lookupStrings = new String[1];
      lookupStrings[0] = StringDecoder.decode(new String[]{"89b67ed54a3e77097fc263f1a7942fa74ffa1879d07e5613c6c1757b1f8f6b66fbd3db20ecdabd63b072b0c9f3a314b8d8921fcbe403cd50170f0fe6d0e643d3e7311fb5285a95570630ec031ad97331e3255b20be3a870af990c57d152d45f049cb03771e03ba5fb94bbc6f8c33c86fc5c8c298ce207c18"}, "c57e7e6ff531b71667912fca90bb1893f036ac071e7646538249edbe4f20d173");
   }
}
