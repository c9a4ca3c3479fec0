/*
 * Base for recorded events that a sequence can execute and write out as text, each stamped with a
 * time and tied to the activity.
 */
package com.zensatro.test.bean;

import com.zensatro.test.TestActivity;

public abstract class TestEvent
{
    // The event time
    protected long      time = 0;

    abstract public Type getType ();

    abstract public void execute ();

    abstract public String serialize();

    public long getTime()
    {
        return time;
    }

    // The different kinds of event
    public enum Type
    {
        MOTION,
        METHOD
    }

    protected TestActivity app;
    
}
