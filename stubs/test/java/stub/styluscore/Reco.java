package stub.styluscore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.styluscore.Ink.Cand;
import stub.styluscore.Ink.Fld;
import stub.styluscore.Ink.Item;
import stub.styluscore.Ink.Lay;
import stub.styluscore.Ink.Rng;
import stub.styluscore.Ink.Seg;

/**
 * Stand-in for the handwriting engine StylusCore: its plain recognizer. Strokes are grouped into
 * lines and words by their geometry, each character is named from the shape of its strokes (dot,
 * dash, bar, slash, loop, or the direction of a curve), and the calculator evaluates the symbols it
 * has read. No real handwriting recognition takes place.
 */
final class Reco {

  private Reco() {}

  /**
   * Recognizes the pending strokes of the field together with the stroke words that are neither
   * frozen (tag 1) nor alien (tag 4), and returns the flow-marker ids met, in order. New strokes
   * make the calculator drop its solver's output (tag 5).
   */
  static List<Integer> recognize(Fld f, boolean calc) {
    List<Integer> markers = new ArrayList<>();
    Rng keep = f.tag(1).copy().append(f.tag(4));
    List<Item> pool = new ArrayList<>();
    List<Seg> kept = new ArrayList<>();
    boolean fresh = false;
    for (Item i : f.pending) fresh |= calc && i.type == 4;
    Rng result = fresh ? f.tags.remove(5) : null;
    for (Seg w : f.words()) {
      if (calc && w.ink.is(3)) continue;
      if (result != null && !w.ink.isEmpty() && result.contains(w.ink)) continue;
      if (w.isWhitespace() || keep.contains(w.ink) || !w.ink.is(4)) kept.add(w);
      else pool.addAll(w.ink.items());
    }
    for (Item i : f.pending) {
      if (i.type == 0) markers.add(i.marker);
      else if (i.type == 4 && !pool.contains(i)) pool.add(i);
    }
    f.pending.clear();
    if (kept.size() != f.words().size() || !pool.isEmpty()) f.setWords(layout(kept, group(pool, calc, f.lay), calc));
    return markers;
  }

  /**
   * The field as search reads it: each ink-only word (a page's word given without candidates) is
   * recognized on its own, so the words stay as the page wrote them; adjacent characters (a typed
   * word given one segment per character) join into one word, whitespace between words; other words
   * are kept.
   */
  static Fld read(Fld f) {
    List<Seg> words = new ArrayList<>(), chars = new ArrayList<>();
    for (Seg w : f.words()) {
      if (w.type() == 2 && !w.isWhitespace()) { chars.add(w.copy()); continue; }
      join(chars, words);
      if (w.selected() == null && w.ink.is(4)) words.addAll(group(w.ink.items(), false, f.lay));
      else words.add(w.copy());
    }
    join(chars, words);
    Fld out = f.copy();
    out.setWords(words);
    return out;
  }

  /** The characters gathered so far, as one word. */
  static void join(List<Seg> chars, List<Seg> words) {
    if (!chars.isEmpty()) words.add(Ink.container(1, chars));
    chars.clear();
  }

  /** Lines of the kept words with the new words placed by geometry; calculator symbols in one row. */
  static List<Seg> layout(List<Seg> kept, List<Seg> fresh, boolean calc) {
    List<List<Seg>> lines = new ArrayList<>();
    List<Seg> line = new ArrayList<>();
    for (Seg w : kept) {
      if (w.label().equals("\n") && !calc) { lines.add(line); line = new ArrayList<>(); }
      else if (!w.isWhitespace()) line.add(w);
    }
    lines.add(line);
    lines.removeIf(List::isEmpty);
    for (Seg w : fresh) {
      float[] b = w.ink.bounds();
      List<Seg> into = null;
      int at = lines.size();
      for (int i = 0; i < lines.size() && into == null; i++) {
        float[] band = bounds(lines.get(i));
        if (band == null) continue;
        float cy = (b[1] + b[3]) / 2, by = (band[1] + band[3]) / 2;
        if (calc || (cy >= band[1] && cy <= band[3]) || (by >= b[1] && by <= b[3])) into = lines.get(i);
        else if (band[1] > cy && at == lines.size()) at = i;
      }
      if (into == null) { into = new ArrayList<>(); lines.add(at, into); }
      int pos = into.size();
      for (int j = into.size() - 1; j >= 0; j--) {
        float[] o = into.get(j).ink.bounds();
        if (o != null && o[0] > b[0]) pos = j;
      }
      for (Seg o : into) if (o.base != Ink.UNDEF && !calc) { w.base = o.base; break; }
      into.add(pos, w);
    }
    List<Seg> words = new ArrayList<>();
    for (List<Seg> l : lines) {
      if (!words.isEmpty()) words.add(Ink.blank("\n"));
      for (int j = 0; j < l.size(); j++) {
        if (j > 0 && !calc) words.add(Ink.blank(" "));
        words.add(l.get(j));
      }
    }
    return words;
  }

  static float[] bounds(List<Seg> segs) {
    float[] b = null;
    for (Seg s : segs) b = Ink.union(b, s.ink.bounds());
    return b;
  }

  static float[] itemBounds(List<Item> items) {
    float[] b = null;
    for (Item i : items) b = Ink.union(b, i.bounds());
    return b;
  }

  /** New words (or calculator symbols) from the strokes: lines by height, words by gaps. */
  static List<Seg> group(List<Item> pool, boolean calc, Lay lay) {
    List<Item> order = new ArrayList<>();
    for (Item s : pool) if (s.bounds() != null) order.add(s);
    order.sort(Comparator.comparingDouble(s -> -(s.bounds()[3] - s.bounds()[1])));
    List<float[]> bands = new ArrayList<>();
    List<List<Item>> members = new ArrayList<>();
    for (Item s : order) {
      float[] b = s.bounds();
      float cy = (b[1] + b[3]) / 2, size = Math.max(b[2] - b[0], b[3] - b[1]);
      int best = -1;
      float bestD = Float.MAX_VALUE;
      for (int i = 0; i < bands.size(); i++) {
        float[] band = bands.get(i);
        float ext = Math.max(band[3] - band[1], band[4]) / 2, d = Math.abs(cy - (band[1] + band[3]) / 2);
        if (cy >= band[1] - ext && cy <= band[3] + ext && d < bestD) { best = i; bestD = d; }
      }
      if (best < 0) {
        bands.add(new float[] {b[0], b[1], b[2], b[3], size});
        members.add(new ArrayList<>());
        best = bands.size() - 1;
      } else {
        float[] band = bands.get(best);
        Ink.grow(band, b[0], b[1]); Ink.grow(band, b[2], b[3]);
        band[4] = Math.max(band[4], size);
      }
      members.get(best).add(s);
    }
    List<Seg> out = new ArrayList<>();
    for (int i = 0; i < bands.size(); i++) {
      float[] band = bands.get(i);
      float h = band[3] - band[1] > 1 ? band[3] - band[1] : Math.max(band[4], 1);
      List<Item> strokes = members.get(i);
      strokes.sort(Comparator.comparingDouble(s -> s.bounds()[0]));
      List<List<Item>> chars = new ArrayList<>();
      List<Integer> wordStarts = new ArrayList<>();
      float left = 0, right = 0, end = -Float.MAX_VALUE;
      for (Item s : strokes) {
        float[] b = s.bounds();
        float cx = (b[0] + b[2]) / 2;
        if (!chars.isEmpty() && cx >= left - 0.1f * h && cx <= right + 0.1f * h) {
          chars.get(chars.size() - 1).add(s);
        } else {
          if (chars.isEmpty() || calc || b[0] - end > 0.5f * h) wordStarts.add(chars.size());
          chars.add(new ArrayList<>(List.of(s)));
          left = b[0];
          right = b[2];
        }
        right = Math.max(right, b[2]);
        end = Math.max(end, b[2]);
      }
      float[] bottoms = new float[chars.size()], heights = new float[chars.size()];
      for (int k = 0; k < chars.size(); k++) {
        float[] b = itemBounds(chars.get(k));
        bottoms[k] = b[3];
        heights[k] = b[3] - b[1];
      }
      float base = lay.nearest(median(bottoms)), mid = median(heights) / 2;
      wordStarts.add(chars.size());
      for (int w = 0; w + 1 < wordStarts.size(); w++) {
        List<Seg> kids = new ArrayList<>();
        for (int k = wordStarts.get(w); k < wordStarts.get(w + 1); k++) {
          String g = glyph(chars.get(k), h, calc);
          Seg c = piece(chars.get(k), Ink.cand(calc ? 5 : 2, g, new ArrayList<>()), base, mid);
          kids.add(c);
        }
        if (calc) { out.addAll(kids); continue; }
        List<Item> ink = new ArrayList<>();
        for (Seg c : kids) ink.addAll(c.ink.items());
        String label = Ink.cand(1, "", kids).label();
        Seg word = piece(ink, Ink.cand(1, label, kids), base, mid);
        String cap = label.substring(0, 1).toUpperCase() + label.substring(1);
        if (!cap.equals(label)) {
          List<Seg> capKids = new ArrayList<>();
          for (Seg c : kids) capKids.add(c.copy());
          capKids.get(0).cands.get(0).label = cap.substring(0, 1);
          word.cands.add(Ink.cand(1, cap, capKids));
        }
        out.add(word);
      }
    }
    return out;
  }

  static Seg piece(List<Item> items, Cand c, float base, float mid) {
    Seg s = new Seg();
    for (Item i : items) s.ink.add(Ink.IR.whole(i));
    s.ink.inkOrder();
    s.cands.add(c);
    s.sel = 0;
    s.base = base;
    s.mid = mid;
    return s;
  }

  static float median(float[] v) {
    if (v.length == 0) return 0;
    float[] c = v.clone();
    java.util.Arrays.sort(c);
    return c[c.length / 2];
  }

  /** The shape of one stroke: dot, dash, bar, slash, backslash, loop, or a curve's direction. */
  static char shape(Item s, float h) {
    float[] b = s.bounds();
    float w = b[2] - b[0], ht = b[3] - b[1];
    if (Math.max(w, ht) <= Math.max(2, 0.15f * h)) return '.';
    float[] p = s.xy;
    int n = p.length / 2;
    float dx = p[2 * n - 2] - p[0], dy = p[2 * n - 1] - p[1], len = 0;
    for (int i = 1; i < n; i++) len += (float) Math.hypot(p[2 * i] - p[2 * i - 2], p[2 * i + 1] - p[2 * i - 1]);
    float chord = (float) Math.hypot(dx, dy);
    if (len <= 1.15f * chord) return w >= 2 * ht ? '-' : ht >= 2 * w ? '|' : dx * dy < 0 ? '/' : '\\';
    if (chord < 0.25f * len) return 'o';
    int sector = (int) Math.floorMod(Math.round(Math.atan2(-dy, dx) / (Math.PI / 4)), 8);
    return (char) ('0' + sector);
  }

  /**
   * An editing gesture across a line of words: a straight bar drawn down through it (insert, 16),
   * drawn up (join, 32), or drawn down and then to the left (return, 4). The bar reaches above and
   * below the line by a quarter of the line's height. Returns the gesture's flag and a location in
   * the ink of the line's word nearest to the bar, or null when the stroke is none of these.
   */
  static Object[] lineGesture(Item s, Fld f) {
    float[] p = s.xy;
    int n = p.length / 2, low = 0;
    if (n < 2) return null;
    for (int i = 1; i < n; i++) if (p[2 * i + 1] > p[2 * low + 1]) low = i;
    float drop = p[2 * low + 1] - p[1], back = p[2 * low] - p[2 * n - 2];
    int flag;
    float[] bar;
    if (drop > 0 && back >= 0.5f * drop && Math.abs(p[2 * n - 1] - p[2 * low + 1]) < 0.3f * back
        && Math.abs(p[2 * low] - p[0]) < 0.3f * drop) {
      flag = 4;
      bar = new float[] {Math.min(p[0], p[2 * low]), p[1], Math.max(p[0], p[2 * low]), p[2 * low + 1]};
    } else {
      bar = s.bounds();
      if (bar == null || shape(s, bar[3] - bar[1]) != '|') return null;
      flag = p[2 * n - 1] > p[1] ? 16 : 32;
    }
    float x = (bar[0] + bar[2]) / 2;
    List<Seg> line = new ArrayList<>();
    List<Seg> words = new ArrayList<>(f.words());
    words.add(Ink.blank("\n"));
    for (Seg w : words) {
      if (!w.label().equals("\n")) {
        if (!w.isWhitespace() && w.ink.bounds() != null) line.add(w);
        continue;
      }
      float[] b = bounds(line);
      if (b != null) {
        float h = b[3] - b[1];
        if (bar[1] <= b[1] - 0.25f * h && bar[3] >= b[3] + 0.25f * h && x >= b[0] - h && x <= b[2] + h) {
          Seg near = line.get(0);
          for (Seg o : line) if (distance(o, x) < distance(near, x)) near = o;
          return new Object[] {flag, new Ink.Loc(near.ink.items().get(0), 0)};
        }
      }
      line.clear();
    }
    return null;
  }

  static float distance(Seg w, float x) {
    float[] b = w.ink.bounds();
    return x < b[0] ? b[0] - x : x > b[2] ? x - b[2] : 0;
  }

  /** A scratch-out: a stroke wider than high that turns back and forth at least four times. */
  static boolean isScratch(Item s) {
    float[] b = s.bounds();
    int turns = 0, dir = 0;
    for (int i = 2; i + 1 < s.xy.length; i += 2) {
      float dx = s.xy[i] - s.xy[i - 2];
      if (Math.abs(dx) < 0.5f) continue;
      int d = dx > 0 ? 1 : -1;
      if (dir != 0 && d != dir) turns++;
      dir = d;
    }
    return turns >= 4 && b[2] - b[0] >= b[3] - b[1];
  }

  /** The label of one character from the shapes of its strokes, largest first. */
  static String glyph(List<Item> strokes, float h, boolean calc) {
    List<Item> bySize = new ArrayList<>(strokes);
    bySize.sort(Comparator.comparingDouble(s -> -Math.max(s.bounds()[2] - s.bounds()[0], s.bounds()[3] - s.bounds()[1])));
    char a = shape(bySize.get(0), h);
    if (bySize.size() == 2) {
      String pair = "" + a + shape(bySize.get(1), h);
      if (pair.equals("|.")) return "i";
      if (pair.equals("|-") || pair.equals("-|")) return calc ? "+" : "t";
      if (pair.equals("--")) return "=";
      if (pair.equals("/\\") || pair.equals("\\/")) return calc ? "\u00d7" : "x";
    }
    String single = calc ? ".-1/\\0" : ".-l/\\o";
    int k = ".-|/\\o".indexOf(a);
    if (k >= 0) return single.substring(k, k + 1);
    return String.valueOf((calc ? "84965372" : "uvhazsce").charAt(a - '0'));
  }

  /**
   * Evaluates the calculator's symbols and appends "=" and the result, tagged Transient (5); null
   * when they make no sum.
   */
  static Fld solve(Fld f, int rounding, String separator, int precision) {
    List<Seg> symbols = new ArrayList<>();
    StringBuilder e = new StringBuilder();
    String tail = "=";
    for (Seg s : f.words()) {
      if (s.label().equals("=")) {
        if (!s.ink.is(3)) { symbols.add(s); tail = ""; }
        break;
      }
      symbols.add(s);
      e.append(s.label());
    }
    Double v = new Calc(e.toString()).value();
    if (v == null) return null;
    int scale = precision > 0 && precision < 16 ? precision : 10;
    String r = new BigDecimal(v).setScale(scale, rounding == 0 ? RoundingMode.DOWN : RoundingMode.HALF_UP)
        .stripTrailingZeros().toPlainString().replace(".", separator);
    Fld out = f.copy();
    Rng result = new Rng();
    tail += r;
    for (int i = 0; i < tail.length(); i++) {
      Item holder = new Item();
      holder.type = 3;
      holder.length = 1;
      holder.marker = i;
      Seg s = piece(List.of(holder), Ink.cand(5, tail.substring(i, i + 1), new ArrayList<>()), f.top.base, f.top.mid);
      symbols.add(s);
      result.append(s.ink);
    }
    out.setWords(symbols);
    out.tags.put(5, result);
    return out;
  }

  /** The calculator's text in the requested output format (text, spreadsheet, HTML, LaTeX, result). */
  static String format(Fld f, int format) {
    String t = f.top.label();
    int eq = t.lastIndexOf('=');
    switch (format) {
      case 1: return "=" + (eq < 0 ? t : t.substring(0, eq));
      case 2: return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
      case 3: return t.replace("\u00d7", "\\times ").replace("*", "\\times ").replace("\u00f7", "\\div ").replace("/", "\\div ");
      case 4: return eq < 0 ? "" : t.substring(eq + 1);
      default: return t;
    }
  }

  /** A small recursive-descent evaluator of + - * / ^ and brackets. */
  static final class Calc {
    final String s;
    int i;
    boolean ops;

    Calc(String text) {
      s = text.replace('\u00d7', '*').replace('x', '*').replace('X', '*').replace('\u00f7', '/').replace(':', '/')
          .replace('\u2212', '-').replace(',', '.').replace(" ", "");
    }

    Double value() {
      try {
        double v = sum();
        return i == s.length() && ops && !Double.isNaN(v) && !Double.isInfinite(v) ? v : null;
      } catch (RuntimeException e) {
        return null;
      }
    }

    double sum() {
      double v = product();
      while (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
        ops = true;
        v = s.charAt(i++) == '+' ? v + product() : v - product();
      }
      return v;
    }

    double product() {
      double v = power();
      while (i < s.length() && (s.charAt(i) == '*' || s.charAt(i) == '/')) {
        ops = true;
        v = s.charAt(i++) == '*' ? v * power() : v / power();
      }
      return v;
    }

    double power() {
      double v = atom();
      if (i < s.length() && s.charAt(i) == '^') { i++; ops = true; return Math.pow(v, power()); }
      return v;
    }

    double atom() {
      if (s.charAt(i) == '-') { i++; return -atom(); }
      if (s.charAt(i) == '(') {
        i++;
        double v = sum();
        if (s.charAt(i++) != ')') throw new IllegalArgumentException();
        return v;
      }
      int b = i;
      while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
      return Double.parseDouble(s.substring(b, i));
    }
  }
}
