/*
 * Finds views in a host view tree that should get the glass treatment, and manages the clip-bound
 * and bottom-inset changes made to them. collectTargets walks the tree by class name, adding
 * WeakReferences to ClipTargetWatcher.targets and registering a ClipBoundsRestorer on matching
 * rows. adjustClipBounds then stretches clips for views that have a restorer. detachInsetListener
 * undoes a bottom inset written through applyBottomInset. The WeakHashMaps key their state by
 * view, so entries do not keep views alive; they have no synchronization of their own.
 */
package app.glass;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

public abstract class GlassViewUtils {
   /**
    * Filled once by the static initializer below; the methods use fixed indices, so the order of
    * entries must not change.
    */
   public static final String[] lookupStrings;
   public static final WeakHashMap watchersByRoot = new WeakHashMap();
   /**
    * Maps a view to its inset cleanup; detachInsetListener removes the view's entry.
    */
   public static final WeakHashMap insetsByView = new WeakHashMap();
   /**
    * Maps a row view to its ClipBoundsRestorer; collectTargets checks containsKey so each row gets
    * one listener, and adjustClipBounds looks it up.
    */
   public static final WeakHashMap clipListeners = new WeakHashMap();

   // Walks the visible view tree and collects the views that should receive the glass treatment
   public static void collectTargets(View view, boolean secondPass, ClipTargetWatcher watcher, int depth) {
      // nodeBudget is decremented on every call, including calls that are rejected, so it caps
      // the total number of nodes one walk can visit. Depth is capped at 22, and non-groups or
      // invisible views end the branch.
      if(watcher.nodeBudget-- > 0 && depth <= 22 && view instanceof ViewGroup && isVisibleOnScreen(view)) {
         // Matching uses the exact name from getClass().getName(), so a subclass with a different
         // name does not match.
         String className = view.getClass().getName();
         // A name ending in lookupStrings[1], or equal to [2] or [3], excludes the view and its
         // whole subtree.
         if(!className.endsWith(lookupStrings[1]) && !className.equals(lookupStrings[2]) && !className.equals(lookupStrings[3])) {
            ViewParent parent = view.getParent();
            ArrayList targets = watcher.targets;
            // First pass: a view of class [4] whose parent is exactly FrameLayout (not a subclass)
            // adds that parent as a target, and the walk still goes on into the view's children.
            if(!secondPass && className.equals(lookupStrings[4]) && parent != null && parent.getClass() == FrameLayout.class) {
               targets.add(new WeakReference((View)parent));
            }

            // First pass, class [5]: each direct LinearLayout child holding a view of class [6]
            // gets a ClipBoundsRestorer, then the method returns, so the checks and recursion
            // below are skipped for this subtree.
            if(!secondPass && className.equals(lookupStrings[5])) {
               ViewGroup group = (ViewGroup)view;
               int childIndex = 0;

               while(true) {
                  if(childIndex >= group.getChildCount()) {
                     return;
                  }

                  View child = group.getChildAt(childIndex);
                  if(child.getClass() == LinearLayout.class && child instanceof ViewGroup) {
                     ViewGroup row = (ViewGroup)child;
                     int rowIndex = 0;

                     while(true) {
                        if(rowIndex >= row.getChildCount()) {
                           break;
                        }

                        if(row.getChildAt(rowIndex).getClass().getName().equals(lookupStrings[6])) {
                           if(!clipListeners.containsKey(child)) {
                              // The restorer records the watcher's group and the row's clip bounds
                              // as they are now, and is registered as the row's attach-state
                              // listener.
                              ClipBoundsRestorer restorer = new ClipBoundsRestorer((ViewGroup)watcher.groupRef.get(), child.getClipBounds());
                              clipListeners.put(child, restorer);
                              child.addOnAttachStateChangeListener(restorer);
                           }
                           // One matching child is enough per row.
                           break;
                        }

                        ++rowIndex;
                     }
                  }

                  ++childIndex;
               }
            }

            // First pass, class [7] or [8] inside a FrameLayout whose own parent has class [0]:
            // that grandparent becomes the target, and the subtree is not walked further.
            if(!secondPass && (className.equals(lookupStrings[7]) || className.equals(lookupStrings[8])) && parent instanceof FrameLayout && parent.getParent() instanceof View && parent.getParent().getClass().getName().equals(lookupStrings[0])) {
               targets.add(new WeakReference((View)parent.getParent()));
               return;
            }

            ViewGroup container = (ViewGroup)view;
            // Second pass only: a view of class [9] qualifies when its parent's entry name is [10]
            // and an ancestor within five levels has class [12]. A direct child of class [11] with
            // a marked descendant then makes the view itself a target.
            if(secondPass && className.equals(lookupStrings[9]) && parent instanceof View) {
               View parentView = (View)parent;
               String entryName;
               try {
                  // A parent with no id, or an id that no resource matches, throws
                  // NotFoundException; the fallback name [14] is used instead.
                  entryName = parentView.getResources().getResourceEntryName(parentView.getId());
               } catch (Resources.NotFoundException e) {
                  entryName = lookupStrings[14];
               }

               if(entryName.equals(lookupStrings[10])) {
                  int level = 0;

                  while(true) {
                     // The search starts at the direct parent and checks five ancestors in all
                     // (levels 0 to 4).
                     if(level >= 5 || parent == null) {
                        break;
                     }

                     if(parent.getClass().getName().equals(lookupStrings[12])) {
                        for(int i = 0; i < container.getChildCount(); ++i) {
                           View child = container.getChildAt(i);
                           if(child.getClass().getName().equals(lookupStrings[11]) && hasMarkedDescendant(child, 0)) {
                              targets.add(new WeakReference(view));
                              return;
                           }
                        }
                        // Finding the [12] ancestor ends the search even when no child matched;
                        // the walk then falls through to the children.
                        break;
                     }

                     parent = parent.getParent();
                     ++level;
                  }
               }
            }

            // Each child is walked even after an earlier sibling yielded a target; only the
            // returns above stop a branch.
            for(int i = 0; i < container.getChildCount(); ++i) {
               collectTargets(container.getChildAt(i), secondPass, watcher, depth + 1);
            }
         }
      }
   }

   /**
    * Depth-first search for class [13]. The view itself is always tested, but children are opened
    * only while depth is below 3, so from depth 0 the search reaches views three levels down.
    */
   public static boolean hasMarkedDescendant(View view, int depth) {
      if(view.getClass().getName().equals(lookupStrings[13])) {
         return true;
      } else {
         if(view instanceof ViewGroup && depth < 3) {
            ViewGroup group = (ViewGroup)view;

            for(int i = 0; i < group.getChildCount(); ++i) {
               if(hasMarkedDescendant(group.getChildAt(i), depth + 1)) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * Filters a clip for a view that collectTargets registered; with no restorer, no live target,
    * or a detached view, the clip passes through unchanged.
    */
   public static Rect adjustClipBounds(View view, Rect clip) {
      ClipBoundsRestorer restorer = (ClipBoundsRestorer)clipListeners.get(view);
      if(restorer != null && restorer.targetRef.get() != null && view.isAttachedToWindow()) {
         // A clip that differs from appliedClip, the value last returned, is saved as
         // originalClip; the copy keeps later edits to the caller's Rect out of it.
         if(!Objects.equals(clip, restorer.appliedClip)) {
            restorer.originalClip = clip == null ? null : new Rect(clip);
         }

         if(clip == null) {
            restorer.appliedClip = null;
            return null;
         }

         int left = clip.left;
         int right = clip.right;
         int bottom = clip.bottom;
         int width = view.getWidth();
         int height = view.getHeight();
         // 72dp converted to pixels and rounded; at density 2.75 this is 198 px.
         int maxGap = Math.round(view.getResources().getDisplayMetrics().density * 72.0F);
         int gap = height - bottom;
         // A full-width clip that stops at most 72dp short of the bottom is stretched to the view's bottom
         if(left == 0 && right == width && bottom > 0 && gap > 0 && gap <= maxGap) {
            // Example: height 800 and clip (0, 0, width, 700) at density 2.0 give maxGap 144 and
            // gap 100, so bottom becomes 800; a gap of 150 leaves the clip as it is.
            bottom = height;
         }

         // appliedClip always records what is returned, so the next call can tell this method's
         // own value from a new one.
         if(bottom == clip.bottom) {
            restorer.appliedClip = new Rect(clip);
            return clip;
         } else {
            Rect adjusted = new Rect(clip);
            adjusted.bottom = bottom;
            restorer.appliedClip = new Rect(adjusted);
            return adjusted;
         }
      } else {
         return clip;
      }
   }

   /**
    * Writes savedInset back only if the padding or margin still equals appliedInset, so a
    * value changed by someone else is kept. The listener and the map entry are removed either way.
    */
   public static void detachInsetListener(View view, AttachCleanup cleanup) {
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int current;
      if(cleanup.asPadding) {
         current = view.getPaddingBottom();
      } else if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
         current = ((ViewGroup.MarginLayoutParams)layoutParams).bottomMargin;
      } else {
         // -1 when there is no margin to read. This matches only if appliedInset is also -1.
         current = -1;
      }

      if(current == cleanup.appliedInset) {
         applyBottomInset(view, cleanup.asPadding, cleanup.savedInset);
      }

      // Removed even when nothing was written back, so the listener does not fire again for this
      // view.
      view.removeOnAttachStateChangeListener(cleanup);
      insetsByView.remove(view);
   }

   /**
    * Changes only the bottom padding or bottom margin. In the margin case, views whose layout
    * params are not MarginLayoutParams are left alone; setLayoutParams requests a new layout with
    * the edited params.
    */
   public static void applyBottomInset(View view, boolean asPadding, int bottom) {
      if(asPadding) {
         view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
      } else {
         ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
         if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            marginParams.bottomMargin = bottom;
            view.setLayoutParams(marginParams);
         }

      }
   }

   public static boolean isVisibleOnScreen(View view) {
      // A view is visible only if it and its ancestors are shown, its alpha is above 0.01, it has
      // a nonzero size and part of it lies in the visible area; null gives false.
      return view != null && view.isShown() && view.getAlpha() > 0.01F && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
   }

   static {
      // Each entry comes from StringDecoder.decode when the class is initialized, so a failure
      // here makes class initialization fail.
      lookupStrings = new String[15];
      lookupStrings[0] = StringDecoder.decode(new String[]{"7ff7a02815219af7b075717ab84864ac5cdb7926c70922d4d047bea9c43d31e9f27c0f4a492fba74ff05ca659a88a0ff6d9bd6dc4aab908a05c4b548bf36f51a74f496517df0da16cca2a8946f14eaa48ebfbc675e5d2c7107d1493da114215e3690a9e08308b68a98b50e716ece1c5c3962e8121dc34d59ae9977d474f0c730d72a54ed9d2b028b69d0608fb1ea51c3fadd"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[1] = StringDecoder.decode(new String[]{"267b84ba344a5b566d687ce0425f70f905302cc8fdd8701e97d08bcdc12326cbcbe920c2bf467e4c0a1a36410f87dba6f87f252b"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[2] = StringDecoder.decode(new String[]{"bbc28043752803adf3177cbfa4d82ccb4d73b625c444c5785bc5da0d1b57c79cc0b2f6d2bfa5c5452a01b79b6c289255c07edc7a55207bd5200be356ffad1213f21165c1e2cf6498c7759051718d5f360ed3a1fe283133c3bdb9bb630d9c1bbbe4651c494350e517a8618e5ae7327c5936c3e92263daf882ba17e7cd3de39e6124d37c681b2669c8a5c850e49fd4b9bd51a394eacf17d8b70bec674e"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[3] = StringDecoder.decode(new String[]{"023c1f96935fac37a8c0e1117d91820853f333130984985f9b3475bd3cc140381650ff6a7b49cb86554207eedf76e864e869ac251261d1825b7fb62b4e7f2ca15345fb80c7ded4cc4221565340a9eb3681f330124acb98331866fbabacd1aa9ca823853a0457bde298c8cc84104a833eaf0c12bcc1479612fb0578b07c156ee4d7262db654a74b4e9d6150a39b03f91f906ecea267d4066f9cb90c9208ab3093"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[4] = StringDecoder.decode(new String[]{"25f4903a19b415ef982696dfe5273bac0d2fed208ee2e56dd0011069e94fc1a6c02c0351d31a86ee20b6b53b481859909c77d2d2466741c5c219fcac4705dacc2d2fbf7b5df13b2869acea284aea671bb9e1fcaaab06dd544483ccaf1743a5efc0f3d7da315e2251a957ea023678c4552ca1fadec39c6a96469f17804e29bb897aa68289d885b73fe8f1e92e81c031025328a1be696cd0b17e87943ee7e5aaec6a7901bba361f64df4dfd4ee947e64a63ab4"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[5] = StringDecoder.decode(new String[]{"35f063ed72453b87397942401f238e7c83b5f9839c050aed3e9be0a167b27726d2565f55d9a182e09d373ab2d96cd1cf9ab5f6ff700a0a9d8cef82d9c8534571d494d3e83d6721ae7fe8259af3c9781724df6b7d8153eee3370516305908ad4c434b3a108b3aecfb653a17b7007c52dea37094f39a18055e4ddf88ae6c0e7cd07976b4028b7d243aa4884ef9ce8f72f13fc2b6c97a8d5b1b6f9237d5b11964d9f17a6235d155daf2"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[6] = StringDecoder.decode(new String[]{"79a6a0c764821fac8be4855dcf15c91d6b2c74a641fe1fe88ecdf625fdedb34d54e012e3a9a6072ddec901491b895470da4acfda649463d00780945f0e9ac8e87548fae25a2a7962492658af705191784ff567ac0ac48ac94b6592ce2297af6a791fa178c575fe95af7dcf58545f7f962cc51538078da7f6771166b37067d20d7686"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[7] = StringDecoder.decode(new String[]{"c407a063ed51b12582c4d3802c091ca9c798c7c5dd0bad7d1789fd2172ec30c493fcaec9d037175e16a851b9e542d1e6cb838524f689cc6bc8d474045a0800eed8ac3a3c52888886088670f6f6f290b9153e35625837fc22432c031d77f3a3734edda152326ce06244d633983a91dffe67cc35783d595de3fc0f558df54e234d1ab834c8a697fabf6b10b84f06ab1444e23bce8ea3ced8a7"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[8] = StringDecoder.decode(new String[]{"6646eab6d2e5bfd2a427ee49ab1ca27310d7c3c7ea6cac7cfac87a85a16c203da979631ce125d1bf584626e67dd1eabed1f1d0042440407c5563ca64c041080df5390b2ef2fc8023f2a6d20e044257ec0d97b4c110584d9ae895eac62eb8ab41884eeb7caf00e255b63ac7fd6312da018270a4588b9ccf2f00f2d5696e23a3a2ced5e81acf420895138e265d4b29d56a09273dbc"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[9] = StringDecoder.decode(new String[]{"23b15924919b167335f954970a9a843632e82d281976b8b88995c4cb8c8116e2d3fd07f7df345e48e69c9e147febd9a295f5531a0b4cc74db689b20e52a1eb08a3b04ff8ce5849d48adc959555b26f52211906ccd076319a677b5832457ce330be78a8f7a502c178e75af3b6487c076c062076912777f19ef8a3989f20efa5d0fb3012fcf6a78799"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[10] = StringDecoder.decode(new String[]{"03432e6e49fb94d35e3d88e0650dc83bc9f411bea2132401ab3b31abd6bb4fab5a0295be14f8c107b61cef3b8353cf1970d5f78142ef17e9ca99fd552130"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[11] = StringDecoder.decode(new String[]{"55fade183a7bf4ca586ed2ab8722f28f0c1f5d0fbb5e8283ca709ca67ef13c84672cf823a90d931c807466315563d7c01608586aec1ba624b0427fd2b7be082a00cb93fd3b18ba5eb57512949e429ec5cc8b7d65bdb3acbd54f98f53511905200d7241e8141be7ce0aa4afd5e30f8d769b20b66bd4dcd0844eef09b62f0c"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[12] = StringDecoder.decode(new String[]{"01362904646ac94e3b95d3a7e0eb950079084515221c1409a5bace8493a66a9f1335145c919f310815254e7acc8f22940ceee87825fa0c95275b88123d36332e6244e7aecc2fd17c38baccb34811baf4751017addc657d992760d7a5b339314a05b1c311d16e184b1f0896e8c6d5f8a3aa62e083593dfa493e4489105eae9c5d28b0bead37927c6d4c462e7e4fba48ce11965e84f76496282c40c6209bb535de904f597bf0daf37d"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[13] = StringDecoder.decode(new String[]{"9640032e687430210a4331b14c43305898cb0eb896329653eea98c5b37abe06ee6a6880fa8e023ea97bc564b3426acd0a1a96bf3c66eba715d6e4102b121159d34747b172a348c749bece17c941b61dda5fd31a62fd453d7ab1471ca036f8e8a44907b27df2b0527914b9b304e1ae919b33a65953424fe7983b443ecda0541a8c006920661c729195391c715d128"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
      lookupStrings[14] = StringDecoder.decode(new String[]{"67afff965057b2f591037a9ddb8d9ca9e1ab7398c9af1c434e08e096"}, "6c8bef58c047119294bbf874b12c7f4c0cf061dddd8405248e8e638d28265904");
   }
}
