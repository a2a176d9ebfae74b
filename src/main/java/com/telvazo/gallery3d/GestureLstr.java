/*
 * Turns touch gestures into Unity messages addressed by scene object and method name, and the
 * theme set through setTheme picks which object receives scrolls. Taps and presses send a ray cast
 * at the touch point, and scrolls move a camera or target by a fraction of the screen width.
 * Horizontal flings step the stored cOffset, which scrolls in theme 0 add to but never change. The
 * display size is read again on every scroll.
 */
package com.telvazo.gallery3d;

import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class GestureLstr implements GestureDetector.OnGestureListener
{
	private String TAG = "Uni2LwP-GestureLstr";
	private boolean DEBUG = false;
	boolean isEnabled;
	private static final int SWIPE_MAX_OFF_PATH = 125;
	private static final int SWIPE_MIN_DISTANCE = 6;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private int theme;
	private int collageMode;
	public float cOffset=0;
	WindowManager window;
	
	public GestureLstr(WindowManager inWindow){
		window=inWindow;
		display=window.getDefaultDisplay();
	}
	int direction;
	Display display;
	
	@Override
	public boolean onDown(MotionEvent e) {
		UnityPlayer.UnitySendMessage("RopeController(Clone)", "shootRay", e.getX() + "," + e.getY());
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		
		// Flings are handled only while direction equals 2; otherwise the method returns true
		// without sending anything.
		if(direction==2)
		{	
			
			// A fling counts as horizontal when its x speed passes 500 and is larger than its y
			// speed.
			if (velocityX > 500 && Math.abs(velocityY)<Math.abs(velocityX)) 
			{
				if(theme==0&&isEnabled){
					
					// cOffset moves in steps of 0.25 and stays between 0 and 1. From 0.75, one
					// right fling gives 1.0, and another leaves it at 1.0.
					if(cOffset<1)
						this.cOffset=cOffset+(0.250f);
					UnityPlayer.UnitySendMessage("SlideshowController(Clone)", "resetCameraPosition", ""+cOffset);
				}
				else{
					UnityPlayer.UnitySendMessage("GameObject", "onOffsetChanged", "1");
				}
			} 
			else if (velocityX < -500 && Math.abs(velocityY)<Math.abs(velocityX)) 
			{
				if(theme==0&&isEnabled){
					
					if(cOffset>0)
						this.cOffset=cOffset-(0.250f);
					UnityPlayer.UnitySendMessage("SlideshowController(Clone)", "resetCameraPosition", ""+cOffset);
				}
				else{
					UnityPlayer.UnitySendMessage("GameObject", "onOffsetChanged", "0");
				}

			}
			else if(velocityY>1500||velocityY<-1500){
					String data=(e1.getX()/display.getWidth())+","+(-1.0f*velocityY);
				UnityPlayer.UnitySendMessage("PicDropController(Clone)", "flick", data);
				UnityPlayer.UnitySendMessage("RopeController(Clone)", "dropPicture", "");
			}
			
			
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
	}
	public float caloffset;
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
		screenwidth=display.getWidth();
		screenheight=display.getHeight();
		switch(this.theme){
		case 0:
			if(isEnabled){
				// The distance is taken from the gesture start, so it is the whole drag. A 540 px
				// right drag on a 1080 width gives 0.5, which becomes 0.125 after scaling by 0.25,
				// or 0.625 with a cOffset of 0.5. Offsets outside 0 to 1 are dropped, not clamped.
				this.caloffset=(e2.getX()-e1.getX())/(this.screenwidth*1.0f);
				float offset=this.caloffset*0.250f+this.cOffset;
				if(offset<=1&&offset>=0) 
					UnityPlayer.UnitySendMessage("SlideshowController(Clone)", "resetCameraPosition", offset+"");
			}
			break;
		case 1:
			if(this.collageMode != 1){
				// Collage drags are scaled to 10 units across and 6 down, with the sign flipped: a
				// 540 px right drag on a 1080 width sends -5.
				float distX = ( ( e2.getX() - e1.getX() ) * -1.0f / (screenwidth) * 10);
				float distY = ( ( e2.getY() - e1.getY() ) * -1.0f / (screenheight) * 6);
				String string_tosend = distX+","+distY;
				UnityPlayer.UnitySendMessage("CollageController(Clone)", "moveTarget", string_tosend);
			}
			break;
		case 2:
			this.caloffset=(e2.getX()-e1.getX())*-1.0f/(this.screenwidth*1.0f);
			UnityPlayer.UnitySendMessage("PicDropController(Clone)", "resetCamera", ""+this.caloffset);
			
			break;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) 
	{
		UnityPlayer.UnitySendMessage("CollageController(Clone)", "shootRay", e.getX() + "," + e.getY());
		return false;
	}
	int screenwidth;
	int screenheight;
	public void setTheme(int theme)
	{
		this.theme = theme;
	}
	
	public void setCollageMode(int collageMode)
	{
		this.collageMode = collageMode;
	}
	public void isEnabled(boolean isEnabled){
		this.isEnabled=isEnabled;
	}
}
