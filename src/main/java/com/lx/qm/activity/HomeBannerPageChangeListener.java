/*
 * Keeps HomeActivity's guide pager indicators in step with the selected page. The open-app button
 * shows only on the last guide page. The dot image is rebuilt by ImageUtils.createRatingBitmap
 * from the page count and position, using day or night drawables according to the readmodel
 * preference.
 */
package com.lx.qm.activity;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lx.qm.dllg130.R;
import com.lx.qm.util.ImageUtils;

final class HomeBannerPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final HomeActivity activity;

  HomeBannerPageChangeListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageSelected(int position)
  {
    // The last page is size minus one, so with five guide pages only position 4 shows the button.
    // Visibility 0 is visible and 8 is gone.
    if ((this.activity.guidePages != null) && (position == -1 + this.activity.guidePages.size()))
      this.activity.openAppButton.setVisibility(0);
    else
      this.activity.openAppButton.setVisibility(8);
    // A readmodel value of false picks the day drawables, and true picks the night ones.
    if (this.activity.prefs.getBoolean("readmodel") == false)
    {
      ImageView dayPointImage = this.activity.guidePointImage;
      Bitmap dayPointBitmap = ImageUtils.createRatingBitmap(this.activity.guidePages.size(), position, this.activity, R.drawable.day_home_point1, R.drawable.day_home_point2);
      dayPointImage.setImageBitmap(dayPointBitmap);
    }
    else
    {
      ImageView nightPointImage = this.activity.guidePointImage;
      Bitmap nightPointBitmap = ImageUtils.createRatingBitmap(this.activity.guidePages.size(), position, this.activity, R.drawable.night_home_point1, R.drawable.night_home_point2);
      nightPointImage.setImageBitmap(nightPointBitmap);
    }
  }
}
