/*
 * Inflates one tutorial page holding a single image view, and loads or drops that page's numbered
 * background image on request. A flag makes repeated calls of either kind do nothing until the
 * other one has run.
 */
package com.nortenix.app.tuto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ebeam.marker.R;

import java.util.Locale;

public class HelpTutorialLayout extends LinearLayout {
	
	ImageView tutoAppBgImgView;
    
	boolean isBgImage = false;
	
    public HelpTutorialLayout(Context context) {
        super(context);
        OnInit(context);
    }

    public HelpTutorialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnInit(context);
    }

    void OnInit(Context context){
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// With attachToRoot set to true, the layout is added to this view and the returned view is
    	// this layout itself, so the lookup below searches its children.
    	View viewTutoApp = inflater.inflate(R.layout.help_tutorial, this, true);
    	
    	tutoAppBgImgView = (ImageView) viewTutoApp.findViewById(R.id.tutoAppBgImgView);
    }
    
    public void setBackgroundUpdate(int screenID){
    	if(isBgImage == false){
        	// Builds a zero-padded drawable name under the US locale so the digits stay ASCII; for
        	// example, screenID 7 gives "an_tutorial_07".
        	String strFile = String.format(Locale.US, "an_tutorial_%02d", screenID);
        	int id = getContext().getResources().getIdentifier(strFile, "drawable", getContext().getPackageName());
        	tutoAppBgImgView.setImageResource(id);	
        	isBgImage = true;
    	}
    }
	
	public void removeBackgroundUpdate(){
    	if(isBgImage == true){
    		// Leaves the view empty until the next setBackgroundUpdate call loads the image again.
    		tutoAppBgImgView.setImageBitmap(null);
    		isBgImage = false;
    	}
    }
}
