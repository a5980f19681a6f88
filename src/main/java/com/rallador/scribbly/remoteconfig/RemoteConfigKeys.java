/*
 * Holds the parameter names used to look up Remote Config values: the image-quality and flood-fill
 * toggles, plus the contest settings.
 */
package com.rallador.scribbly.remoteconfig;

public class RemoteConfigKeys {

  public static final String ENABLE_HIGH_QUALITY_IMAGES = "enable_high_quality_images";
  public static final String ENABLE_FLOOD_FILL = "enable_flood_fill";

  // Contest setup
  public static final String ENABLE_CONTEST = "enable_contest";
  public static final String CONTEST_ID = "contest_id";
  public static final String CONTEST_BANNER_IMAGE = "contest_banner_image";
  public static final String CONTEST_RULES = "contest_rules";
  public static final String CONTEST_END_TIMESTAMP = "contest_end_timestamp";
  /**
   * Unlike the other constants, this name does not match its key string, so search by the string
   * when tracing uses.
   */
  public static final String SUBMITTED_IMAGES_KEY = "contest_submitted_images";
}
