/*
 * Builds display options that show a stub image while loading and a fallback for empty URIs, and
 * cache images in memory and on disc.
 */
package brasatia.lb.imgloader;

import brasatia.lb.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class ImgLoaderInit {

  public static DisplayImageOptions initOption() {
    // ///////////////////////////////
    // Loader options for show image
    // ///////////////////////////////
    return new DisplayImageOptions.Builder()
    .showStubImage(R.drawable.imgloader_load)
    .showImageForEmptyUri(R.drawable.imgloader_noimg)
    .cacheInMemory()
    .cacheOnDisc()
    .build();		
  }
}
