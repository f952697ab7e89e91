/*
 * Walks a view tree depth first, parent before children. Each view's background is cleared, and so
 * is the image drawable of an ImageView, after the drawable's callback is detached. A null root is
 * ignored, so a missing decor view may be passed in.
 */
package com.midavio;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lets a destroyed screen's views go: drops their drawables and the drawables' callbacks down the
 * tree. Bitmaps are left alone, since MidaVio_Data.contentData may still hold them.
 */
public class MidaVio_Recycle
{
	public static void recursiveRecycle(View root)
	{
		if ( root == null )
			return;

		Drawable d = root.getBackground();
		if ( d != null )
		{
			// Without the callback the drawable no longer refers back to the view it was drawn in.
			d.setCallback(null);
			root.setBackgroundDrawable(null);
		}

		if ( root instanceof ImageView )
		{
			d = ((ImageView)root).getDrawable();
			if ( d != null )
			{
				d.setCallback(null);
				((ImageView)root).setImageDrawable(null);
			}
		}

		if ( root instanceof ViewGroup )
		{
			ViewGroup group = (ViewGroup)root;
			// Recursion goes as deep as the view tree does, one frame per level.
			for ( int i = 0; i < group.getChildCount(); i++ )
				recursiveRecycle(group.getChildAt(i));
		}
	}
}
