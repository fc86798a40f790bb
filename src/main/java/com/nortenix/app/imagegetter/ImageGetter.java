/*
 * Supplies drawables for Html image tags by mapping each source name to a resource id through
 * Define, then giving the drawable square bounds.
 */
package com.nortenix.app.imagegetter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.nortenix.app.Common.Define;

public class ImageGetter implements Html.ImageGetter{

	int drawableSize = 0;
    Context mContext = null;
    /** 
     * 이 클래스에서  res/drawable/ 폴더의 리소스를 가져와서 화면에 그려줄때 사용할 Context
     */
    public ImageGetter(Context con, int drawableSize) {
        mContext = con;
        this.drawableSize = drawableSize;
    }
    
    public Drawable getDrawable(String source) {
    	if( source == null || source.isEmpty() ) return null;
    	
    	int id = 0;

    	id = Define.ResourcesImgNameToId(mContext, source);
    	
    	Drawable d = mContext.getResources().getDrawable(id);
    	
    	// A size of zero means use the first drawable's intrinsic width. It is stored in the
    	// field, so every later drawable reuses that width, and the height always equals the
    	// width.
    	if(drawableSize == 0) {
    		drawableSize = d.getIntrinsicWidth();
    	}
    	d.setBounds(0, 0, drawableSize, drawableSize);
    	return d;
    	}
}
