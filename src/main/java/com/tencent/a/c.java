/*
 * A record holding a map, an a_2 and a d under tags 0, 1 and 2. The map is read with the flag true
 * and the other two with false, and on write tags 1 and 2 are skipped when null.
 */
package com.tencent.a;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class c extends com.tencent.b.c
{
  // default values handed to the reader for fields 0, 1 and 2
  private static Map d;
  private static a_2 e;
  private static d f;
  public Map a;
  public a_2 b;
  public d c;

  public c()
  {
    // never runs; only keeps a reference to BreakPreverified
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> clazz = BreakPreverified.class;
      }
      catch (Throwable ignored)
      {
      }
    }
    this.a = null;
    this.b = null;
    this.c = null;
  }

  @Override
  public final void a(com.tencent.b.a_2 reader)
  {
    if (d == null)
    {
      // The prototype maps an empty-string key to a list holding one empty string. It is built on
      // the first read and reused afterwards.
      d = new HashMap();
      ArrayList list = new ArrayList();
      list.add("");
      d.put("", list);
    }
    this.a = ((Map)reader.a((Object)d, 0, true));
    // The a_2 and d prototypes are also created once and shared by every instance.
    if (e == null)
      e = new a_2();
    this.b = ((a_2)reader.a(e, 1, false));
    if (f == null)
      f = new d();
    this.c = ((d)reader.a(f, 2, false));
  }

  @Override
  public final void a(com.tencent.b.b_2 writer)
  {
    // The map is written even when null, while the nested records are written only when present.
    writer.a(this.a, 0);
    if (this.b != null)
      writer.a(this.b, 1);
    if (this.c != null)
      writer.a(this.c, 2);
  }
}
