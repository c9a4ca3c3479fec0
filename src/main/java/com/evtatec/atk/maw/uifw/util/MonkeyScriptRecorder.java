/*
 * Turns touch callbacks into MonkeyRunner script lines kept in an in-memory buffer. Each
 * view-relative point is shifted by the view's screen position and written as a device.touch
 * command. A sleep command goes before each non-move event, giving the seconds since the previous
 * recorded event. Recording of a gesture begins at a down action and ends after an up action.
 */
package com.evtatec.atk.maw.uifw.util;

import android.content.Context;
import android.view.View;

/**
 * This class records input motion event and translate them in device.touch commands that
 * can be provided to monkey runner.
 */
public final class MonkeyScriptRecorder implements TouchEventListener
{
  /**
   * Constructor.
   * @param enabled fields are only initialized when recording is enabled.
   */
  public MonkeyScriptRecorder(Context context, boolean enabled, String name)
  {
    // When disabled, every field keeps its default, so enabled stays false and onTouch never
    // writes anything.
    if( enabled)
    {
      this.context = context;
      this.enabled = enabled;
      this.name = name;
      this.pointerDown = false;
      this.screenLocation = new int[2];
      this.script = new StringBuffer();
      this.lastTime = 0;
    }
  }

  private Context context;
  private boolean enabled;
  private StringBuffer script;  
  private int[] screenLocation;
  private String name;
  private long lastTime;
  private boolean pointerDown;
   
  // ============================================================================================
  
  /* (non-Javadoc)
   * @see com.evtatec.atk.maw.uifw.util.TouchEventListener
   */
  public final void onTouch(View caller, int action, float x, float y)
  {
    // Action 1 means move, 2 means up, and any other value is a down that opens a gesture; moves
    // or ups before a down are ignored.
    if(action != 1 && action != 2)
      pointerDown = true;
    if(enabled && pointerDown)
    {
      caller.getLocationOnScreen(screenLocation);
      int xpos = (int)(screenLocation[0] + x);
      int ypos = (int)(screenLocation[1] + y);
      
      String type;
      switch(action)
      {
        case 1:
          type = "MOVE";
          break;
        case 2:
          type="UP";
          break;
        default:
          type = "DOWN";
          break;
      }
      // The reference comparison holds because type is only ever assigned one of these literal
      // strings.
      if( type!="MOVE" )
      {
        final float EPS = 0;
        // For example, 1500 ms since the last event gives a 1.5 second sleep; a clock that runs
        // backwards gives 0.
        float timeSlot = System.currentTimeMillis() - lastTime;
        if(timeSlot < 0)
          timeSlot = EPS;
        else
          timeSlot/=1000.0f;
        
        // lastTime is 0 only before the first recorded event, so no sleep comes before it.
        if( lastTime != 0)
          script.append("MonkeyRunner.sleep(" + timeSlot +")\n");
        
      }
      script.append("device.touch(" + xpos + ", " + ypos + ", '" + type + "')\n");
      
      lastTime = System.currentTimeMillis();
      if(action == 2)
        pointerDown = false;
    }
    
  }

}
