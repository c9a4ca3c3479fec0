package stub.styluscore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stub.styluscore.Ink.Cand;
import stub.styluscore.Ink.Fld;
import stub.styluscore.Ink.IR;
import stub.styluscore.Ink.Item;
import stub.styluscore.Ink.Loc;
import stub.styluscore.Ink.Rng;
import stub.styluscore.Ink.Seg;

/**
 * Stand-in for the handwriting engine StylusCore: what its fields and segments derive from each
 * other (labelled fields from items, grafting, splitting, cutting, formatting, mapping, laying char
 * boxes out). Every result is a new value.
 */
final class Ops {

  private Ops() {}

  /** The segment (or, when it has children, each child) as the pieces to graft. */
  static List<Seg> pieces(Seg s) {
    List<Seg> l = new ArrayList<>();
    if (s.kids().isEmpty()) l.add(s.copy());
    else for (Seg k : s.kids()) l.add(k.copy());
    return l;
  }

  static Seg graft(Seg a, Seg b, int gap) {
    List<Seg> kids = pieces(a);
    for (int i = 0; i < gap; i++) kids.add(Ink.blank(" "));
    kids.addAll(pieces(b));
    Seg s = Ink.container(a.type() < 0 ? 1 : a.type(), kids);
    if (a.base != Ink.UNDEF) s.base = a.base;
    if (a.mid != Ink.UNDEF) s.mid = a.mid;
    s.skew = a.skew;
    return s;
  }

  /** Fields put end to end: their words, pending items and tags. */
  static Fld graft(List<Fld> fields) {
    Fld out = fields.isEmpty() ? new Fld() : fields.get(0).copy();
    List<Seg> words = new ArrayList<>(out.words());
    for (Fld f : fields.subList(Math.min(1, fields.size()), fields.size())) {
      for (Seg w : f.words()) words.add(w.copy());
      for (Item i : f.pending) out.pending.add(i.copy());
      for (Integer k : f.tags.keySet()) out.tags.put(k, out.tag(k).copy().append(f.tags.get(k)));
    }
    out.setWords(words);
    return out;
  }

  /** The segment's part inside the range, children cut alike; children left without ink drop. */
  static Seg restrict(Seg s, Rng r) {
    Seg c = s.copy();
    c.ink = s.ink.cut(r, true);
    for (Cand cand : c.cands) {
      List<Seg> kids = new ArrayList<>();
      for (Seg k : cand.kids) {
        Seg rk = restrict(k, r);
        if (k.ink.isEmpty() || !rk.ink.isEmpty()) kids.add(rk);
      }
      cand.kids = kids;
    }
    return c;
  }

  static Rng complement(Rng all, Rng r) { return all.cut(r, false); }

  /** Splits the segment into the children inside the range and the rest. */
  static void split(Seg s, Rng r, Seg inside, Seg outside) {
    Seg in, out;
    if (s.kids().isEmpty()) {
      in = restrict(s, r);
      out = restrict(s, complement(s.ink, r));
    } else {
      List<Seg> ins = new ArrayList<>(), outs = new ArrayList<>();
      List<Seg> kids = s.kids();
      for (int i = 0; i < kids.size(); i++) {
        Seg k = kids.get(i);
        boolean isIn = !k.ink.isEmpty() && r.contains(k.ink);
        if (k.ink.isEmpty()) isIn = !ins.isEmpty() && i + 1 < kids.size() && r.contains(kids.get(i + 1).ink) && !kids.get(i + 1).ink.isEmpty();
        (isIn ? ins : outs).add(k.copy());
      }
      in = Ink.container(s.type(), ins);
      out = Ink.container(s.type(), outs);
      in.base = out.base = s.base;
      in.mid = out.mid = s.mid;
    }
    set(inside, in);
    set(outside, out);
  }

  static void set(Seg to, Seg from) {
    to.ink = from.ink; to.cands = from.cands; to.sel = from.sel;
    to.base = from.base; to.mid = from.mid; to.skew = from.skew;
  }

  /** The field cut into runs outside and inside the range: [outside, inside, outside, ...]. */
  static List<Fld> cutAround(Fld f, Rng r) {
    List<Fld> out = new ArrayList<>();
    List<Seg> run = new ArrayList<>();
    boolean inside = false;
    for (Seg w : f.words()) {
      Rng in = w.ink.cut(r, true), rest = w.ink.cut(r, false);
      boolean hit = !in.isEmpty();
      if (hit != inside && !w.ink.isEmpty()) {
        out.add(Ink.field(run));
        run = new ArrayList<>();
        inside = hit;
      }
      if (hit && !rest.isEmpty()) {
        run.add(restrict(w, r));
        out.add(Ink.field(run));
        run = new ArrayList<>();
        run.add(restrict(w, rest));
        inside = false;
      } else {
        run.add(w.copy());
      }
    }
    out.add(Ink.field(run));
    return out;
  }

  /** The field without the items the range touches; what is left of a cut word becomes pending. */
  static Fld erase(Fld f, Rng r, boolean calc) {
    Fld out = f.copy();
    List<Seg> words = new ArrayList<>();
    for (Seg w : f.words()) {
      if (!w.ink.intersects(r)) { words.add(w.copy()); continue; }
      for (Item i : w.ink.items()) if (r.find(i) == null && i.type == 4) out.pending.add(i);
    }
    out.setWords(Reco.layout(words, new ArrayList<>(), calc));
    for (Integer k : out.tags.keySet()) out.tags.put(k, out.tags.get(k).cut(r, false));
    return out;
  }

  /** Formatting options: 0x10/0x2000 trim trailing, 0x20/0x1000 trim leading, 0x40 merge, 0x80 no breaks. */
  static Fld formatted(Fld f, int opts) {
    List<Seg> words = new ArrayList<>();
    for (Seg w : f.words()) {
      Seg c = w.copy();
      if ((opts & 0x80) != 0 && c.label().equals("\n")) c = Ink.blank(" ");
      boolean ws = c.isWhitespace();
      if (ws && (opts & 0x40) != 0 && !words.isEmpty() && words.get(words.size() - 1).isWhitespace()) continue;
      if (ws && (opts & 0x1020) != 0 && words.isEmpty()) continue;
      words.add(c);
    }
    while ((opts & 0x2010) != 0 && !words.isEmpty() && words.get(words.size() - 1).isWhitespace()) words.remove(words.size() - 1);
    Fld out = f.copy();
    out.setWords(words);
    return out;
  }

  /** The given number of spaces before each word that begins at one of the locations. */
  static Fld explicitSpaces(Fld f, List<Loc> locations, List<Integer> counts) {
    List<Seg> words = new ArrayList<>();
    for (Seg w : f.words()) {
      int k = -1;
      for (int i = 0; i < locations.size() && k < 0; i++) if (!w.ink.isEmpty() && begin(w).equals(locations.get(i))) k = i;
      if (k >= 0) {
        while (!words.isEmpty() && words.get(words.size() - 1).label().equals(" ")) words.remove(words.size() - 1);
        for (int n = 0; n < counts.get(k); n++) words.add(Ink.blank(" "));
      }
      words.add(w.copy());
    }
    Fld out = f.copy();
    out.setWords(words);
    return out;
  }

  static Loc begin(Seg s) {
    for (IR p : s.ink.parts) if (!p.bits().isEmpty()) return new Loc(p.item, p.bits().nextSetBit(0));
    return new Loc(new Item(), 0);
  }

  /**
   * A field over the items labelled with the text: its words, spaces and line breaks, one child
   * per character. A string holder of n characters stands for n characters; when the items give
   * as many places as the text has characters each takes one, else they are shared out.
   */
  static Fld fromItems(List<Item> items, String text, float base) {
    List<IR> places = new ArrayList<>();
    for (Item i : items) {
      if (i.type == 0) continue;
      for (int p = 0; p < (i.type == 3 ? i.len() : 1); p++) {
        IR ir = i.type == 3 ? new IR(i) : IR.whole(i);
        if (i.type == 3) ir.r.add(new int[] {p, p});
        places.add(ir);
      }
    }
    int chars = 0;
    for (char c : text.toCharArray()) if (!Character.isWhitespace(c)) chars++;
    boolean exact = places.size() == text.length();
    List<Seg> words = new ArrayList<>(), word = new ArrayList<>();
    int k = 0;
    for (int i = 0; i <= text.length(); i++) {
      char c = i < text.length() ? text.charAt(i) : ' ';
      if (Character.isWhitespace(c)) {
        if (!word.isEmpty()) {
          Seg w = Ink.container(1, word);
          w.cands.get(0).label = w.label();
          words.add(w);
          word = new ArrayList<>();
        }
        if (i < text.length()) {
          Seg b = Ink.blank(String.valueOf(c));
          if (exact) {
            b.ink.add(places.get(i));
            b.kids().get(0).ink.add(places.get(i));
          }
          words.add(b);
        }
        continue;
      }
      Seg ch = new Seg();
      ch.cands.add(Ink.cand(2, String.valueOf(c), new ArrayList<>()));
      ch.sel = 0;
      if (exact) ch.ink.add(places.get(i));
      else if (!places.isEmpty() && places.size() >= chars) {
        for (int p = k * places.size() / chars; p < (k + 1) * places.size() / chars; p++) ch.ink.add(places.get(p));
      } else if (!places.isEmpty()) ch.ink.add(places.get(k * places.size() / chars));
      ch.base = base;
      word.add(ch);
      k++;
    }
    Fld f = Ink.field(words);
    for (Seg w : f.words()) w.base = base;
    f.top.base = base;
    return f;
  }

  /** A copy with every item replaced through the function (the same item always maps the same). */
  static Seg mapItems(Seg s, Function<Item, Item> fn) {
    Seg c = s.copy();
    c.ink = mapRange(s.ink, fn);
    for (Cand cand : c.cands) {
      List<Seg> kids = new ArrayList<>();
      for (Seg k : cand.kids) kids.add(mapItems(k, fn));
      cand.kids = kids;
    }
    return c;
  }

  static Rng mapRange(Rng r, Function<Item, Item> fn) {
    Rng out = new Rng();
    for (IR p : r.parts) {
      IR q = p.copy();
      q.item = fn.apply(p.item);
      out.parts.add(q);
    }
    return out;
  }

  static Fld mapItems(Fld f, Function<Item, Item> fn) {
    Fld out = f.copy();
    out.top = mapItems(f.top, fn);
    out.pending.replaceAll(fn::apply);
    for (Integer k : out.tags.keySet()) out.tags.put(k, mapRange(out.tags.get(k), fn));
    return out;
  }

  /** Memoizes the function, so that each item of a structure maps to one item. */
  static Function<Item, Item> once(Function<Item, Item> fn) {
    Map<Item, Item> done = new HashMap<>();
    return i -> done.computeIfAbsent(i, fn);
  }

  /** The item moved through the transform (x * sx + tx, y * sy + ty). */
  static Item mapped(Item i, float[] t) {
    Item c = i.copy();
    c.xy = i.xy.clone();
    for (int j = 0; j + 1 < c.xy.length; j += 2) {
      c.xy[j] = c.xy[j] * t[0] + t[2];
      c.xy[j + 1] = c.xy[j + 1] * t[1] + t[3];
    }
    if (i.box != null) c.box = new float[] {i.box[0] * t[0] + t[2], i.box[1] * t[1] + t[3], i.box[2] * t[0], i.box[3] * t[1]};
    return c;
  }

  static float mapY(float y, float[] t) { return y == Ink.UNDEF ? y : y * t[1] + t[3]; }

  /** Lays the characters (leaves of the selected candidates) into the boxes, one char box each. */
  static Seg fontify(Seg s, List<float[]> rects, int[] next) {
    Seg c = s.copy();
    Cand cand = s.selected() == null ? Ink.cand(1, "", new ArrayList<>()) : s.selected().copy();
    c.cands = new ArrayList<>(List.of(cand));
    c.sel = 0;
    if (cand.kids.isEmpty()) {
      if (!cand.label.isEmpty() && next[0] < rects.size()) {
        Item box = new Item();
        box.type = 2;
        box.box = rects.get(next[0]++).clone();
        box.ts = s.timeStamp();
        c.ink = Rng.of(box);
      }
      return c;
    }
    List<Seg> kids = new ArrayList<>();
    c.ink = new Rng();
    for (Seg k : cand.kids) {
      Seg f = fontify(k, rects, next);
      kids.add(f);
      c.ink.append(f.ink);
    }
    c.ink.inkOrder();
    cand.kids = kids;
    return c;
  }

  /**
   * The calculator's symbol boxes (x, y, width, height), given in its font units from each glyph's
   * origin, set in one row in the field's space: a unit is the field's midline shift, the row sits on
   * its baseline from the left of its ink, and is shrunk and moved into the mark rect.
   */
  static List<float[]> row(Fld f, List<float[]> boxes, float[] mark) {
    float[] ink = f.top.ink.bounds();
    if (ink == null || boxes.isEmpty()) return boxes;
    List<float[]> out = new ArrayList<>();
    float x = 0, top = 0, bottom = 0;
    for (float[] b : boxes) {
      out.add(new float[] {x + b[0], b[1], b[2], b[3]});
      x += b[0] + b[2] + 0.5f;
      top = Math.min(top, b[1]);
      bottom = Math.max(bottom, b[1] + b[3]);
    }
    float width = x - 0.5f, unit = f.top.mid > 0 ? f.top.mid : (ink[3] - ink[1]) / 2;
    if (mark[2] > 0 && width * unit > mark[2]) unit = mark[2] / width;
    if (mark[3] > 0 && (bottom - top) * unit > mark[3]) unit = mark[3] / (bottom - top);
    float left = ink[0], base = f.top.base != Ink.UNDEF ? f.top.base : ink[3];
    if (mark[2] > 0) left = Math.max(mark[0], Math.min(left, mark[0] + mark[2] - width * unit));
    if (mark[3] > 0) base = Math.max(mark[1] - top * unit, Math.min(base, mark[1] + mark[3] - bottom * unit));
    for (float[] b : out) {
      b[0] = left + b[0] * unit; b[1] = base + b[1] * unit; b[2] *= unit; b[3] *= unit;
    }
    return out;
  }

  /** The field with the words that the range touches laid into the boxes, in order. */
  static Fld fontify(Fld f, Rng range, List<float[]> rects) {
    int[] next = {0};
    List<Seg> words = new ArrayList<>();
    for (Seg w : f.words()) words.add(range == null || w.ink.intersects(range) ? fontify(w, rects, next) : w.copy());
    Fld out = f.copy();
    out.setWords(words);
    out.pending.clear();
    return out;
  }
}
