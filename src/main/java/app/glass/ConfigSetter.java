/*
 * Writes a Float onto the LiquidGlassButton field chosen by mode and relayouts the button: 0 sets
 * touchOffsetX, 1 sets touchOffsetY, any other mode sets pressAmount. It always returns
 * InstallResultCallback.UNIT.
 */
package app.glass;

import com.example.liquidglass.LiquidGlassButton;

public final class ConfigSetter implements ChildTransform {
   public final int mode;
   public final LiquidGlassButton target;

   public ConfigSetter(LiquidGlassButton target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final Object invoke(Object value) {
      int mode = this.mode;
      // The value must be a non-null Float; anything else fails the cast or the unboxing.
      float amount = (Float)value;
      InstallResultCallback result;
      switch(mode) {
      case 0:
         this.target.touchOffsetX = amount;
         this.target.updateLayout();
         result = InstallResultCallback.UNIT;
         break;
      case 1:
         this.target.touchOffsetY = amount;
         this.target.updateLayout();
         result = InstallResultCallback.UNIT;
         break;
      default:
         this.target.pressAmount = amount;
         this.target.updateLayout();
         result = InstallResultCallback.UNIT;
      }

      return result;
   }
}
