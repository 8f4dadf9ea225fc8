/*
 * A record of an Integer-keyed map of lists and a long, stored under tags 0 and 1, with the flag
 * true on both reads.
 */
package com.tencent.a;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class d extends com.tencent.b.c
{
  // default value handed to the reader for field 0
  private static Map c;
  public Map a;
  public long b;

  public d()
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
    this.b = 0L;
  }

  @Override
  public final void a(com.tencent.b.a_2 reader)
  {
    if (c == null)
    {
      // The prototype maps key 0 to a list holding one empty string. It is created on the first
      // read and reused by later ones.
      c = new HashMap();
      Integer key = 0;
      ArrayList list = new ArrayList();
      list.add("");
      c.put(key, list);
    }
    this.a = ((Map)reader.a((Object)c, 0, true));
    // The long read passes the current value, 0 on a new instance.
    this.b = reader.a(this.b, 1, true);
  }

  @Override
  public final void a(com.tencent.b.b_2 writer)
  {
    writer.a(this.a, 0);
    writer.a(this.b, 1);
  }
}
