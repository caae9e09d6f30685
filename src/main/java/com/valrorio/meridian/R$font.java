package com.valrorio.meridian;

/**
 * Font resource IDs, in a numeric range kept apart from drawable IDs.
 */
public abstract class R$font {
   public static final int mr_icons = 2131296256;
   public static final int mr_map_icons = 2131296257;
   public static final int mr_open_sans = 2131296258;
   public static final int mr_open_sans_bold = 2131296259;
   public static final int mr_open_sans_regular = 2131296260;
   public static final int mr_open_sans_semibold = 2131296261;
}
