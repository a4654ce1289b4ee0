/*
 * Answers TouchInterceptor from HomeActivity's focusGallery, reading its isDragging and isFlinging
 * flags afresh on every call.
 */
package com.lx.qm.activity;

import com.lx.qm.base.TouchInterceptor;

final class HomeGalleryTouchInterceptor
  implements TouchInterceptor
{
  final HomeActivity activity;

  HomeGalleryTouchInterceptor(HomeActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Swallows touches while the focus gallery is scrolling or flinging, and lets them through
   * otherwise.
   */
  @Override
  public final boolean shouldIntercept()
  {
    // When this is a RefreshScrollView's interceptor, true cancels a pending pull and stops the
    // scroll view from intercepting.
    if ((this.activity.focusGallery.isDragging) || (this.activity.focusGallery.isFlinging))
      return true;
	return false;
  }
}
