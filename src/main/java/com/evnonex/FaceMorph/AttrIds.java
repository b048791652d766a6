/*
 * Pairs each styleable attribute array with index constants that give positions in that array. For
 * example, AdsAttrs_adUnitId = 2 selects the third entry of AdsAttrs.
 */
package com.evnonex.FaceMorph;

public final class AttrIds {
  public static final class Styleable {
    public static final int[] AdsAttrs = {
      2130771968, 2130771969, 2130771970
    };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] GalleryTheme = {
      16842828
    };
    public static final int GalleryTheme_android_galleryItemBackground = 0;
    public static final int[] LoadingImageView = {
      2130771971, 2130771972, 2130771973
    };
    /**
     * These indices run in reverse of declaration order, but each still falls within the
     * three-entry array above.
     */
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] SignInButton = {
      2130771974, 2130771975, 2130771976
    };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}
