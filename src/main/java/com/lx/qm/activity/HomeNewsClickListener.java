/*
 * Opens DetailActivity for the HomeActivity galleryItems entry at the selected position, passing
 * its newsId under the key newid.
 */
package com.lx.qm.activity;

import android.content.Intent;

import com.lx.qm.base.OnPageSelectListener;
import com.lx.qm.model.ItemBean;

final class HomeNewsClickListener
  implements OnPageSelectListener
{
  final HomeActivity activity;

  HomeNewsClickListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageSelected(int position)
  {
    Intent intent = new Intent();
    intent.putExtra("newid", ((ItemBean)this.activity.galleryItems.get(position)).newsId);
    this.activity.startPage("DetailActivity", intent, true);
  }
}
