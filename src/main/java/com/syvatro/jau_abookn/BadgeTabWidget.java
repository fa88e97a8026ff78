/*
 * A TabWidget that paints a numbered badge near the top-right corner of any tab whose stored count
 * is positive. setBadgeAtIndex stores counts per tab index and toggles that tab's visibility to
 * get it redrawn. drawChild draws each tab normally, finds its index, and, when the count is above
 * zero, draws a density-scaled badge bitmap with the count centred in white bold text.
 */
package com.syvatro.jau_abookn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

import java.util.HashMap;

public class BadgeTabWidget extends TabWidget {

	/**
	 * Counts keyed by tab index; an index with no entry reads as 0, which shows no badge.
	 */
	HashMap<Integer, Badge> map = new HashMap<Integer, Badge>();
	
	public BadgeTabWidget(Context context) {
		super(context);
	}

	public BadgeTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getBadgeNumAtIndex(int index){
		Badge badge = map.get(index);
		if(badge == null) return 0;
		
		return badge.getNum();
	}
	
	/**
	 * Arguments are count first, then tab index. The index must be an existing child, because
	 * getChildAt is used on it directly.
	 */
	public void setBadgeAtIndex(int num, int index){
		
		Badge badge = map.get(index);
		
		if(badge == null){
			badge = new Badge();
			map.put(index, badge);
		}
		
		badge.setNum(num);
		
		// toggle visibility to force the tab to redraw
		getChildAt(index).setVisibility(View.INVISIBLE);
		getChildAt(index).setVisibility(View.VISIBLE);
	}
	
	private class Badge {
		int num = 0;
	    public void setNum(int num)
	    {
	        this.num = num;
	    }
	    
	    public int getNum()
	    {
	        return num;
	    }
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean res = super.drawChild(canvas, child, drawingTime);
		
		// Finds the drawn child's tab index by identity, falling back to 0.
		int tab_index = 0;
		for (int i = 0; i < getTabCount(); i++){
			if(getChildAt(i) == child){
				tab_index = i;
				break;
			}
        }
		
		int count = getBadgeNumAtIndex(tab_index);
		if (count > 0) {
    		// ratio provides a scaling factor for the bitmap
    		float ratio = getResources().getDisplayMetrics().density;

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.badge);
            // A 20 dp square: at density 2.0 that is 40 by 40 px.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int)(20 * ratio), (int)(20 * ratio), true);
            
            // The badge sits 15 px in from the child's right edge and 15 px below the top.
            int x = child.getRight() - scaledBitmap.getWidth() - 15;
            float y = 15;
            
            Paint badgePaint = new Paint();

            // Draw the bitmap image
            canvas.drawBitmap(scaledBitmap, x, y, badgePaint);

            // create a bold font
            Typeface typeFace = Typeface.create("Verdana", Typeface.BOLD);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(typeFace);
            textPaint.setTextSize(13 * ratio);
            textPaint.setARGB(255,255, 255, 255);

            String countString = ""+count;
            
            Rect bounds = new Rect();
            textPaint.getTextBounds(countString, 0, countString.length(), bounds);
            
            // Centres the text on the bitmap. With a 40 px badge and text bounds of 14 by 18, x is
            // offset by 20 − 7 = 13 and the baseline is at 15 + 20 + 9 = 44.
            canvas.drawText(countString, x + scaledBitmap.getWidth()/2 - bounds.width()/2,
            				y + scaledBitmap.getHeight()/2 + bounds.height()/2, textPaint);

        }
		
		return res;
	}

}
