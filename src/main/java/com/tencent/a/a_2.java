/*
 * A record of five ints and a nested e, read and written through the com.tencent.b reader and
 * writer under tags 0 to 5. Every read passes false as the flag, and tag 5 is written only when f
 * is not null.
 */
package com.tencent.a;

import com.brivazo.hotpatch.BreakPreverified;

public final class a_2 extends com.tencent.b.c
{
  // default value handed to the reader for field 5
  private static e g;
  public int a;
  public int b;
  public int c;
  public int d;
  public int e;
  public e f;

  public a_2()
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
    this.a = 0;
    this.b = 0;
    this.c = 0;
    this.d = 0;
    this.e = 0;
    this.f = null;
  }

  @Override
  public final void a(com.tencent.b.a_2 reader)
  {
    // Each int read passes the field's current value along with its tag, so the constructor's
    // zeros are what a fresh instance supplies.
    this.a = reader.a(this.a, 0, false);
    this.b = reader.a(this.b, 1, false);
    this.c = reader.a(this.c, 2, false);
    this.d = reader.a(this.d, 3, false);
    this.e = reader.a(this.e, 4, false);
    // The e prototype is created on the first read and shared by all instances afterwards.
    if (g == null)
      g = new e();
    this.f = ((e)reader.a(g, 5, false));
  }

  @Override
  public final void a(com.tencent.b.b_2 writer)
  {
    writer.a(this.a, 0);
    writer.a(this.b, 1);
    writer.a(this.c, 2);
    writer.a(this.d, 3);
    writer.a(this.e, 4);
    // A null f is skipped, so tag 5 is absent from the output.
    if (this.f != null)
      writer.a(this.f, 5);
  }
}
