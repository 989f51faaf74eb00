/*
 * Groups one row's image, button and text views as public fields so they can be stored and reused
 * together.
 */
package com.wj.Ring.View;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class RoundViewHolder{
	 public ImageView img ;// 封面
	 public ImageView but ;
	 public Button button ;
	 public TextView username;// 名字
	 public TextView title ;
	 public TextView zh ;
}
