/*
 * Native calls are answered from one static table that maps each long handle, issued in rising
 * order from 1, to a Java value. Constructors and many getters put a new value (often a copy made
 * through dup) and return its handle, setters change the value found under the handle they are
 * given, and delete calls drop the entry. The accessors item, seg, fld and rng give an empty value
 * for a handle not in the table instead of failing. Input-method calls add strokes to the
 * session's field and run process, which takes out a scratch or line-edit stroke, lets Reco
 * regroup the rest, tags the field and posts the callbacks; the generation counter makes a pending
 * freeze do nothing once a later process call has run. Search and index calls read the field
 * through Reco.read and match the query against word labels.
 */
package stub.styluscore;

import android.os.Handler;
import android.os.Looper;

import com.evtatec.atk.styluscore.Archive;
import com.evtatec.atk.styluscore.CalcInputMethod;
import com.evtatec.atk.styluscore.Candidate;
import com.evtatec.atk.styluscore.Char;
import com.evtatec.atk.styluscore.InkField;
import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItemUserParamsListener;
import com.evtatec.atk.styluscore.InkLayout;
import com.evtatec.atk.styluscore.InkLocation;
import com.evtatec.atk.styluscore.InkRange;
import com.evtatec.atk.styluscore.InkSearch;
import com.evtatec.atk.styluscore.InkSearchListener;
import com.evtatec.atk.styluscore.InkTag;
import com.evtatec.atk.styluscore.InputMethod;
import com.evtatec.atk.styluscore.InputMethodConfig;
import com.evtatec.atk.styluscore.InputMethodListener;
import com.evtatec.atk.styluscore.IntegerRange;
import com.evtatec.atk.styluscore.ItemRange;
import com.evtatec.atk.styluscore.ItfWriter;
import com.evtatec.atk.styluscore.ListCandidate;
import com.evtatec.atk.styluscore.ListInkField;
import com.evtatec.atk.styluscore.ListInkItem;
import com.evtatec.atk.styluscore.ListInkLocation;
import com.evtatec.atk.styluscore.ListInkRange;
import com.evtatec.atk.styluscore.ListInt;
import com.evtatec.atk.styluscore.ListItemRange;
import com.evtatec.atk.styluscore.ListRect;
import com.evtatec.atk.styluscore.ListSearchResult;
import com.evtatec.atk.styluscore.ListSegment;
import com.evtatec.atk.styluscore.Path;
import com.evtatec.atk.styluscore.Point;
import com.evtatec.atk.styluscore.Rect;
import com.evtatec.atk.styluscore.SearchResult;
import com.evtatec.atk.styluscore.Segment;
import com.evtatec.atk.styluscore.Transform;
import com.evtatec.atk.styluscore.UserParamsGrefHelper;
import com.evtatec.atk.styluscore.VoString;
import com.evtatec.atk.styluscore.VoTimeStamp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stub.styluscore.Ink.Cand;
import stub.styluscore.Ink.Cfg;
import stub.styluscore.Ink.Fld;
import stub.styluscore.Ink.IR;
import stub.styluscore.Ink.Item;
import stub.styluscore.Ink.Lay;
import stub.styluscore.Ink.Loc;
import stub.styluscore.Ink.Rng;
import stub.styluscore.Ink.Seg;
import stub.styluscore.Ink.Tag;

/**
 * Stand-in for the handwriting engine StylusCore (the native library libStylusCore, which can't be
 * had here): the native side of com.evtatec.atk.styluscore.styluscoreJNI, as a Robolectric shadow.
 * Each handle stands for a plain Java value (Ink, Ops), recognition is Reco's plain geometry, the
 * archive is Codec's own format. Activation is refused: the stand-in holds no key and accepts no
 * certificate, so every configuration fails with the engine's missing-certificate error; the other
 * natives work when called. Listeners are called back on the main looper, after the call returns.
 */
@Implements(className = "com.evtatec.atk.styluscore.styluscoreJNI", isInAndroidSdk = false)
public class ShadowStylusCoreJNI {

  // ---- handles

  private static final Map<Long, Object> values = new ConcurrentHashMap<>();
  private static final AtomicLong next = new AtomicLong(1);
  private static Handler main;

  static long put(Object value) {
    long h = next.getAndIncrement();
    values.put(h, value);
    return h;
  }

  @SuppressWarnings("unchecked")
  static <T> T at(long handle) { return (T) values.get(handle); }

  static void free(long handle) { values.remove(handle); }

  /** A wrapper object of the given class over a new handle to the value, owned by Java. */
  static <T> T wrap(Class<T> type, Object value) {
    try {
      java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor(long.class, boolean.class);
      c.setAccessible(true);
      return c.newInstance(put(value), true);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static void post(Runnable r, long delay) {
    synchronized (ShadowStylusCoreJNI.class) {
      if (main == null) main = new Handler(Looper.getMainLooper());
    }
    main.postDelayed(r, delay);
  }

  static byte[] bytes(String s) { return s.getBytes(); }

  static String text(byte[] b) { return b == null ? "" : new String(b); }

  static Object dup(Object o) {
    if (o instanceof Item) return ((Item) o).copy();
    if (o instanceof Seg) return ((Seg) o).copy();
    if (o instanceof Cand) return ((Cand) o).copy();
    if (o instanceof Fld) return ((Fld) o).copy();
    if (o instanceof Rng) return ((Rng) o).copy();
    if (o instanceof IR) return ((IR) o).copy();
    if (o instanceof float[]) return ((float[]) o).clone();
    if (o instanceof int[]) return ((int[]) o).clone();
    return o;
  }

  static long copy(Object o) { return put(dup(o)); }

  static long list(List<?> l) {
    List<Object> c = new ArrayList<>();
    for (Object o : l) c.add(dup(o));
    return put(c);
  }

  @SuppressWarnings("unchecked")
  static <T> List<T> items(long handle) {
    List<T> l = at(handle);
    return l == null ? new ArrayList<>() : l;
  }

  static float[] rect(float[] b) { return b == null ? new float[4] : new float[] {b[0], b[1], b[2] - b[0], b[3] - b[1]}; }

  static Item item(long h) { Item i = at(h); return i == null ? new Item() : i; }

  static Seg seg(long h) { Seg s = at(h); return s == null ? new Seg() : s; }

  static Fld fld(long h) { Fld f = at(h); return f == null ? new Fld() : f; }

  static Rng rng(long h) { Rng r = at(h); return r == null ? new Rng() : r; }

  // ---- lists (ListX_native_add copies in, ListX_native_at hands out a copy)

  @Implementation public static long new_ListInkItem__SWIG_0() { return put(new ArrayList<>()); }
  @Implementation public static long new_ListInkField__SWIG_0() { return put(new ArrayList<>()); }
  @Implementation public static long new_ListInkLocation__SWIG_0() { return put(new ArrayList<>()); }
  @Implementation public static long new_ListInt__SWIG_0() { return put(new ArrayList<>()); }
  @Implementation public static long new_ListRect__SWIG_0() { return put(new ArrayList<>()); }
  @Implementation public static long new_ListSegment__SWIG_0() { return put(new ArrayList<>()); }
  @Implementation public static void ListInkItem_native_add(long l, ListInkItem a, long v, InkItem b) { items(l).add(dup(at(v))); }
  @Implementation public static void ListInkField_native_add(long l, ListInkField a, long v, InkField b) { items(l).add(dup(at(v))); }
  @Implementation public static void ListInkLocation_native_add(long l, ListInkLocation a, long v, InkLocation b) { items(l).add(at(v)); }
  @Implementation public static void ListInt_native_add(long l, ListInt a, int v) { items(l).add(v); }
  @Implementation public static void ListRect_native_add(long l, ListRect a, long v, Rect b) { items(l).add(dup(at(v))); }
  @Implementation public static void ListSegment_native_add(long l, ListSegment a, long v, Segment b) { items(l).add(dup(at(v))); }
  @Implementation public static int ListInkItem_native_size(long l, ListInkItem a) { return items(l).size(); }
  @Implementation public static int ListInkField_native_size(long l, ListInkField a) { return items(l).size(); }
  @Implementation public static int ListInkLocation_native_size(long l, ListInkLocation a) { return items(l).size(); }
  @Implementation public static int ListInt_native_size(long l, ListInt a) { return items(l).size(); }
  @Implementation public static int ListRect_native_size(long l, ListRect a) { return items(l).size(); }
  @Implementation public static int ListSegment_native_size(long l, ListSegment a) { return items(l).size(); }
  @Implementation public static int ListCandidate_native_size(long l, ListCandidate a) { return items(l).size(); }
  @Implementation public static int ListInkRange_native_size(long l, ListInkRange a) { return items(l).size(); }
  @Implementation public static int ListItemRange_native_size(long l, ListItemRange a) { return items(l).size(); }
  @Implementation public static int ListSearchResult_native_size(long l, ListSearchResult a) { return items(l).size(); }
  @Implementation public static long ListInkItem_native_at(long l, ListInkItem a, int i) { return copy(items(l).get(i)); }
  @Implementation public static long ListInkField_native_at(long l, ListInkField a, int i) { return copy(items(l).get(i)); }
  @Implementation public static long ListInkLocation_native_at(long l, ListInkLocation a, int i) { return copy(items(l).get(i)); }
  @Implementation public static int ListInt_native_at(long l, ListInt a, int i) { return (Integer) items(l).get(i); }
  @Implementation public static long ListRect_native_at(long l, ListRect a, int i) { return copy(items(l).get(i)); }
  @Implementation public static long ListSegment_native_at(long l, ListSegment a, int i) { return copy(items(l).get(i)); }
  @Implementation public static long ListCandidate_native_at(long l, ListCandidate a, int i) { return copy(items(l).get(i)); }
  @Implementation public static long ListInkRange_native_at(long l, ListInkRange a, int i) { return copy(items(l).get(i)); }
  @Implementation public static long ListItemRange_native_at(long l, ListItemRange a, int i) { return copy(items(l).get(i)); }
  @Implementation public static long ListSearchResult_native_at(long l, ListSearchResult a, int i) { return copy(items(l).get(i)); }
  @Implementation public static void delete_ListInkItem(long l) { free(l); }
  @Implementation public static void delete_ListInkField(long l) { free(l); }
  @Implementation public static void delete_ListInkLocation(long l) { free(l); }
  @Implementation public static void delete_ListInt(long l) { free(l); }
  @Implementation public static void delete_ListRect(long l) { free(l); }
  @Implementation public static void delete_ListSegment(long l) { free(l); }
  @Implementation public static void delete_ListCandidate(long l) { free(l); }
  @Implementation public static void delete_ListInkRange(long l) { free(l); }
  @Implementation public static void delete_ListItemRange(long l) { free(l); }
  @Implementation public static void delete_ListSearchResult(long l) { free(l); }

  // ---- geometry values: Point float[x, y], Rect float[x, y, w, h], Transform float[sx, sy, tx, ty]

  @Implementation public static long new_Point__SWIG_1(float x, float y) { return put(new float[] {x, y}); }
  @Implementation public static float Point_x(long p, Point a) { return ((float[]) at(p))[0]; }
  @Implementation public static float Point_y(long p, Point a) { return ((float[]) at(p))[1]; }
  @Implementation public static void delete_Point(long p) { free(p); }

  @Implementation public static long new_Rect__SWIG_0() { return put(new float[4]); }
  @Implementation public static long new_Rect__SWIG_1(float x, float y, float w, float h) { return put(new float[] {x, y, w, h}); }
  @Implementation public static float Rect_left(long r, Rect a) { return ((float[]) at(r))[0]; }
  @Implementation public static float Rect_top(long r, Rect a) { return ((float[]) at(r))[1]; }
  @Implementation public static float Rect_width(long r, Rect a) { return ((float[]) at(r))[2]; }
  @Implementation public static float Rect_height(long r, Rect a) { return ((float[]) at(r))[3]; }
  @Implementation public static float Rect_right(long r, Rect a) { float[] v = at(r); return v[0] + v[2]; }
  @Implementation public static float Rect_bottom(long r, Rect a) { float[] v = at(r); return v[1] + v[3]; }
  @Implementation public static void Rect_setX(long r, Rect a, float v) { ((float[]) at(r))[0] = v; }
  @Implementation public static void Rect_setY(long r, Rect a, float v) { ((float[]) at(r))[1] = v; }
  @Implementation public static void Rect_setWidth(long r, Rect a, float v) { ((float[]) at(r))[2] = v; }
  @Implementation public static void Rect_setHeight(long r, Rect a, float v) { ((float[]) at(r))[3] = v; }
  @Implementation public static void delete_Rect(long r) { free(r); }

  @Implementation public static long Rect_united(long r, Rect a, long o, Rect b) {
    float[] x = at(r), y = at(o);
    if (x[2] == 0 && x[3] == 0) return copy(y);
    if (y[2] == 0 && y[3] == 0) return copy(x);
    return put(rect(Ink.union(new float[] {x[0], x[1], x[0] + x[2], x[1] + x[3]}, new float[] {y[0], y[1], y[0] + y[2], y[1] + y[3]})));
  }

  @Implementation public static long new_Transform__SWIG_0() { return put(new float[] {1, 1, 0, 0}); }
  @Implementation public static long new_Transform__SWIG_1(float sx, float sy, float tx, float ty) { return put(new float[] {sx, sy, tx, ty}); }
  @Implementation public static void delete_Transform(long t) { free(t); }

  @Implementation public static long Transform_translate(long t, Transform a, float dx, float dy) {
    float[] v = at(t);
    v[2] += v[0] * dx;
    v[3] += v[1] * dy;
    return t;
  }

  @Implementation public static long Transform_scale(long t, Transform a, float sx, float sy) {
    float[] v = at(t);
    v[0] *= sx;
    v[1] *= sy;
    return t;
  }

  @Implementation public static long new_VoTimeStamp__SWIG_1() { return put(System.currentTimeMillis()); }
  @Implementation public static long new_VoTimeStamp__SWIG_2(long ms) { return put(ms); }
  @Implementation public static long VoTimeStamp_milliseconds(long t, VoTimeStamp a) { return (Long) at(t); }
  @Implementation public static long VoTimeStamp_shifted(long t, VoTimeStamp a, long d) { return put((Long) at(t) + d); }
  @Implementation public static boolean VoTimeStamp_nativeEquals(long t, VoTimeStamp a, long o, VoTimeStamp b) { return at(t).equals(at(o)); }
  @Implementation public static void delete_VoTimeStamp(long t) { free(t); }

  @Implementation public static long new_VoString__SWIG_3(byte[] s) { return put(text(s)); }
  @Implementation public static long VoString_firstChar(long s, VoString a) { String v = at(s); return put(v.isEmpty() ? 0 : v.codePointAt(0)); }
  @Implementation public static long VoString_lastChar(long s, VoString a) { String v = at(s); return put(v.isEmpty() ? 0 : v.codePointBefore(v.length())); }
  @Implementation public static void delete_VoString(long s) { free(s); }
  @Implementation public static long new_Char__SWIG_1(String s) { return put(s == null || s.isEmpty() ? 0 : s.codePointAt(0)); }
  @Implementation public static void delete_Char(long c) { free(c); }

  @Implementation public static boolean Char_isCJCharacter(long c, Char a) {
    Character.UnicodeScript s = Character.UnicodeScript.of((Integer) at(c));
    return s == Character.UnicodeScript.HAN || s == Character.UnicodeScript.HIRAGANA || s == Character.UnicodeScript.KATAKANA;
  }

  @Implementation public static void Log_enable__SWIG_0(int level) {}

  // ---- Path: the points of a stroke being built

  static final class Pth {
    float[] xy = new float[32];
    int n;

    void add(float x, float y) {
      if (2 * n + 2 > xy.length) xy = java.util.Arrays.copyOf(xy, xy.length * 2);
      xy[2 * n++] = x;
      xy[2 * n - 1] = y;
    }

    float[] points() { return java.util.Arrays.copyOf(xy, 2 * n); }
  }

  @Implementation public static long new_Path__SWIG_0() { return put(new Pth()); }
  @Implementation public static void Path_startAt__SWIG_1(long p, Path a, float x, float y) { Pth v = at(p); v.n = 0; v.add(x, y); }
  @Implementation public static void Path_lineTo__SWIG_1(long p, Path a, float x, float y) { ((Pth) at(p)).add(x, y); }
  @Implementation public static boolean Path_isEmpty(long p, Path a) { return ((Pth) at(p)).n == 0; }
  @Implementation public static int Path_elementCount(long p, Path a) { return ((Pth) at(p)).n; }
  @Implementation public static void delete_Path(long p) { free(p); }

  @Implementation public static long Path_elementAt(long p, Path a, int i) {
    Pth v = at(p);
    return put(new float[] {v.xy[2 * i], v.xy[2 * i + 1]});
  }

  @Implementation public static void Path_elements(long p, Path a, int b, int e, float[] xs, float[] ys) {
    Pth v = at(p);
    for (int i = b; i < e && i < v.n; i++) {
      xs[i - b] = v.xy[2 * i];
      ys[i - b] = v.xy[2 * i + 1];
    }
  }

  static Pth path(float[] xy) {
    Pth p = new Pth();
    for (int i = 0; i + 1 < xy.length; i += 2) p.add(xy[i], xy[i + 1]);
    return p;
  }

  // ---- InkItem

  static long stroke(long path, long begin, long end) {
    Item i = new Item();
    i.type = 4;
    i.xy = ((Pth) at(path)).points();
    i.ts = at(end);
    i.dur = i.ts - (Long) at(begin);
    return put(i);
  }

  @Implementation public static long new_InkItem__SWIG_0() { return put(new Item()); }
  @Implementation public static long new_InkItem__SWIG_1(long i, InkItem a) { return copy(item(i)); }
  @Implementation public static long InkItem_createStroke__SWIG_0(long p, Path a, long b, VoTimeStamp c, long e, VoTimeStamp d) { return stroke(p, b, e); }
  @Implementation public static long InkItem_createStroke__SWIG_1(long p, Path a, long t, VoTimeStamp c) { return stroke(p, t, t); }
  @Implementation public static void delete_InkItem(long i) { free(i); }

  @Implementation public static long InkItem_createCharBox__SWIG_0(long r, Rect a, long t, VoTimeStamp b) {
    Item i = new Item();
    i.type = 2;
    i.box = ((float[]) at(r)).clone();
    i.ts = at(t);
    return put(i);
  }

  @Implementation public static long InkItem_createFlowMarker__SWIG_1(int marker) {
    Item i = new Item();
    i.type = 0;
    i.marker = marker;
    return put(i);
  }

  @Implementation public static long InkItem_createStringHolder__SWIG_1(long length) {
    Item i = new Item();
    i.type = 3;
    i.length = length;
    return put(i);
  }

  @Implementation public static int InkItem_type(long i, InkItem a) { return item(i).type; }
  @Implementation public static boolean InkItem_is(long i, InkItem a, int t) { return item(i).type == t; }
  @Implementation public static boolean InkItem_isEmpty(long i, InkItem a) { return item(i).type < 0; }
  @Implementation public static int InkItem_flowMarker(long i, InkItem a) { return item(i).marker; }
  @Implementation public static long InkItem_timeStamp(long i, InkItem a) { return put(item(i).ts); }
  @Implementation public static void InkItem_setTimeStamp(long i, InkItem a, long t, VoTimeStamp b) { item(i).ts = at(t); }
  @Implementation public static int InkItem_duration(long i, InkItem a) { return (int) item(i).dur; }
  @Implementation public static void InkItem_setDuration(long i, InkItem a, long d) { item(i).dur = d; }
  @Implementation public static long InkItem_path(long i, InkItem a) { return put(path(item(i).xy)); }
  @Implementation public static long InkItem_boundingRect__SWIG_0(long i, InkItem a) { return put(rect(item(i).bounds())); }
  @Implementation public static long InkItem_barycenter__SWIG_0(long i, InkItem a) { return put(Rng.of(item(i)).barycenter()); }
  @Implementation public static boolean InkItem_nativeEquals(long i, InkItem a, long o, InkItem b) { return item(i).equals(item(o)); }
  @Implementation public static int InkItem_hashCode(long i, InkItem a) { return item(i).hashCode(); }
  @Implementation public static boolean InkItem_isLower(long i, InkItem a, long o, InkItem b) { return item(i).ts < item(o).ts; }
  @Implementation public static boolean InkItem_isGreater(long i, InkItem a, long o, InkItem b) { return item(i).ts > item(o).ts; }
  @Implementation public static int InkItem_getUserParams(long i, InkItem a) { return item(i).params; }

  @Implementation public static void InkItem_setUserParams(long i, InkItem a, int id, long l, InkItemUserParamsListener listener) {
    item(i).params = id;
    item(i).listener = listener;
  }

  @Implementation public static long new_InkItemUserParamsListener() { return put(new Object()); }
  @Implementation public static void delete_InkItemUserParamsListener(long l) { free(l); }

  /**
   * The item derived from another: its user params come through the listener of the original,
   * which decides itself whether an item copied onto itself keeps them.
   */
  static Item derived(Item from, Item to, float[] transform) {
    if (from == to || from.params < 0 || !(from.listener instanceof InkItemUserParamsListener)) return to;
    InkItemUserParamsListener l = (InkItemUserParamsListener) from.listener;
    Object p = l.createUserParamsFrom(wrap(InkItem.class, from), wrap(InkItem.class, to), 0, wrap(Transform.class, transform));
    to.params = p == null ? -1 : UserParamsGrefHelper.addUserParams(p);
    return to;
  }

  // ---- ranges: InkRange (Rng), ItemRange (IR), IntegerRange int[begin, end], InkLocation (Loc)

  @Implementation public static long new_InkRange__SWIG_0() { return put(new Rng()); }
  @Implementation public static long new_InkRange__SWIG_2(long i, InkItem a) { return put(Rng.of(item(i).copy())); }
  @Implementation public static long InkRange_append__SWIG_2(long r, InkRange a, long o, InkRange b) { rng(r).append(rng(o)); return r; }
  @Implementation public static long InkRange_barycenter(long r, InkRange a) { return put(rng(r).barycenter()); }
  @Implementation public static long InkRange_boundingRect(long r, InkRange a) { return put(rect(rng(r).bounds())); }
  @Implementation public static boolean InkRange_contains__SWIG_0(long r, InkRange a, long l, InkLocation b) { return rng(r).contains((Loc) at(l)); }
  @Implementation public static boolean InkRange_contains__SWIG_1(long r, InkRange a, long o, InkRange b) { return rng(r).contains(rng(o)); }
  @Implementation public static boolean InkRange_intersects(long r, InkRange a, long o, InkRange b) { return rng(r).intersects(rng(o)); }
  @Implementation public static boolean InkRange_is(long r, InkRange a, int t) { return rng(r).is(t); }
  @Implementation public static boolean InkRange_isEmpty(long r, InkRange a) { return rng(r).isEmpty(); }
  @Implementation public static long InkRange_ranges(long r, InkRange a) { return put(rng(r).parts); }
  @Implementation public static void delete_InkRange(long r) { free(r); }

  @Implementation public static long new_ItemRange__SWIG_2(long i, InkItem a) { return put(new IR(item(i).copy())); }
  @Implementation public static void ItemRange_append__SWIG_0(long r, ItemRange a, long i, IntegerRange b) { ((IR) at(r)).r.add(((int[]) at(i)).clone()); }
  @Implementation public static long ItemRange_item(long r, ItemRange a) { return copy(((IR) at(r)).item); }
  @Implementation public static long ItemRange_rangeAt(long r, ItemRange a, int i) { return put(((IR) at(r)).r.get(i)); }
  @Implementation public static void delete_ItemRange(long r) { free(r); }

  @Implementation public static long ItemRange_boundingRect(long r, ItemRange a) {
    IR ir = at(r);
    java.util.BitSet b = ir.bits();
    b.clear(ir.item.len(), Math.max(ir.item.len(), b.length()));
    return put(rect(ir.item.bounds(b)));
  }

  @Implementation public static long new_IntegerRange__SWIG_1(int b, int e) { return put(new int[] {b, e}); }
  @Implementation public static int IntegerRange_begin(long r, IntegerRange a) { return ((int[]) at(r))[0]; }
  @Implementation public static int IntegerRange_end(long r, IntegerRange a) { return ((int[]) at(r))[1]; }
  @Implementation public static void delete_IntegerRange(long r) { free(r); }

  @Implementation public static boolean InkLocation_nativeEquals(long l, InkLocation a, long o, InkLocation b) { return at(l).equals(at(o)); }
  @Implementation public static void delete_InkLocation(long l) { free(l); }

  @Implementation public static long new_InkTag__SWIG_1(int name, long r, InkRange a) {
    Tag t = new Tag();
    t.name = name;
    t.range = rng(r).copy();
    return put(t);
  }

  @Implementation public static void delete_InkTag(long t) { free(t); }

  // ---- Candidate

  @Implementation public static long new_Candidate__SWIG_0() { return put(new Cand()); }
  @Implementation public static void Candidate_append(long c, Candidate a, long s, Segment b) { ((Cand) at(c)).kids.add(seg(s).copy()); }
  @Implementation public static byte[] Candidate_label(long c, Candidate a) { return bytes(((Cand) at(c)).label()); }
  @Implementation public static void Candidate_setLabel(long c, Candidate a, byte[] l) { ((Cand) at(c)).label = text(l); }
  @Implementation public static int Candidate_type(long c, Candidate a) { return ((Cand) at(c)).type; }
  @Implementation public static void Candidate_setType(long c, Candidate a, int t) { ((Cand) at(c)).type = t; }
  @Implementation public static long Candidate_segments(long c, Candidate a) { return put(((Cand) at(c)).kids); }
  @Implementation public static boolean Candidate_isSpace(long c, Candidate a) { return ((Cand) at(c)).label().equals(" "); }
  @Implementation public static boolean Candidate_isLineBreak(long c, Candidate a) { return ((Cand) at(c)).label().equals("\n"); }
  @Implementation public static boolean Candidate_isWhitespace(long c, Candidate a) { return ((Cand) at(c)).isWhitespace(); }
  @Implementation public static boolean Candidate_isEmpty(long c, Candidate a) { Cand v = at(c); return v.label().isEmpty() && v.kids.isEmpty(); }
  @Implementation public static boolean Candidate_seamlesslyGraftsTo(long c, Candidate a, long o, Candidate b) { return false; }
  @Implementation public static void delete_Candidate(long c) { free(c); }

  // ---- Segment

  @Implementation public static long new_Segment__SWIG_0() { return put(new Seg()); }
  @Implementation public static long new_Segment__SWIG_1(long s, Segment a) { return copy(seg(s)); }
  @Implementation public static void delete_Segment(long s) { free(s); }
  @Implementation public static void Segment_append__SWIG_1(long s, Segment a, long r, InkRange b) { seg(s).ink.append(rng(r)); }
  @Implementation public static void Segment_append__SWIG_2(long s, Segment a, long c, Candidate b) { seg(s).cands.add(((Cand) at(c)).copy()); }
  @Implementation public static float Segment_baseline(long s, Segment a) { return seg(s).base; }
  @Implementation public static float Segment_midlineShift(long s, Segment a) { return seg(s).mid; }
  @Implementation public static float Segment_baselineSkew(long s, Segment a) { return seg(s).skew; }
  @Implementation public static void Segment_setBaseline(long s, Segment a, float v) { seg(s).base = v; }
  @Implementation public static void Segment_setMidlineShift(long s, Segment a, float v) { seg(s).mid = v; }
  @Implementation public static void Segment_setBaselineSkew(long s, Segment a, float v) { seg(s).skew = v; }
  @Implementation public static float Segment_baselineUndefined_get() { return Ink.UNDEF; }
  @Implementation public static float Segment_midlineShiftUndefined_get() { return Ink.UNDEF; }
  @Implementation public static long Segment_inkRange(long s, Segment a) { return copy(seg(s).ink); }
  @Implementation public static long Segment_items(long s, Segment a) { return list(seg(s).ink.items()); }
  @Implementation public static long Segment_candidates(long s, Segment a) { return put(seg(s).cands); }
  @Implementation public static int Segment_selectedIndex(long s, Segment a) { return seg(s).sel; }
  @Implementation public static boolean Segment_is(long s, Segment a, int t) { return seg(s).ink.is(t); }
  @Implementation public static boolean Segment_isEmpty(long s, Segment a) { Seg v = seg(s); return v.ink.isEmpty() && v.cands.isEmpty(); }
  @Implementation public static long Segment_timeStamp(long s, Segment a) { return put(seg(s).timeStamp()); }
  @Implementation public static int Segment_duration(long s, Segment a) { return seg(s).duration(); }
  @Implementation public static boolean Segment_nativeEquals(long s, Segment a, long o, Segment b) { return seg(s).equals(seg(o)); }
  @Implementation public static int Segment_hashCode(long s, Segment a) { return seg(s).hashCode(); }
  @Implementation public static long Segment_begin(long s, Segment a) { return put(Ops.begin(seg(s))); }
  @Implementation public static boolean Segment_contains(long s, Segment a, long l, InkLocation b) { return seg(s).ink.contains((Loc) at(l)); }
  @Implementation public static long Segment_grafted(long s, Segment a, long o, Segment b, int gap) { return put(Ops.graft(seg(s), seg(o), gap)); }
  @Implementation public static long Segment_promoted(long s, Segment a) { return put(Ink.container(0, List.of(seg(s).copy()))); }
  /** A copy whose items are derived from the segment's, as a split word's strokes are. */
  @Implementation public static long Segment_simplified(long s, Segment a, long m, ListInkItem b, long i, ListInt c) {
    return put(Ops.mapItems(seg(s), Ops.once(it -> derived(it, it.copy(), new float[] {1, 1, 0, 0}))));
  }
  @Implementation public static float Segment_leftBound(long s, Segment a) { return rect(seg(s).ink.bounds())[0]; }
  @Implementation public static float Segment_topBound(long s, Segment a) { return rect(seg(s).ink.bounds())[1]; }
  @Implementation public static float Segment_rightBound(long s, Segment a) { float[] r = rect(seg(s).ink.bounds()); return r[0] + r[2]; }
  @Implementation public static float Segment_bottomBound(long s, Segment a) { float[] r = rect(seg(s).ink.bounds()); return r[1] + r[3]; }

  @Implementation public static long Segment_selectedCandidate(long s, Segment a) {
    Cand c = seg(s).selected();
    return c == null ? put(new Cand()) : copy(c);
  }

  @Implementation public static boolean Segment_select(long s, Segment a, int i) {
    Seg v = seg(s);
    if (i < 0 || i >= v.cands.size()) return false;
    v.sel = i;
    return true;
  }

  @Implementation public static boolean Segment_selectLastCandidate(long s, Segment a) { return Segment_select(s, a, seg(s).cands.size() - 1); }

  @Implementation public static int Segment_getUserParams(long s, Segment a, int i) {
    List<Seg> kids = seg(s).kids();
    if (i < 0 || i >= kids.size()) return -1;
    List<Item> items = kids.get(i).ink.items();
    return items.isEmpty() ? -1 : items.get(0).params;
  }

  @Implementation public static void Segment_split(long s, Segment a, long r, InkRange b, long in, Segment c, long out, Segment d) {
    Ops.split(seg(s), rng(r), seg(in), seg(out));
  }

  @Implementation public static long Segment_mapped(long s, Segment a, long t, Transform b, long m, ListInkItem c) {
    float[] xf = ((float[]) at(t)).clone();
    Seg out = Ops.mapItems(seg(s), Ops.once(i -> derived(i, Ops.mapped(i, xf), xf)));
    out.base = Ops.mapY(out.base, xf);
    if (out.mid != Ink.UNDEF) out.mid *= xf[1];
    return put(out);
  }

  /** The same ink later in time: each item keeps its user params, as the caller rebuilds them itself. */
  @Implementation public static long Segment_timeShifted(long s, Segment a, long ms) {
    return put(Ops.mapItems(seg(s), Ops.once(i -> {
      Item c = i.copy();
      c.ts += ms;
      return c;
    })));
  }

  @Implementation public static long Segment_rebased(long s, Segment a, long l, ListInkItem b) {
    List<Item> given = items(l);
    return put(Ops.mapItems(seg(s), i -> {
      int k = given.indexOf(i);
      return k < 0 ? i : given.get(k);
    }));
  }

  @Implementation public static long Segment_updateUserParametersListener(long s, Segment a, long l, InkItemUserParamsListener listener) {
    return put(Ops.mapItems(seg(s), Ops.once(i -> {
      Item c = i.copy();
      c.listener = listener;
      return c;
    })));
  }

  /**
   * The word set in the given character boxes, which the caller (TextLayout) already placed on the
   * line; the two values are the baseline and midline shift (x-height) it laid them out with.
   */
  @Implementation public static long Segment_fontified(long s, Segment a, long l, ListRect b, float base, float mid) {
    List<float[]> rects = new ArrayList<>();
    for (Object o : items(l)) rects.add(((float[]) o).clone());
    Seg out = Ops.fontify(seg(s), rects, new int[1]);
    out.base = base;
    out.mid = mid;
    return put(out);
  }

  // ---- InkField

  @Implementation public static long new_InkField__SWIG_0() { return put(new Fld()); }
  @Implementation public static long new_InkField__SWIG_1(long f, InkField a) { return copy(fld(f)); }
  @Implementation public static void delete_InkField(long f) { free(f); }
  @Implementation public static long InkField_topLevelSegment(long f, InkField a) { return copy(fld(f).top); }
  @Implementation public static void InkField_setTopLevelSegment(long f, InkField a, long s, Segment b) { fld(f).top = seg(s).copy(); }
  @Implementation public static long InkField_pendingStrokes(long f, InkField a) { return list(fld(f).pending); }
  @Implementation public static long InkField_inkLayout(long f, InkField a) { return put(fld(f).lay.copy()); }
  @Implementation public static void InkField_setInkLayout(long f, InkField a, long l, InkLayout b) { fld(f).lay = ((Lay) at(l)).copy(); }
  @Implementation public static long InkField_tagRange(long f, InkField a, int name) { return copy(fld(f).tag(name)); }
  @Implementation public static boolean InkField_isEmpty(long f, InkField a) { return fld(f).isEmpty(); }
  @Implementation public static long InkField_items(long f, InkField a) { return list(fld(f).top.ink.items()); }
  @Implementation public static long InkField_segments__SWIG_1(long f, InkField a) { return list(fld(f).words()); }
  @Implementation public static byte[] InkField_selectedLabel(long f, InkField a) { return bytes(fld(f).top.label()); }
  @Implementation public static long InkField_formatted(long f, InkField a, int options) { return put(Ops.formatted(fld(f), options)); }
  @Implementation public static long InkField_cutAround(long f, InkField a, long r, InkRange b) { return put(Ops.cutAround(fld(f), rng(r))); }
  @Implementation public static long InkField_fromCandidate(long c, Candidate a) { return put(Ink.field(List.of(withCandidate((Cand) at(c))))); }
  @Implementation public static long InkField_fromWordSegmentList(long l, ListSegment a) { return put(Ink.field(new ArrayList<>(items(l)))); }
  @Implementation public static long InkField_fromLabel__SWIG_2(byte[] label) { return put(Ops.fromItems(new ArrayList<>(), text(label), Ink.UNDEF)); }
  @Implementation public static long InkField_grafted__SWIG_1(long f, InkField a, long o, InkField b) { return put(Ops.graft(List.of(fld(f), fld(o)))); }
  @Implementation public static long InkField_grafted__SWIG_2(long l, ListInkField a, int where) { return put(Ops.graft(items(l))); }
  /** Ink only: one segment over the items, without candidates, for the recognizer to read. */
  @Implementation public static long InkField_fromItemList__SWIG_7(long l, ListInkItem a) {
    Seg s = new Seg();
    for (Object i : items(l)) s.ink.add(IR.whole((Item) i));
    return put(Ink.field(s.ink.isEmpty() ? List.of() : List.of(s)));
  }
  @Implementation public static long InkField_fromItemList__SWIG_6(long l, ListInkItem a, byte[] t) { return put(Ops.fromItems(items(l), text(t), Ink.UNDEF)); }
  @Implementation public static long InkField_fromItemList__SWIG_5(long l, ListInkItem a, byte[] t, float base) { return put(Ops.fromItems(items(l), text(t), base)); }
  @Implementation public static long InkField_fromItemList__SWIG_12(long l, ListInkItem a, byte[] t, byte[] alt) { return put(Ops.fromItems(items(l), text(t), Ink.UNDEF)); }

  @Implementation public static long InkField_fromItemList__SWIG_4(long l, ListInkItem a, byte[] t, float base, int direction) {
    Fld f = Ops.fromItems(items(l), text(t), base);
    f.lay.dir = direction;
    return put(f);
  }

  static Seg withCandidate(Cand c) {
    Seg s = new Seg();
    s.cands.add(c.copy());
    s.sel = 0;
    for (Seg k : c.kids) s.ink.append(k.ink);
    s.ink.inkOrder();
    return s;
  }

  @Implementation public static long InkField_fromSegment(long s, Segment a) {
    Seg v = seg(s).copy();
    Fld f = new Fld();
    if (v.type() == 0) f.top = v;
    else f.top = Ink.container(0, List.of(v));
    return put(f);
  }

  @Implementation public static long InkField_segments__SWIG_0(long f, InkField a, int type) {
    List<Seg> out = new ArrayList<>();
    fld(f).top.collect(type, out);
    return list(out);
  }

  @Implementation public static void InkField_setPendingStrokes(long f, InkField a, long l, ListInkItem b) {
    fld(f).pending = new ArrayList<>();
    for (Object i : items(l)) fld(f).pending.add(((Item) i).copy());
  }

  @Implementation public static void InkField_setTag(long f, InkField a, long t, InkTag b) {
    Tag tag = at(t);
    fld(f).tags.put(tag.name, tag.range.copy());
  }

  @Implementation public static long InkField_taggedWith__SWIG_1(long f, InkField a, long t, InkTag b) {
    Fld c = fld(f).copy();
    Tag tag = at(t);
    c.tags.put(tag.name, tag.range.copy());
    return put(c);
  }

  @Implementation public static long InkField_lineRangesFromLineBreaks(long f, InkField a) {
    List<Rng> lines = new ArrayList<>();
    Rng line = new Rng();
    for (Seg w : fld(f).words()) {
      if (w.label().equals("\n")) { lines.add(line); line = new Rng(); }
      else line.append(w.ink);
    }
    if (!fld(f).words().isEmpty()) lines.add(line);
    return put(lines);
  }

  @Implementation public static long InkField_mapped(long f, InkField a, long t, Transform b) {
    float[] xf = ((float[]) at(t)).clone();
    Fld out = Ops.mapItems(fld(f), Ops.once(i -> derived(i, Ops.mapped(i, xf), xf)));
    out.top = Ops.mapItems(fld(f).top, Ops.once(i -> Ops.mapped(i, xf)));
    mapBaselines(out.top, xf);
    return put(out);
  }

  static void mapBaselines(Seg s, float[] xf) {
    s.base = Ops.mapY(s.base, xf);
    if (s.mid != Ink.UNDEF) s.mid *= xf[1];
    for (Cand c : s.cands) for (Seg k : c.kids) mapBaselines(k, xf);
  }

  @Implementation public static long InkField_formattedExplicitSpaces(long f, InkField a, long l, ListInkLocation b, long n, ListInt c) {
    return put(Ops.explicitSpaces(fld(f), items(l), items(n)));
  }

  // ---- InkLayout and InkTag

  @Implementation public static int InkLayout_modifiers(long l, InkLayout a) { return ((Lay) at(l)).mods; }
  @Implementation public static void InkLayout_setModifiers(long l, InkLayout a, int m) { ((Lay) at(l)).mods = m; }
  @Implementation public static void InkLayout_setDefaultDirection(long l, InkLayout a, int d) { ((Lay) at(l)).dir = d; }
  @Implementation public static void InkLayout_clearGuidelines(long l, InkLayout a) { ((Lay) at(l)).guides = false; }
  @Implementation public static float InkLayout_getNearestGuideline(long l, InkLayout a, float y) { return ((Lay) at(l)).nearest(y); }
  @Implementation public static void delete_InkLayout(long l) { free(l); }

  @Implementation public static void InkLayout_setGuidelines__SWIG_0(long l, InkLayout a, float pos, float gap, int count) {
    Lay v = at(l);
    v.pos = pos;
    v.gap = gap;
    v.count = count;
    v.guides = true;
  }

  // ---- InputMethodConfig

  @Implementation public static long new_InputMethodConfig__SWIG_0() { return put(new Cfg()); }
  @Implementation public static void delete_InputMethodConfig(long c) { free(c); }
  @Implementation public static byte[] InputMethodConfig_locale(long c, InputMethodConfig a) { return bytes(((Cfg) at(c)).locale); }
  @Implementation public static void InputMethodConfig_setLocale(long c, InputMethodConfig a, byte[] l) { ((Cfg) at(c)).locale = text(l); }
  @Implementation public static void InputMethodConfig_setCertificate(long c, InputMethodConfig a, byte[] k) { ((Cfg) at(c)).cert = k == null ? null : k.clone(); }
  @Implementation public static void InputMethodConfig_setProductID(long c, InputMethodConfig a, int id) { ((Cfg) at(c)).product = id; }
  @Implementation public static void InputMethodConfig_setFreezeTimeout(long c, InputMethodConfig a, int ms) { ((Cfg) at(c)).freeze = ms; }
  @Implementation public static void InputMethodConfig_setCoordinateResolution(long c, InputMethodConfig a, float r) { ((Cfg) at(c)).resolution = r; }
  @Implementation public static void InputMethodConfig_setCandidateListSize(long c, InputMethodConfig a, int t, long n) { ((Cfg) at(c)).listSize = (int) n; }
  @Implementation public static void InputMethodConfig_setEndOfTextLineInsertAndJoin(long c, InputMethodConfig a, boolean v) { ((Cfg) at(c)).lineJoin = v; }
  @Implementation public static void InputMethodConfig_addResource(long c, InputMethodConfig a, byte[] r) { ((Cfg) at(c)).resources.add(text(r)); }
  @Implementation public static void InputMethodConfig_addLexiconEntry(long c, InputMethodConfig a, byte[] e) { ((Cfg) at(c)).lexicon.add(text(e)); }
  @Implementation public static boolean InputMethodConfig_nativeEquals(long c, InputMethodConfig a, long o, InputMethodConfig b) { return at(c).equals(at(o)); }

  // ---- InputMethod (cursive for notes, calc for the math widget)

  /** An input method session: config, listener, field, enabled gestures, the pen's stroke. */
  static final class IM {
    boolean calc;
    Cfg cfg = new Cfg();
    int error = 4, gestures, gen;
    InputMethod self;
    InputMethodListener listener;
    Fld field = new Fld();
    Pth pen;
    long penDown;
    List<Item> gestureStrokes = new ArrayList<>();
  }

  static IM im(long h, InputMethod self) {
    IM im = at(h);
    if (self != null) im.self = self;
    return im;
  }

  static long method(boolean calc) {
    IM im = new IM();
    im.calc = calc;
    return put(im);
  }

  @Implementation public static long new_CursiveInputMethod__SWIG_0() { return method(false); }
  @Implementation public static long new_CalcInputMethod__SWIG_0() { return method(true); }
  @Implementation public static long CursiveInputMethod_SWIGUpcast(long h) { return h; }
  @Implementation public static long CalcInputMethod_SWIGUpcast(long h) { return h; }
  @Implementation public static void delete_CursiveInputMethod(long h) { free(h); }
  @Implementation public static void delete_CalcInputMethod(long h) { free(h); }
  @Implementation public static void delete_InputMethod(long h) { free(h); }
  @Implementation public static long InputMethod_config(long h, InputMethod a) { return put(im(h, a).cfg.copy()); }
  @Implementation public static boolean InputMethod_failed(long h, InputMethod a) { return im(h, a).error != 0; }
  @Implementation public static int InputMethod_errorCode(long h, InputMethod a) { return im(h, a).error; }
  @Implementation public static byte[] InputMethod_errorString(long h, InputMethod a) { return bytes(im(h, a).error == 3 ? "missing certificate" : im(h, a).error == 0 ? "" : "engine error " + im(h, a).error); }
  @Implementation public static long InputMethod_field(long h, InputMethod a) { return copy(im(h, a).field); }
  @Implementation public static void InputMethod_setListener(long h, InputMethod a, long l, InputMethodListener listener) { im(h, a).listener = listener; }
  @Implementation public static void InputMethod_enableGestures(long h, InputMethod a, int g) { im(h, a).gestures |= g; }
  @Implementation public static void InputMethod_disableGestures(long h, InputMethod a, int g) { im(h, a).gestures &= ~g; }
  @Implementation public static long InputMethod_gestureStrokes(long h, InputMethod a) { return list(im(h, a).gestureStrokes); }
  @Implementation public static void InputMethod_penDown(long h, InputMethod a) { im(h, a).pen = new Pth(); im(h, a).penDown = System.currentTimeMillis(); }
  @Implementation public static void InputMethod_penAbort(long h, InputMethod a) { im(h, a).pen = null; }

  @Implementation public static void InputMethod_penMove(long h, InputMethod a, long p, Point b) {
    IM im = im(h, a);
    float[] xy = at(p);
    if (im.pen != null) im.pen.add(xy[0], xy[1]);
  }

  @Implementation public static void InputMethod_penUpWithUserParams(long h, InputMethod a, int id, long l, InkItemUserParamsListener listener) {
    IM im = im(h, a);
    if (im.pen == null || im.pen.n == 0) return;
    Item s = new Item();
    s.type = 4;
    s.xy = im.pen.points();
    s.ts = System.currentTimeMillis();
    s.dur = s.ts - im.penDown;
    s.params = id;
    s.listener = listener;
    im.pen = null;
    im.field.pending.add(s);
    // Forced recognition (layout modifier 16) was asked for the field as it was set; new ink is read as usual.
    im.field.lay.mods &= ~16;
    process(im);
  }


  /**
   * Activation: the stand-in holds no key, so no certificate passes. An empty one fails with
   * MissingCertificate (3), any other with CannotInitializeEngine (2); the config is kept.
   */
  @Implementation public static void InputMethod_setConfig(long h, InputMethod a, long c, InputMethodConfig b) {
    IM im = im(h, a);
    im.cfg = ((Cfg) at(c)).copy();
    im.error = im.cfg.cert == null || im.cfg.cert.length == 0 ? 3 : 2;
    int error = im.error;
    post(() -> {
      if (im.listener != null) im.listener.configured(im.self, error);
    }, 0);
  }

  @Implementation public static void InputMethod_setField(long h, InputMethod a, long f, InkField b) {
    IM im = im(h, a);
    im.field = fld(f).copy();
    process(im);
  }

  @Implementation public static void InputMethod_addStrokes(long h, InputMethod a, long l, ListInkItem b) {
    IM im = im(h, a);
    for (Object i : items(l)) im.field.pending.add(((Item) i).copy());
    process(im);
  }

  @Implementation public static long InputMethod_defaultEraseGesture__SWIG_1(long h, InputMethod a, long f, InkField b, long r, InkRange c) {
    return put(Ops.erase(fld(f), rng(r), im(h, a).calc));
  }

  /**
   * Recognizes what the field holds, then (posted) reports each flow marker met, a detected erase,
   * insert, join or return gesture, and the update. Words stay open (tag Transient, 5) until the
   * freeze timeout has passed without another change; then they are frozen (tag Frozen, 1) and a
   * last update follows. The calculator keeps tag 5 for its solver's output, so its open words are
   * only those outside tag 1.
   */
  static void process(IM im) {
    Rng erased = null;
    if ((im.gestures & 64) != 0) {
      for (Item s : im.field.pending) {
        if (s.type != 4 || !Reco.isScratch(s)) continue;
        erased = new Rng();
        float[] b = s.bounds();
        for (Item i : im.field.top.ink.items()) {
          float[] c = i.bounds();
          if (c != null && i.type == 4 && (c[0] + c[2]) / 2 >= b[0] && (c[0] + c[2]) / 2 <= b[2] && (c[1] + c[3]) / 2 >= b[1] - (b[3] - b[1]) && (c[1] + c[3]) / 2 <= b[3] + (b[3] - b[1])) erased.add(IR.whole(i));
        }
        if (erased.isEmpty()) { erased = null; continue; }
        im.gestureStrokes = new ArrayList<>(List.of(s));
        im.field.pending.remove(s);
        break;
      }
    }
    Object[] edit = null;
    for (Item s : erased == null ? im.field.pending : new ArrayList<Item>()) {
      edit = s.type == 4 ? Reco.lineGesture(s, im.field) : null;
      if (edit == null || (im.gestures & (int) edit[0]) == 0) { edit = null; continue; }
      im.gestureStrokes = new ArrayList<>(List.of(s));
      im.field.pending.remove(s);
      break;
    }
    List<Integer> markers = Reco.recognize(im.field, im.calc);
    int gen = ++im.gen;
    Fld f = im.field;
    Rng known = f.tag(1).copy().append(f.tag(4));
    if (im.cfg.freeze > 0 && !known.contains(f.top.ink)) {
      if (!im.calc) f.tags.put(5, f.top.ink.cut(known, false));
      post(() -> {
        if (im.gen != gen) return;
        freeze(im.field, im.calc);
        if (im.listener != null) im.listener.update(im.self);
      }, im.cfg.freeze);
    } else {
      freeze(f, im.calc);
    }
    Rng gesture = erased;
    Object[] lineEdit = edit;
    post(() -> {
      if (im.listener == null) return;
      for (int m : markers) im.listener.flowSync(im.self, m);
      if (gesture != null && im.listener != null) im.listener.eraseGesture(im.self, wrap(InkRange.class, gesture));
      if (lineEdit != null && im.listener != null) {
        InkLocation at = wrap(InkLocation.class, lineEdit[1]);
        int flag = (int) lineEdit[0];
        if (flag == 16) im.listener.insertGesture(im.self, at);
        else if (flag == 32) im.listener.joinGesture(im.self, at);
        else im.listener.returnGesture(im.self, at);
      }
      if (im.listener != null) im.listener.update(im.self);
    }, 0);
  }

  static void freeze(Fld f, boolean calc) {
    f.tags.put(1, f.top.ink.copy());
    if (!calc) f.tags.remove(5);
  }

  /** The engine's own handling of an erase gesture: the ink in the range goes, the rest is read again. */
  @Implementation public static void InputMethodListener_eraseGesture(long l, InputMethodListener a, long h, InputMethod b, long r, InkRange c) {
    IM im = im(h, b);
    im.field = Ops.erase(im.field, rng(r), im.calc);
    process(im);
  }

  @Implementation public static long new_InputMethodListener__SWIG_0() { return put(new Object()); }
  @Implementation public static void delete_InputMethodListener(long l) { free(l); }
  @Implementation public static void InputMethodListener_insertGesture(long l, InputMethodListener a, long h, InputMethod b, long c, InkLocation d) {}
  @Implementation public static void InputMethodListener_joinGesture(long l, InputMethodListener a, long h, InputMethod b, long c, InkLocation d) {}
  @Implementation public static void InputMethodListener_returnGesture(long l, InputMethodListener a, long h, InputMethod b, long c, InkLocation d) {}
  @Implementation public static void InputMethodListener_singleTapGesture(long l, InputMethodListener a, long h, InputMethod b, long c, InkLocation d) {}
  @Implementation public static void InputMethodListener_overwriteGesture(long l, InputMethodListener a, long h, InputMethod b, long c, InkRange d) {}
  @Implementation public static void InputMethodListener_selectionGesture(long l, InputMethodListener a, long h, InputMethod b, long c, InkRange d) {}
  @Implementation public static void InputMethodListener_underlineGesture(long l, InputMethodListener a, long h, InputMethod b, long c, InkRange d) {}

  // ---- calculator and formatter

  @Implementation public static long CalcInputMethod_solve(long h, CalcInputMethod a, long f, InkField b, int angle, Object flag, int rounding, long c, Char d, int precision) {
    Integer sep = at(c);
    Fld solved = Reco.solve(fld(f), rounding, sep == null || sep == 0 ? "." : new String(Character.toChars(sep)), precision);
    if (flag instanceof AtomicBoolean) ((AtomicBoolean) flag).set(solved != null);
    return put(solved == null ? fld(f).copy() : solved);
  }

  @Implementation public static long new_Formatter__SWIG_0() { return put(new Object()); }
  @Implementation public static void delete_Formatter(long h) { free(h); }
  @Implementation public static byte[] Formatter_formatCalcOutput__SWIG_0(long f, InkField a, int format) { return bytes(Reco.format(fld(f), format)); }

  @Implementation public static long Formatter_fontifyRangeOnOneLine(long f, InkField a, long r, InkRange b, long l, ListRect c, float lower, float base) {
    return put(Ops.fontify(fld(f), rng(r), items(l)));
  }

  /** The symbols laid into the boxes, set in a row; the solver's output (tag 5) stays transient in its new boxes. */
  @Implementation public static long Formatter_fontifyCalculationField(long f, InkField a, long l, ListRect b, long m, Rect c) {
    Fld in = fld(f), out = Ops.fontify(in, null, Ops.row(in, items(l), at(m)));
    Rng result = new Rng();
    for (int i = 0; i < in.words().size(); i++) {
      Rng ink = in.words().get(i).ink;
      if (!ink.isEmpty() && in.tag(5).contains(ink)) result.append(out.words().get(i).ink);
    }
    out.tags.put(5, result);
    return put(out);
  }

  // ---- Archive and ITF

  @Implementation public static long new_Archive_empty() { return put(new Codec.Arc()); }

  @Implementation public static long new_Archive_bytes(byte[] b) { return new_Archive_bytes_version(b, 1); }

  @Implementation public static long new_Archive_bytes_version(byte[] b, long version) {
    Codec.Arc arc = new Codec.Arc();
    arc.buf.write(b, 0, b.length);
    arc.version = version;
    return put(arc);
  }

  @Implementation public static void delete_Archive(long h) { free(h); }
  @Implementation public static int Archive_getByteCount(long h, Archive a) { return ((Codec.Arc) at(h)).buf.size(); }
  @Implementation public static byte[] Archive_getBytes(long h, Archive a) { return ((Codec.Arc) at(h)).buf.toByteArray(); }
  @Implementation public static long Archive_getVersion(long h, Archive a) { return ((Codec.Arc) at(h)).version; }
  @Implementation public static void Archive_writeInt(long h, Archive a, int v) { Codec.write(at(h), v); }
  @Implementation public static void Archive_writeInkItem(long h, Archive a, long i, InkItem b) { Codec.write(at(h), item(i)); }
  @Implementation public static void Archive_writeSegment(long h, Archive a, long s, Segment b) { Codec.write(at(h), seg(s)); }
  @Implementation public static void Archive_writeInkField(long h, Archive a, long f, InkField b) { Codec.write(at(h), fld(f)); }

  @Implementation public static int Archive_readInt(long h, Archive a, long l, InkItemUserParamsListener listener) {
    Object v = Codec.read(at(h), 'I', listener);
    return v == null ? 0 : (Integer) v;
  }

  @Implementation public static long Archive_readInkItem(long h, Archive a, long l, InkItemUserParamsListener listener) {
    Object v = Codec.read(at(h), 'T', listener);
    return v == null ? put(new Item()) : put(v);
  }

  @Implementation public static long Archive_readSegment(long h, Archive a, long l, InkItemUserParamsListener listener) {
    Object v = Codec.read(at(h), 'S', listener);
    return v == null ? put(new Seg()) : put(v);
  }

  @Implementation public static long Archive_readInkField(long h, Archive a, long l, InkItemUserParamsListener listener) {
    Object v = Codec.read(at(h), 'F', listener);
    return v == null ? put(new Fld()) : put(v);
  }

  @Implementation public static long new_ItfWriter__SWIG_0() { return put(new Object[] {new Fld(), new Cfg()}); }
  @Implementation public static void delete_ItfWriter(long h) { free(h); }
  @Implementation public static void ItfWriter_setField__SWIG_1(long h, ItfWriter a, long f, InkField b) { ((Object[]) at(h))[0] = fld(f).copy(); }
  @Implementation public static void ItfWriter_setConfig__SWIG_1(long h, ItfWriter a, long c, InputMethodConfig b) { ((Object[]) at(h))[1] = ((Cfg) at(c)).copy(); }

  @Implementation public static void ItfWriter_write(long h, ItfWriter a, byte[] path) {
    Object[] w = at(h);
    try {
      Files.write(Paths.get(text(path)), bytes(Codec.itf((Fld) w[0], (Cfg) w[1])));
    } catch (IOException e) {
      w[1] = null;
    }
  }

  // ---- search: a query among the words' labels

  /** A search session: its listener. */
  static final class Search {
    InkSearchListener listener;
    boolean cancelled;
  }

  /** A match: the word's label, its ink as SearchViewManager reads it, occurrence and score. */
  static final class Match {
    String label;
    Rng range;
    int occurrence;
    float score;
  }

  @Implementation public static long new_InkSearch__SWIG_0() { return put(new Search()); }
  @Implementation public static void delete_InkSearch(long h) { free(h); }
  @Implementation public static void InkSearch_setConfig(long h, InkSearch a, long c, InputMethodConfig b) {}
  @Implementation public static void InkSearch_setListener(long h, InkSearch a, long l, InkSearchListener listener) { ((Search) at(h)).listener = listener; }
  @Implementation public static void InkSearch_cancel(long h, InkSearch a) { ((Search) at(h)).cancelled = true; }
  @Implementation public static long new_InkSearchListener__SWIG_0() { return put(new Object()); }
  @Implementation public static void delete_InkSearchListener(long h) { free(h); }
  @Implementation public static void delete_SearchResult(long h) { free(h); }
  @Implementation public static byte[] SearchResult_getLabel(long h, SearchResult a) { return bytes(((Match) at(h)).label); }
  @Implementation public static long SearchResult_getInputRange(long h, SearchResult a) { return copy(((Match) at(h)).range); }
  @Implementation public static int SearchResult_getOccurrence(long h, SearchResult a) { return ((Match) at(h)).occurrence; }
  @Implementation public static float SearchResult_getScore(long h, SearchResult a) { return ((Match) at(h)).score; }

  /** The index is the words' labels, one a line. */
  @Implementation public static void InkSearch_buildIndex(long h, InkSearch a, long f, InkField b, WritableByteChannel out, short change) {
    StringBuilder index = new StringBuilder();
    Fld field = Reco.read(fld(f));
    for (Seg w : field.words()) if (!w.isWhitespace()) index.append(w.label()).append('\n');
    try {
      if (out != null) out.write(ByteBuffer.wrap(index.toString().getBytes(StandardCharsets.UTF_8)));
    } catch (IOException e) {
      return;
    }
    Search s = at(h);
    if (s.listener != null) s.listener.indexingProgress(1, 1);
  }

  /**
   * One result per word whose label holds the query (ignoring case), scored by the share of the
   * label it covers; its range is one ItemRange whose first IntegerRange is (first item index,
   * first point) and second (last item index, last point), over the field's items.
   */
  @Implementation public static void InkSearch_search(long h, InkSearch a, long f, InkField b, byte[] keywords, ReadableByteChannel index) {
    Search s = at(h);
    s.cancelled = false;
    String query = text(keywords).trim().toLowerCase();
    List<Item> all = fld(f).top.ink.items();
    Fld field = Reco.read(fld(f));
    List<SearchResult> results = new ArrayList<>();
    int occurrence = 0;
    for (Seg w : field.words()) {
      String label = w.label().toLowerCase();
      List<IR> parts = w.ink.nonEmpty();
      if (query.isEmpty() || w.isWhitespace() || parts.isEmpty() || !label.contains(query)) continue;
      Match m = new Match();
      m.label = w.label();
      m.occurrence = occurrence++;
      m.score = (float) query.length() / label.length();
      IR first = parts.get(0), last = parts.get(parts.size() - 1);
      IR encoded = new IR(first.item);
      encoded.r.add(new int[] {all.indexOf(first.item), first.bits().nextSetBit(0)});
      encoded.r.add(new int[] {all.indexOf(last.item), last.bits().length() - 1});
      m.range = new Rng();
      m.range.parts.add(encoded);
      results.add(wrap(SearchResult.class, m));
    }
    if (s.listener != null && !s.cancelled) s.listener.searchCallBack(results);
  }
}
