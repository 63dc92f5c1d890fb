/*
 * Holds three file-name suffix constants, for route, slop and stage files, so code that names or
 * matches these files shares one set of strings.
 */
package com.oblebex.rider.model;

import org.jetbrains.annotations.NotNull;

public final class SegmentModelKt {
  @NotNull
  public static final String FILE_SUFFIX_ROUTE = ".crbr";

  @NotNull
  public static final String FILE_SUFFIX_SLOP = ".crbc";

  @NotNull
  public static final String FILE_SUFFIX_STAGE = ".crbs";
}
