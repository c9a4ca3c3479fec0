package stub.styluscore;

import com.evtatec.atk.styluscore.InkItem;
import com.evtatec.atk.styluscore.InkItemUserParamsListener;
import com.evtatec.atk.styluscore.UserParamsGrefHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stub.styluscore.Ink.Cand;
import stub.styluscore.Ink.Fld;
import stub.styluscore.Ink.IR;
import stub.styluscore.Ink.Item;
import stub.styluscore.Ink.Rng;
import stub.styluscore.Ink.Seg;

/**
 * Stand-in for the handwriting engine StylusCore: its archive, in a byte format of the stand-in's
 * own. Writes append, reads consume in the same order. Each record lists an item the first time it
 * is used and refers to it by number after that; an item's user parameters cross as bytes through
 * the app's InkItemUserParamsListener, both ways.
 */
final class Codec {

  /** An archive: the bytes written or given, and the read position. */
  static final class Arc {
    final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    int pos;
    long version = 1;
  }

  private final List<Item> table = new ArrayList<>();
  private DataOutputStream out;
  private DataInputStream in;
  private InkItemUserParamsListener listener;

  /** Appends one record: an Integer, an Item, a Seg or a Fld. */
  static void write(Arc a, Object value) {
    Codec c = new Codec();
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    c.out = new DataOutputStream(b);
    try {
      if (value instanceof Integer) c.out.writeInt((Integer) value);
      else if (value instanceof Item) c.item((Item) value);
      else if (value instanceof Seg) c.seg((Seg) value);
      else c.field((Fld) value);
      c.out.flush();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    a.buf.write(b.toByteArray(), 0, b.size());
  }

  /** Reads the next record of the given kind ('I', 'T', 'S' or 'F'), or null past the end. */
  static Object read(Arc a, char kind, InkItemUserParamsListener listener) {
    byte[] bytes = a.buf.toByteArray();
    Codec c = new Codec();
    c.listener = listener;
    c.in = new DataInputStream(new ByteArrayInputStream(bytes, a.pos, bytes.length - a.pos));
    try {
      Object o = kind == 'I' ? (Object) c.in.readInt() : kind == 'T' ? c.item() : kind == 'S' ? c.seg() : c.field();
      a.pos = bytes.length - c.in.available();
      return o;
    } catch (IOException e) {
      a.pos = bytes.length;
      return null;
    }
  }

  private void item(Item i) throws IOException {
    int k = table.indexOf(i);
    out.writeInt(k);
    if (k >= 0) return;
    table.add(i);
    out.writeByte(i.type);
    out.writeInt(i.xy.length);
    for (float f : i.xy) out.writeFloat(f);
    out.writeBoolean(i.box != null);
    if (i.box != null) for (float f : i.box) out.writeFloat(f);
    out.writeInt(i.marker);
    out.writeLong(i.length);
    out.writeLong(i.ts);
    out.writeLong(i.dur);
    byte[] p = null;
    if (i.params >= 0 && i.listener instanceof InkItemUserParamsListener) {
      Object params = UserParamsGrefHelper.getUserParams(i.params);
      p = ((InkItemUserParamsListener) i.listener).fromUserParamsToBytes(ShadowStylusCoreJNI.wrap(InkItem.class, i), params);
    }
    out.writeInt(p == null ? -1 : p.length);
    if (p != null) out.write(p);
  }

  private Item item() throws IOException {
    int k = in.readInt();
    if (k >= 0) return table.get(k);
    Item i = new Item();
    table.add(i);
    i.type = in.readByte();
    i.xy = new float[in.readInt()];
    for (int j = 0; j < i.xy.length; j++) i.xy[j] = in.readFloat();
    if (in.readBoolean()) {
      i.box = new float[4];
      for (int j = 0; j < 4; j++) i.box[j] = in.readFloat();
    }
    i.marker = in.readInt();
    i.length = in.readLong();
    i.ts = in.readLong();
    i.dur = in.readLong();
    int n = in.readInt();
    if (n >= 0) {
      byte[] p = new byte[n];
      in.readFully(p);
      if (listener != null) {
        Object params = listener.fromBytesToUserParams(ShadowStylusCoreJNI.wrap(InkItem.class, i), p);
        if (params != null) {
          i.params = UserParamsGrefHelper.addUserParams(params);
          i.listener = listener;
        }
      }
    }
    return i;
  }

  private void range(Rng r) throws IOException {
    out.writeInt(r.parts.size());
    for (IR p : r.parts) {
      item(p.item);
      out.writeInt(p.r.size());
      for (int[] a : p.r) { out.writeInt(a[0]); out.writeInt(a[1]); }
    }
  }

  private Rng range() throws IOException {
    Rng r = new Rng();
    for (int n = in.readInt(); n > 0; n--) {
      IR p = new IR(item());
      for (int m = in.readInt(); m > 0; m--) p.r.add(new int[] {in.readInt(), in.readInt()});
      r.parts.add(p);
    }
    return r;
  }

  private void seg(Seg s) throws IOException {
    range(s.ink);
    out.writeFloat(s.base); out.writeFloat(s.mid); out.writeFloat(s.skew);
    out.writeInt(s.sel);
    out.writeInt(s.cands.size());
    for (Cand c : s.cands) {
      out.writeUTF(c.label);
      out.writeInt(c.type); out.writeInt(c.flags);
      out.writeInt(c.kids.size());
      for (Seg k : c.kids) seg(k);
    }
  }

  private Seg seg() throws IOException {
    Seg s = new Seg();
    s.ink = range();
    s.base = in.readFloat(); s.mid = in.readFloat(); s.skew = in.readFloat();
    s.sel = in.readInt();
    for (int n = in.readInt(); n > 0; n--) {
      Cand c = new Cand();
      c.label = in.readUTF();
      c.type = in.readInt(); c.flags = in.readInt();
      for (int m = in.readInt(); m > 0; m--) c.kids.add(seg());
      s.cands.add(c);
    }
    return s;
  }

  private void field(Fld f) throws IOException {
    seg(f.top);
    out.writeInt(f.pending.size());
    for (Item i : f.pending) item(i);
    out.writeInt(f.tags.size());
    for (Integer name : f.tags.keySet()) { out.writeInt(name); range(f.tags.get(name)); }
    out.writeInt(f.lay.mods); out.writeInt(f.lay.dir); out.writeInt(f.lay.count);
    out.writeFloat(f.lay.pos); out.writeFloat(f.lay.gap); out.writeBoolean(f.lay.guides);
  }

  private Fld field() throws IOException {
    Fld f = new Fld();
    f.top = seg();
    for (int n = in.readInt(); n > 0; n--) f.pending.add(item());
    for (int n = in.readInt(); n > 0; n--) f.tags.put(in.readInt(), range());
    f.lay.mods = in.readInt(); f.lay.dir = in.readInt(); f.lay.count = in.readInt();
    f.lay.pos = in.readFloat(); f.lay.gap = in.readFloat(); f.lay.guides = in.readBoolean();
    return f;
  }

  /** The ITF debug text of a field and its config: locale, then each word and pending stroke. */
  static String itf(Fld f, Ink.Cfg cfg) {
    StringBuilder b = new StringBuilder("# ink text file (engine stand-in)\nlocale " + cfg.locale + "\n");
    for (Seg w : f.words()) b.append("word ").append(w.label().replace("\n", "\\n")).append(strokes(w.ink.items()));
    b.append("pending").append(strokes(f.pending));
    return b.toString();
  }

  private static String strokes(List<Item> items) {
    StringBuilder b = new StringBuilder("\n");
    for (Item i : items) {
      if (i.type != 4) continue;
      b.append("  stroke ").append(i.ts - i.dur).append(' ').append(i.ts);
      for (int j = 0; j + 1 < i.xy.length; j += 2) b.append(' ').append(i.xy[j]).append(',').append(i.xy[j + 1]);
      b.append('\n');
    }
    return b.toString();
  }
}
