package app.glass;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class CollectionUtils extends Checks {

   /**
    * Non-empty input becomes a fixed-size list backed by the array. Empty input gets the shared
    * empty list.
    */
   public static List varargsToList(Object... values) {
      List list;
      if (values.length > 0) {
         list = Arrays.asList(values);
         Checks.checkNotNull(list, "asList(...)");
      } else {
         list = Collections.emptyList();
      }
      return list;
   }
}
