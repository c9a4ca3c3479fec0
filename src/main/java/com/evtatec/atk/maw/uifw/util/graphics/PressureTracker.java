/*
 * Collects pressure samples between start and finish and writes their statistics into one shared
 * PressureStats. Samples are taken only while in the sampling state. Min and max follow every
 * sample, but the list keeps only distinct values. finish averages the list without its last four
 * entries and stores the distinct count. isReady then reports whether the run varied and kept more
 * than ten distinct values.
 */
package com.evtatec.atk.maw.uifw.util.graphics;

import java.util.ArrayList;
import java.util.Iterator;

public final class PressureTracker
{
  private final int STATE_IDLE     = 0;
  private final int STATE_SAMPLING = 1;
  private final float MIN_SAMPLES = 10.0f;
  private int state;
  private final PressureStats stats;
  private final ArrayList samples;
  
  public PressureTracker()
  {
    state = STATE_IDLE;
    stats = new PressureStats(this);
    samples = new ArrayList();       
  }
  
  public final PressureStats getStats()
  {
    return stats;
  }
  
  public final void addSample(float sample)
  {
    switch(state)
    {
      case STATE_SAMPLING:
        // The first sample of a run seeds both min and max.
        if(samples.size()==0)
        {
          stats.min = sample;
          stats.max = sample;
        } 
        else
        {
          if(stats.min>sample)
            stats.min = sample;
          if(stats.max<sample)
            stats.max = sample;
        }                                
        Iterator iter = samples.iterator();
        while(iter.hasNext())
        {
          if(((Float)iter.next()).floatValue()==sample)
            return;
        }
        samples.add(new Float(sample));
        break;
      default:
        break;      
    }
  }
  
  public final void start()
  {
    state = STATE_SAMPLING;
    stats.reset();
    samples.clear();
  }
  
  public final void finish()
  {
    // For example, 7 stored samples: the first 3 are summed and divided by 3. With 4 or fewer
    // samples, the average stays 0.
    for(int i=0;i<samples.size()-4;++i)
      stats.average += ((Float)samples.get(i)).floatValue();
    if(samples.size()>4)
      stats.average /= (samples.size()-4);
    
    state = STATE_IDLE;
    stats.count = samples.size();
    samples.clear();    
  }
  
  public final boolean isReady()
  {
    switch(state)
    {
      case STATE_IDLE:
        if(stats.min<stats.max && stats.count>MIN_SAMPLES)
          return true;
        break;
      default:
        break;
    }
    return false;
  }
}
