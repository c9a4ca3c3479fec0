/*
 * Static helpers that build a new owned InkField from an existing one plus layout data, and that
 * render a calculation field as text. Each fontify method copies its java.util.List arguments
 * element by element into native list wrappers, passes their handles to native code, and wraps the
 * returned pointer. Formatter instances have the usual handle and ownership lifecycle, but every
 * helper is static.
 */
package com.evtatec.atk.styluscore;

public class Formatter {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Formatter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Formatter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() { delete(); }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        styluscoreJNI.delete_Formatter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Plain int format codes, 0 to 4. formatCalcOutput(InkField, int) accepts any int, so
   * out-of-range values are not rejected here.
   */
  public static final class CalcOutputFormat {
    public final static int Text = 0;
    public final static int Spreadsheet = 1;
    public final static int Html = 2;
    public final static int Latex = 3;
    public final static int ResultOnly = 4;
  }

  /**
   * The lists are raw types. Every element of upper must be a Rect, and every element of lower and
   * realBaseline must be a Float, or the cast throws ClassCastException, for example if a Double
   * appears in lower. The three lists may have different sizes, because each is copied on its own.
   */
  public static InkField fontifyRange(InkField p, InkRange inkRange, java.util.List upper, java.util.List lower, java.util.List realBaseline) {
              ListRect upperNative = new ListRect(upper);
              int upperSize = upper.size();
              // Copies elements in index order, so native code sees them in the same order as the
              // Java list.
              for (int i=0; i< upperSize; i++)
                  upperNative.native_add(((Rect)upper.get(i)));
                  
              ListFloat lowerNative = new ListFloat(lower);
              int lowerSize = lower.size();
              for (int i=0; i< lowerSize; i++)
                  lowerNative.native_add(((Float)lower.get(i)));
                  
              ListFloat realBaselineNative = new ListFloat(realBaseline);
              int realBaselineSize = realBaseline.size();
              for (int i=0; i< realBaselineSize; i++)
                  realBaselineNative.native_add(((Float)realBaseline.get(i)));
                  
            // The native lists are passed alongside their handles. The returned field is owned by
            // the new wrapper, and the caller should call delete() on it when done.
            return new InkField(styluscoreJNI.Formatter_fontifyRange(InkField.getCPtr(p), p, InkRange.getCPtr(inkRange), inkRange, ListRect.getCPtr(upperNative), upperNative,  ListFloat.getCPtr(lowerNative), lowerNative, ListFloat.getCPtr(realBaselineNative), realBaselineNative), true);
          }

  /**
   * Same copying as fontifyRange, but only upper is a list. lower and baseline are single floats
   * sent as they are.
   */
  public static InkField fontifyRangeOnOneLine(InkField p, InkRange inkRange, java.util.List upper, float lower, float baseline) {
              ListRect upperNative = new ListRect(upper);
              int upperSize = upper.size();
              for (int i=0; i< upperSize; i++)
                  upperNative.native_add(((Rect)upper.get(i)));
                  
            return new InkField(styluscoreJNI.Formatter_fontifyRangeOnOneLine(InkField.getCPtr(p), p, InkRange.getCPtr(inkRange), inkRange, ListRect.getCPtr(upperNative), upperNative,  lower, baseline), true);
          }

  /**
   * Copies upper the same way, and passes baseline as a single Rect handle, which is 0 if baseline
   * is null.
   */
  public static InkField fontifyCalculationField(InkField p, java.util.List upper, Rect baseline) {
              ListRect upperNative = new ListRect(upper);
              int upperSize = upper.size();
              for (int i=0; i< upperSize; i++)
                  upperNative.native_add(((Rect)upper.get(i)));
                  
            return new InkField(styluscoreJNI.Formatter_fontifyCalculationField(InkField.getCPtr(p), p, ListRect.getCPtr(upperNative), upperNative,  Rect.getCPtr(baseline), baseline), true);
          }

  /**
   * Takes a CalcOutputFormat code. The result from native code is wrapped in a new Java String.
   */
  public static String formatCalcOutput(InkField inkField, int format) {
              return new String(styluscoreJNI.Formatter_formatCalcOutput__SWIG_0(InkField.getCPtr(inkField), inkField, format));
          }

  /**
   * Uses the native routine that takes no format argument, rather than calling the two-argument
   * version with a chosen code.
   */
  public static String formatCalcOutput(InkField inkField) {
              return new String(styluscoreJNI.Formatter_formatCalcOutput__SWIG_1(InkField.getCPtr(inkField), inkField));
          }

  public Formatter() {
    this(styluscoreJNI.new_Formatter__SWIG_0(), true);
  }

  public Formatter(Formatter other) {
    this(styluscoreJNI.new_Formatter__SWIG_1(Formatter.getCPtr(other), other), true);
  }

}
