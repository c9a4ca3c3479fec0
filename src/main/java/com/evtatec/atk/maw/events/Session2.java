/*
 * Keeps one current session in a static SparseArray that all threads share, with each access
 * locked on that array. create and createWithModel build a session, store it under key 0 in place
 * of any earlier one, and return its id; restore puts back a session with a caller-given id. Every
 * method ignores its year parameter.
 */
package com.evtatec.atk.maw.events;

import android.util.SparseArray;

import java.util.concurrent.atomic.AtomicInteger;

public final class Session2
{
  private final int id;
  public Model model;

  /**
   * Shared counter: getAndIncrement hands out ids 0, 1, 2 in order of creation across all
   * sessions.
   */
  private static AtomicInteger idCounter = new AtomicInteger(0);
  // Every session is stored under key 0
  private static SparseArray slots = new SparseArray();


  private Session2()
  {
    id = idCounter.getAndIncrement();
    model = new Model();
  }


  /**
   * Used by restore: the given id is kept and the counter does not advance.
   */
  private Session2(int id, Model model)
  {
    this.id = id;
    this.model = model;
  }


  private Session2(Model model)
  {
    id = idCounter.getAndIncrement();
    this.model = model;
  }


  public static int create(int year)
  {
    Session2 session = new Session2();

    synchronized(slots)
    {
      slots.put(0, session);
    }

    return session.id;
  }


  public static int createWithModel(int year, Model model)
  {
    Session2 session = new Session2(model);

    synchronized(slots)
    {
      slots.put(0, session);
    }

    return session.id;
  }


  public static void restore(int year, Model model, int sessionId)
  {
    Session2 session = new Session2(sessionId, model);

    synchronized(slots)
    {
      slots.put(0, session);
    }
  }


  /**
   * Returns null when nothing has been stored yet.
   */
  public static Session2 current(int year)
  {
    synchronized(slots)
    {
      return (Session2) slots.get(0);
    }
  }


  public static void setModel(int year, Model model)
  {
    synchronized(slots)
    {
      Session2 session = (Session2) slots.get(0);

      if (session != null)
        session.model = model;
      else
      {
        // With no current session, a new session with a fresh counter id is stored. It holds a new
        // Model built from the given model's id, not the given model itself.
        int id = model.getId();
        session = new Session2();
        session.model = new Model(id);
        slots.put(0, session);
      }
    }
  }


  public final Model getModel()
  {
    return model;
  }


  public final int getId()
  {
    return id;
  }
}
