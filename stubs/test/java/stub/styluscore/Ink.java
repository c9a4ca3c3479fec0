package stub.styluscore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for the handwriting engine StylusCore (libStylusCore, not to be had here): the values
 * that stand behind its handles. Items, ranges, candidates, segments and fields are plain values;
 * every getter of the shadow hands out copies, as the engine's by-value API does.
 */
final class Ink {

  /** Baseline and midline value of a segment that has none. */
  static final float UNDEF = -1.0e9f;

  /** An ink item: flow marker (0), guide box (1), char box (2), string holder (3) or stroke (4). */
  static final class Item {
    int type = -1;
    float[] xy = new float[0];
    float[] box;
    int marker;
    long length;
    long ts, dur;
    int params = -1;
    Object listener;

    Item copy() {
      Item c = new Item();
      c.type = type; c.xy = xy; c.box = box; c.marker = marker; c.length = length;
      c.ts = ts; c.dur = dur; c.params = params; c.listener = listener;
      return c;
    }

    int len() {
      return type == 4 ? Math.max(1, xy.length / 2) : type == 3 ? (int) Math.max(1, length) : 1;
    }

    /** Bounds (left, top, right, bottom) of the points from..to, or null when there are none. */
    float[] bounds(BitSet points) {
      if (type == 1 || type == 2) return box == null ? null : new float[] {box[0], box[1], box[0] + box[2], box[1] + box[3]};
      if (type != 4) return null;
      float[] b = null;
      for (int i = points.nextSetBit(0); i >= 0 && 2 * i < xy.length; i = points.nextSetBit(i + 1)) b = grow(b, xy[2 * i], xy[2 * i + 1]);
      return b;
    }

    float[] bounds() {
      BitSet all = new BitSet();
      all.set(0, len());
      return bounds(all);
    }

    @Override public boolean equals(Object o) {
      if (!(o instanceof Item)) return false;
      Item i = (Item) o;
      return type == i.type && Arrays.equals(xy, i.xy) && Arrays.equals(box, i.box) && marker == i.marker
          && length == i.length && ts == i.ts && dur == i.dur;
    }

    @Override public int hashCode() {
      return Objects.hash(type, Arrays.hashCode(xy), Arrays.hashCode(box), marker, length, ts, dur);
    }
  }

  static float[] grow(float[] b, float x, float y) {
    if (b == null) return new float[] {x, y, x, y};
    b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y); b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
    return b;
  }

  static float[] union(float[] a, float[] b) {
    if (a == null) return b == null ? null : b.clone();
    if (b == null) return a;
    return grow(grow(a, b[0], b[1]), b[2], b[3]);
  }

  /** A point location inside an item. */
  static final class Loc {
    final Item item;
    final int point;

    Loc(Item item, int point) { this.item = item; this.point = point; }

    @Override public boolean equals(Object o) {
      return o instanceof Loc && ((Loc) o).item.equals(item) && ((Loc) o).point == point;
    }

    @Override public int hashCode() { return item.hashCode() * 31 + point; }
  }

  /** One item and ranges of its points (begin and end inclusive), as appended. */
  static final class IR {
    Item item;
    List<int[]> r = new ArrayList<>();

    IR(Item item) { this.item = item; }

    static IR whole(Item item) {
      IR x = new IR(item);
      x.r.add(new int[] {0, item.len() - 1});
      return x;
    }

    BitSet bits() {
      BitSet b = new BitSet();
      for (int[] a : r) if (a[1] >= a[0] && a[0] >= 0) b.set(a[0], a[1] + 1);
      return b;
    }

    IR copy() {
      IR c = new IR(item);
      for (int[] a : r) c.r.add(a.clone());
      return c;
    }

    static IR of(Item item, BitSet b) {
      IR x = new IR(item);
      for (int i = b.nextSetBit(0); i >= 0; i = b.nextSetBit(b.nextClearBit(i))) x.r.add(new int[] {i, b.nextClearBit(i) - 1});
      return x;
    }

    @Override public boolean equals(Object o) {
      return o instanceof IR && ((IR) o).item.equals(item) && ((IR) o).bits().equals(bits());
    }

    @Override public int hashCode() { return item.hashCode() * 31 + bits().hashCode(); }
  }

  /** An ink range: item ranges, one per item, in order. */
  static final class Rng {
    List<IR> parts = new ArrayList<>();

    Rng copy() {
      Rng c = new Rng();
      for (IR p : parts) c.parts.add(p.copy());
      return c;
    }

    IR find(Item item) {
      for (IR p : parts) if (p.item.equals(item)) return p;
      return null;
    }

    Rng add(IR ir) {
      IR p = find(ir.item);
      if (p == null) parts.add(ir.copy());
      else {
        BitSet b = p.bits();
        b.or(ir.bits());
        p.r = IR.of(p.item, b).r;
      }
      return this;
    }

    Rng append(Rng o) {
      for (IR p : o.parts) add(p);
      return this;
    }

    /** The parts in the ink's order (by time stamp, as InkItem.isLower compares), as the page keeps a word's strokes. */
    Rng inkOrder() {
      parts.sort(Comparator.comparingLong(p -> p.item.ts));
      return this;
    }

    static Rng of(Item item) {
      Rng r = new Rng();
      r.parts.add(IR.whole(item));
      return r;
    }

    boolean isEmpty() {
      for (IR p : parts) if (!p.bits().isEmpty()) return false;
      return true;
    }

    boolean contains(Rng o) {
      for (IR q : o.parts) {
        BitSet b = q.bits();
        IR p = find(q.item);
        if (p != null) b.andNot(p.bits());
        if (!b.isEmpty()) return false;
      }
      return true;
    }

    boolean contains(Loc l) {
      IR p = find(l.item);
      return p != null && p.bits().get(l.point);
    }

    boolean intersects(Rng o) {
      for (IR q : o.parts) {
        IR p = find(q.item);
        if (p != null && p.bits().intersects(q.bits())) return true;
      }
      return false;
    }

    /** The part of this range inside (keep) or outside (!keep) the other range. */
    Rng cut(Rng o, boolean keep) {
      Rng r = new Rng();
      for (IR p : parts) {
        BitSet b = p.bits();
        IR q = o.find(p.item);
        BitSet ob = q == null ? new BitSet() : q.bits();
        if (keep) b.and(ob); else b.andNot(ob);
        if (!b.isEmpty()) r.parts.add(IR.of(p.item, b));
      }
      return r;
    }

    List<Item> items() {
      List<Item> l = new ArrayList<>();
      for (IR p : parts) if (!p.bits().isEmpty() && !l.contains(p.item)) l.add(p.item);
      return l;
    }

    boolean is(int type) {
      List<Item> l = items();
      for (Item i : l) if (i.type != type) return false;
      return !l.isEmpty();
    }

    float[] bounds() {
      float[] b = null;
      for (IR p : parts) b = union(b, p.item.bounds(p.bits()));
      return b;
    }

    float[] barycenter() {
      float x = 0, y = 0;
      int n = 0;
      for (IR p : parts) {
        BitSet b = p.bits();
        if (p.item.type == 4) {
          for (int i = b.nextSetBit(0); i >= 0 && 2 * i < p.item.xy.length; i = b.nextSetBit(i + 1), n++) {
            x += p.item.xy[2 * i]; y += p.item.xy[2 * i + 1];
          }
        } else if (p.item.box != null) {
          float[] c = p.item.bounds();
          x += (c[0] + c[2]) / 2; y += (c[1] + c[3]) / 2; n++;
        }
      }
      return n == 0 ? new float[2] : new float[] {x / n, y / n};
    }

    @Override public boolean equals(Object o) {
      if (!(o instanceof Rng)) return false;
      List<IR> a = nonEmpty(), b = ((Rng) o).nonEmpty();
      return a.equals(b);
    }

    List<IR> nonEmpty() {
      List<IR> l = new ArrayList<>();
      for (IR p : parts) if (!p.bits().isEmpty()) l.add(p);
      return l;
    }

    @Override public int hashCode() { return nonEmpty().hashCode(); }
  }

  /** A recognition candidate: label (or its children's labels), type, flags, child segments. */
  static final class Cand {
    String label = "";
    int type = 21, flags;
    List<Seg> kids = new ArrayList<>();

    String label() {
      if (!label.isEmpty() || kids.isEmpty()) return label;
      StringBuilder b = new StringBuilder();
      for (Seg k : kids) b.append(k.label());
      return b.toString();
    }

    Cand copy() {
      Cand c = new Cand();
      c.label = label; c.type = type; c.flags = flags;
      for (Seg k : kids) c.kids.add(k.copy());
      return c;
    }

    boolean isWhitespace() {
      String l = label();
      return !l.isEmpty() && l.trim().isEmpty();
    }

    @Override public boolean equals(Object o) {
      if (!(o instanceof Cand)) return false;
      Cand c = (Cand) o;
      return label().equals(c.label()) && type == c.type && flags == c.flags && kids.equals(c.kids);
    }

    @Override public int hashCode() { return label().hashCode() * 31 + type; }
  }

  static Cand cand(int type, String label, List<Seg> kids) {
    Cand c = new Cand();
    c.type = type; c.label = label; c.kids.addAll(kids);
    return c;
  }

  /** A segment: ink, candidates, the selected one, baseline, skew and midline shift. */
  static final class Seg {
    Rng ink = new Rng();
    List<Cand> cands = new ArrayList<>();
    int sel = -1;
    float base = UNDEF, mid = UNDEF, skew;

    Cand selected() { return sel >= 0 && sel < cands.size() ? cands.get(sel) : null; }

    String label() { Cand c = selected(); return c == null ? "" : c.label(); }

    List<Seg> kids() { Cand c = selected(); return c == null ? new ArrayList<>() : c.kids; }

    int type() { Cand c = selected(); return c == null ? -1 : c.type; }

    boolean isWhitespace() { Cand c = selected(); return c != null && c.isWhitespace(); }

    Seg copy() {
      Seg s = new Seg();
      s.ink = ink.copy(); s.sel = sel; s.base = base; s.mid = mid; s.skew = skew;
      for (Cand c : cands) s.cands.add(c.copy());
      return s;
    }

    long timeStamp() {
      long t = 0;
      for (Item i : ink.items()) t = Math.max(t, i.ts);
      return t;
    }

    int duration() {
      long b = Long.MAX_VALUE, e = 0;
      for (Item i : ink.items()) { b = Math.min(b, i.ts - i.dur); e = Math.max(e, i.ts); }
      return e == 0 ? 0 : (int) (e - b);
    }

    /** Every segment below this one whose selected candidate has the type. */
    void collect(int type, List<Seg> out) {
      for (Seg k : kids()) {
        if (k.type() == type) out.add(k);
        k.collect(type, out);
      }
    }

    @Override public boolean equals(Object o) {
      if (!(o instanceof Seg)) return false;
      Seg s = (Seg) o;
      return ink.equals(s.ink) && sel == s.sel && base == s.base && mid == s.mid && skew == s.skew && cands.equals(s.cands);
    }

    @Override public int hashCode() { return ink.hashCode() * 31 + label().hashCode(); }
  }

  /** A segment with one selected candidate of the given type over the kids, its ink their union in ink order. */
  static Seg container(int type, List<Seg> kids) {
    Seg s = new Seg();
    s.cands.add(cand(type, "", kids));
    s.sel = 0;
    for (Seg k : kids) {
      s.ink.append(k.ink);
      if (s.base == UNDEF) s.base = k.base;
      if (s.mid == UNDEF) s.mid = k.mid;
    }
    s.ink.inkOrder();
    return s;
  }

  /** A whitespace word (" " or "\n") without ink, its one character alike. */
  static Seg blank(String label) {
    Seg c = new Seg();
    c.cands.add(cand(2, label, new ArrayList<>()));
    c.sel = 0;
    Seg s = container(1, List.of(c));
    s.cands.get(0).label = label;
    return s;
  }

  /** Guidelines, direction and modifiers of a field. */
  static final class Lay {
    int mods, dir, count;
    float pos, gap;
    boolean guides;

    Lay copy() {
      Lay l = new Lay();
      l.mods = mods; l.dir = dir; l.count = count; l.pos = pos; l.gap = gap; l.guides = guides;
      return l;
    }

    float nearest(float y) {
      if (!guides || gap <= 0) return y;
      float k = Math.max(0, Math.round((y - pos) / gap));
      if (count > 0) k = Math.min(k, count - 1);
      return pos + k * gap;
    }
  }

  /** A field: a top-level (sentence) segment over the words, pending items, tags and layout. */
  static final class Fld {
    Seg top = container(0, new ArrayList<>());
    List<Item> pending = new ArrayList<>();
    TreeMap<Integer, Rng> tags = new TreeMap<>();
    Lay lay = new Lay();

    Fld copy() {
      Fld f = new Fld();
      f.top = top.copy(); f.lay = lay.copy();
      for (Item i : pending) f.pending.add(i.copy());
      for (Integer k : tags.keySet()) f.tags.put(k, tags.get(k).copy());
      return f;
    }

    List<Seg> words() { return top.kids(); }

    Rng tag(int name) { Rng r = tags.get(name); return r == null ? new Rng() : r; }

    void setWords(List<Seg> words) {
      Seg t = container(0, words);
      if (top.base != UNDEF) t.base = top.base;
      if (top.mid != UNDEF) t.mid = top.mid;
      top = t;
    }

    boolean isEmpty() { return words().isEmpty() && top.ink.isEmpty() && pending.isEmpty(); }
  }

  static Fld field(List<Seg> words) {
    Fld f = new Fld();
    f.top = container(0, words);
    return f;
  }

  /** Recognizer settings: what was set is what config() gives back. */
  static final class Cfg {
    String locale = "";
    byte[] cert;
    int product, freeze, listSize;
    float resolution;
    boolean lineJoin;
    List<String> resources = new ArrayList<>(), lexicon = new ArrayList<>();

    Cfg copy() {
      Cfg c = new Cfg();
      c.locale = locale; c.cert = cert; c.product = product; c.freeze = freeze; c.listSize = listSize;
      c.resolution = resolution; c.lineJoin = lineJoin;
      c.resources.addAll(resources); c.lexicon.addAll(lexicon);
      return c;
    }

    @Override public boolean equals(Object o) {
      if (!(o instanceof Cfg)) return false;
      Cfg c = (Cfg) o;
      return locale.equals(c.locale) && Arrays.equals(cert, c.cert) && product == c.product && freeze == c.freeze
          && listSize == c.listSize && resolution == c.resolution && lineJoin == c.lineJoin
          && resources.equals(c.resources) && lexicon.equals(c.lexicon);
    }

    @Override public int hashCode() { return locale.hashCode(); }
  }

  /** A tag: a name and a range. */
  static final class Tag {
    int name;
    Rng range = new Rng();
  }
}
