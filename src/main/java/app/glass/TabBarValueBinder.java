/*
 * Routes animated values into a LiquidGlassTabBar, with kind choosing which property the value
 * drives. Kind 0 receives the indicator position and updates the capsule scale. While the bar is
 * stretched, it also estimates the position's velocity from recent samples to drive the press
 * spring. Kind 1 finishes a selection animation when a boolean goes false outside a drag. Kinds 2
 * through 5 set selection progress, base scales and drag displacement, then refresh the capsule.
 * Any other kind shifts the whole bar sideways by a small eased offset.
 */
package app.glass;

import com.example.liquidglass.LiquidGlassTabBar;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class TabBarValueBinder implements FloatValueListener {
    public final int kind;
    public final LiquidGlassTabBar tabBar;

    public TabBarValueBinder(LiquidGlassTabBar tabBar, int kind) {
        this.kind = kind;
        this.tabBar = tabBar;
    }

    @Override
    public final void accept(Object value, Float extra) {
        LiquidGlassTabBar tabBar = this.tabBar;
        switch (this.kind) {
            case 0: {
                float position = (Float) value;
                tabBar.updateCapsuleScale(position);
                if (tabBar.stretched) {
                    int lastIndex = tabBar.tabs.size() - 1;
                    // span is the number of gaps between tabs, so 4 tabs give 3. With one tab or
                    // none it is 0, and the velocity step is skipped.
                    float span = lastIndex < 0 ? 0 : lastIndex;
                    if (!(span <= 0.0F)) {
                        float velocity = 0.0F;
                        long now = System.currentTimeMillis();
                        VelocitySamples tracker = tabBar.indicatorState;
                        ArrayDeque samples = tracker.queue;
                        TimedSample newest = (TimedSample) samples.peekLast();
                        // A sample is added only if the clock has not gone back past the newest
                        // one, which keeps the queue in time order.
                        if (newest == null || now >= newest.timeMillis) {
                            samples.addLast(new TimedSample(now, position));
                            // Keep at least two samples and drop those older than 100 ms
                            long cutoff = now - 100L;
                            while (samples.size() > 2) {
                                TimedSample oldest = (TimedSample) samples.peekFirst();
                                // A null head is treated as lying exactly at the cutoff, which
                                // stops trimming.
                                if ((oldest != null ? oldest.timeMillis : cutoff) >= cutoff) {
                                    break;
                                }
                                samples.removeFirst();
                            }
                        }
                        if (samples.size() >= 2) {
                            TimedSample latest = (TimedSample) samples.peekLast();
                            if (latest != null) {
                                // Least-squares slope of the value over time in seconds
                                Iterator iterator = samples.iterator();
                                String[] names = VelocitySamples.strings;
                                Checks.check(iterator, names[0]);
                                int count = 0;
                                double timeSum = 0.0D;
                                double valueSum = 0.0D;

                                while (iterator.hasNext()) {
                                    TimedSample sample = (TimedSample) iterator.next();
                                    // Times are in seconds relative to the newest sample. For
                                    // example, samples at -0.05 s and 0 s with values 1.0 and 1.5
                                    // give a slope of 10 per second.
                                    timeSum += (sample.timeMillis - latest.timeMillis) / 1000.0D;
                                    valueSum += sample.value;
                                    ++count;
                                }

                                if (count >= 2) {
                                    double meanTime = timeSum / count;
                                    double meanValue = valueSum / count;
                                    Iterator second = samples.iterator();
                                    Checks.check(second, names[0]);
                                    double varianceSum = 0.0D;
                                    double covarianceSum = 0.0D;

                                    while (second.hasNext()) {
                                        TimedSample sample = (TimedSample) second.next();
                                        double timeOffset = (sample.timeMillis - latest.timeMillis) / 1000.0D - meanTime;
                                        covarianceSum += (sample.value - meanValue) * timeOffset;
                                        varianceSum += timeOffset * timeOffset;
                                    }

                                    // Near-zero variance happens when all samples share one
                                    // timestamp, which is allowed because equal times are
                                    // accepted. Velocity then stays 0 instead of dividing by
                                    // almost nothing.
                                    if (varianceSum > 1.0E-9D) {
                                        velocity = (float) (covarianceSum / varianceSum);
                                    } else {
                                        velocity = 0.0F;
                                    }
                                } else {
                                    velocity = 0.0F;
                                }
                            }
                        }
                        // The velocity is divided by span before becoming the press spring's
                        // target. For example, 10 per second over 3 gaps gives about 3.33.
                        tabBar.pressSpring.animateTo(velocity / span);
                    }
                }

                // Runs for every position update, whether or not the bar is stretched.
                tabBar.finishSelectionAnimation(position, false);
                break;
            }
            case 1: {
                boolean active = (Boolean) value;
                float position = extra;
                if (!active) {
                    // Acts only when the flag turns false while a selection animation runs and no
                    // drag is in progress. The position comes from extra.
                    if (tabBar.animatingSelection && !tabBar.dragging) {
                        tabBar.finishSelectionAnimation(position, true);
                    }
                }
                break;
            }
            case 2: {
                tabBar.selectionProgress = (Float) value;
                tabBar.updateGlassSurfaceScale();
                float factor;
                if (tabBar.navigationSelectionTint != null) {
                    // Overlay tabs grow by up to 20% with a navigation tint and 10% without. For
                    // example, progress 0.5 without a tint gives scale 1.05.
                    factor = 0.2F;
                } else {
                    factor = 0.1F;
                }

                float scale = factor * tabBar.selectionProgress + 1.0F;
                Iterator iterator = tabBar.tabs.iterator();

                // Base tabs are reset to scale 1, so only the overlay copies are enlarged.
                while (iterator.hasNext()) {
                    TabItemViews item = (TabItemViews) iterator.next();
                    item.container.setScaleX(1.0F);
                    item.container.setScaleY(1.0F);
                }

                iterator = tabBar.overlayTabs.iterator();

                while (iterator.hasNext()) {
                    TabItemViews item = (TabItemViews) iterator.next();
                    item.container.setScaleX(scale);
                    item.container.setScaleY(scale);
                }

                tabBar.updateCapsuleVisuals();
                tabBar.capsule.invalidate();
                break;
            }
            case 3:
                tabBar.baseScaleX = (Float) value;
                tabBar.updateCapsuleVisuals();
                // Reapplies the capsule scale at the position spring's current value so it
                // reflects the new base X scale.
                tabBar.updateCapsuleScale(tabBar.positionSpring.valueHolder.value);
                tabBar.capsule.invalidate();
                break;
            case 4: {
                tabBar.baseScaleY = (Float) value;
                tabBar.updateCapsuleVisuals();
                SpringAnimator positionSpring = tabBar.positionSpring;
                tabBar.updateCapsuleScale(positionSpring.valueHolder.value);
                tabBar.finishSelectionAnimation(positionSpring.valueHolder.value, false);
                tabBar.capsule.invalidate();
                break;
            }
            case 5:
                // The incoming displacement is stored at one tenth of its value.
                tabBar.dragDisplacement = (Float) value / 10.0F;
                tabBar.updateCapsuleVisuals();
                tabBar.capsule.invalidate();
                break;
            default: {
                float offset = (Float) value;
                // Without a navigation tint the bar's translation is left as it is.
                if (tabBar.navigationSelectionTint != null) {
                    float fraction = 0.0F;
                    if (tabBar.getWidth() > 0) {
                        // Offset as a fraction of the bar's width, clamped to [-1, 1]. A bar of
                        // width 0 keeps the fraction at 0, so there is no shift.
                        fraction = Checks.clamp(offset / tabBar.getWidth(), -1.0F, 1.0F);
                    }
                    float maxShift = tabBar.dpFloat(4);
                    // The shift is the interpolated magnitude times 4 dp, in the offset's
                    // direction. For example, fraction -0.5, where the interpolator returns 0.5,
                    // moves the bar -2 dp.
                    float signedShift = Math.signum(fraction) * maxShift;
                    tabBar.setTranslationX(tabBar.indicatorInterpolator.getInterpolation(Math.abs(fraction)) * signedShift);
                }
                break;
            }
        }
    }
}
