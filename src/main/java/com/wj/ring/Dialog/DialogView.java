/*
 * Holds one dialog row's icon, label and checkbox views for reuse.
 */
package com.wj.Ring.Dialog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogView {

	public ImageView img;
	public TextView textView;
	public CheckBox box;
}
