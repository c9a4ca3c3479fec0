package com.evtatec.atk.maw.events;

/**
 * The flag word of one recognition flow. Session2 keeps one per flow marker, and the recognizer
 * reads it when the result of that flow comes back. Each flag is a single bit.
 */
public final class Model
{
  /** The result follows a pen up or an erase: it is final. */
  public static final int FLAG_PEN_UP = 0x1;
  /** A freshly loaded or cleared field; consumed after one result. */
  public static final int FLAG_CLEAR = 0x2;
  /** A flow pass that may solve. */
  public static final int FLAG_FLOW = 0x4;
  /** Re-fontify without animation after a view resize. */
  public static final int FLAG_FONTIFY = 0x8;
  /** Re-fontify and re-solve the current field without animation. */
  public static final int FLAG_FORCE = 0x10;
  /** Plain recognition of the elements already on screen. */
  public static final int FLAG_INPUT_METHOD = 0x20;
  /** Flags kept from one stroke to the next. */
  public static final int MASK = FLAG_PEN_UP;
  /** An inserted field (undo, redo) is a final result. */
  public static final int DEFAULT = FLAG_PEN_UP;
  /** An inserted field that was solved is followed as fontified. */
  public static final int SYNC = FLAG_FORCE;
  public static final int REFRESH = FLAG_FORCE;
  public static final int FLOW = FLAG_FLOW;
  public static final int SETTINGS_CHANGED = FLAG_FORCE;
  public static final int PRECISION_CHANGED = FLAG_FORCE;

  private int flags;

  public Model()
  {
    this(0);
  }

  public Model(int flags)
  {
    this.flags = flags;
  }

  public Model(Model model)
  {
    this(model.flags);
  }

  public int getFlags()
  {
    return flags;
  }

  public void setFlags(int flags)
  {
    this.flags = flags;
  }

  /**
   * The int the model is rebuilt from, that is its flags.
   */
  public int getId()
  {
    return flags;
  }
}
