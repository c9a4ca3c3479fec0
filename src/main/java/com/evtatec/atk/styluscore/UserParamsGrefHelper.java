/*
 * Keeps a process-wide map from integer ids to arbitrary objects, with ids taken from a counter
 * that starts at 0. Segment.getUserParams resolves ids returned by native code through this map.
 */
package com.evtatec.atk.styluscore;

import java.util.concurrent.ConcurrentHashMap;

public final class UserParamsGrefHelper
{
  private static final ConcurrentHashMap<Integer, Object> idUserParamsMap = new ConcurrentHashMap();
  /**
   * The next id to hand out; only the synchronized addUserParams reads or changes it, while get
   * and remove touch only the map.
   */
  private static Integer upId = Integer.valueOf(0);
  
  /**
   * Stores the object under the current counter value. If that slot already held an object, it is
   * overwritten and the counter stays where it is; otherwise the counter advances. Example: on a
   * fresh start the first call stores at 0 and returns 0, leaving the counter at 1.
   */
  public static synchronized int addUserParams(Object userParam)
  {
    int id = 0;
    if (idUserParamsMap.put(upId, userParam) != null)
    {
      id = upId.intValue();
    }
    else
    {
      id = upId.intValue();
      // Past Integer.MAX_VALUE this addition wraps to Integer.MIN_VALUE.
      upId = Integer.valueOf(upId.intValue() + 1);
    }
    return id;
  }
  
  public static Object getUserParams(int id)
  {
    return idUserParamsMap.get(Integer.valueOf(id));
  }
  
  /**
   * A removed id is not handed out again by addUserParams, because the counter only moves forward
   * until int overflow wraps it.
   */
  public static Object removeUserParams(int id)
  {
    return idUserParamsMap.remove(Integer.valueOf(id));
  }
}
