/*
 * Holder for one cover thumbnail's views: its clickable layout plus its date and day text.
 */
package com.ps.bt.activities.pdf;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class BTCoverPagerThumb
{
  public RelativeLayout btn_thumb;
  public TextView tv_thumb_date;
  public TextView tv_thumb_day;
}
