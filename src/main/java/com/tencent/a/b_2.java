/*
 * A record of five strings, three ints and a list, stored under tags 0 to 8, with the flag true on
 * every read. The writer writes all nine fields, including any that are null.
 */
package com.tencent.a;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.ArrayList;

public final class b_2 extends com.tencent.b.c
{
  // default value handed to the reader for field 8
  private static ArrayList j;
  private String a;
  private String b;
  private String c;
  private int d;
  private String e;
  private int f;
  private int g;
  private String h;
  private ArrayList i;

  public b_2()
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
    this.a = "";
    this.b = "";
    this.c = "";
    this.d = 0;
    this.e = "";
    this.f = 0;
    this.g = 0;
    this.h = "";
    this.i = null;
  }

  /**
   * The same defaults as the no-argument constructor are assigned first, then every field is
   * overwritten by its argument, so a null argument stays null.
   */
  public b_2(String a, String b, String c, int d, String e, int f, int g, String h, ArrayList i)
  {
    this.a = "";
    this.b = "";
    this.c = "";
    this.d = 0;
    this.e = "";
    this.f = 0;
    this.g = 0;
    this.h = "";
    this.i = null;
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.f = f;
    this.g = g;
    this.h = h;
    this.i = i;
  }

  @Override
  public final void a(com.tencent.b.a_2 reader)
  {
    // String tags are read by tag and flag alone, while the int tags also pass the current value.
    this.a = reader.a(0, true);
    this.b = reader.a(1, true);
    this.c = reader.a(2, true);
    this.d = reader.a(this.d, 3, true);
    this.e = reader.a(4, true);
    this.f = reader.a(this.f, 5, true);
    this.g = reader.a(this.g, 6, true);
    this.h = reader.a(7, true);
    // The list prototype holds one empty string. It is created once and shared by all instances.
    if (j == null)
    {
      j = new ArrayList();
      j.add("");
    }
    this.i = ((ArrayList)reader.a(j, 8, true));
  }

  @Override
  public final void a(com.tencent.b.b_2 writer)
  {
    writer.a(this.a, 0);
    writer.a(this.b, 1);
    writer.a(this.c, 2);
    writer.a(this.d, 3);
    writer.a(this.e, 4);
    writer.a(this.f, 5);
    writer.a(this.g, 6);
    writer.a(this.h, 7);
    // Unlike the optional fields in the other records, the list is written with no null check.
    writer.a(this.i, 8);
  }
}
