/*
 * Shrinks a view's bottom padding toward a target, 5 pixels per tick. A Timer thread fires every
 * period milliseconds, and each tick posts its step to the view's thread. There the step is
 * subtracted and clamped at the target; on arrival the timer is cancelled, the scroll is marked
 * finished and the listener is notified.
 */
package com.lornenor.scrollview;

import android.view.View;

import com.brivazo.hotpatch.BreakPreverified;

import java.util.Timer;
import java.util.TimerTask;

public class PaddingScroller
{

	public PaddingScroller(int orignPadding, int targetPadding, int duration)
	{
		if (Boolean.FALSE)
		{
			try
			{
				Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
			}
			catch (Throwable e) {}
		}
		this.stepSize = 5;
		this.finished = false;
		int padding = Math.abs(orignPadding - targetPadding);
		this.targetPadding = targetPadding;
		// Example: 100 pixels over 200 ms is 20 steps, so the period is 10 ms. Under 5 pixels a
		// single step is used.
		this.period = duration/Math.max(1, padding / this.stepSize);
	}

	public void setListener(ScrollListener listener)
	{
		this.listener = listener;
	}

	public void startScroll(final View view)
	{
		this.finished = false;
		Timer timer = new Timer();
		// period must come out above zero, because Timer.schedule throws IllegalArgumentException
		// for a period of zero; for example, 100 pixels in 10 ms gives 10 / 20 = 0.
		timer.schedule(new TimerTask()
		{
			{
				if (Boolean.FALSE)
				{
					try
					{
						Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
					}
					catch (Throwable e) {}
				}
			}

			@Override
			public void run()
			{
				view.post(new Runnable()
				{
					{
						if (Boolean.FALSE)
						{
							try
							{
								Class<BreakPreverified> preverifyMarker = BreakPreverified.class;
							}
							catch (Throwable e) {}
						}
					}

					@Override
					public void run()
					{
						// Ticks posted before the timer was cancelled can still run; this flag
						// turns them into no-ops, so the listener fires once.
						if(finished)
						{
							return;
						}
						// Padding only decreases here; for example, from 12 toward 0 it goes 7,
						// then 2, then -3, which is clamped to 0.
						int padding = view.getPaddingBottom() - stepSize;
						if(padding <= targetPadding)
						{
							padding = targetPadding;
							timer.cancel();
							finished = true;
						}
						view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), padding);
						if(finished && listener != null)
						{
							listener.onScrollFinished();
						}
					}
				});
			}

		}
		, 0, period);
	}

	private ScrollListener listener;
	private int period;
	private boolean finished;
	private int stepSize;
	private int targetPadding;
}
