/*
 * Shows a number counting up from zero to a target in fixed steps. animateTo hands the step size
 * to a worker thread, which posts the first message. The Handler then redraws, adds the step and
 * re-sends itself until the value reaches the target. The final text is always the exact target.
 * The executor is shut down on detach and recreated on the next animateTo.
 */
package com.brivazo.purse.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RunningTextView extends TextView {

  public double targetValue;
  /**
   * Number of steps; the step is targetValue divided by frames with a floor of 0.01, e.g. target
   * 10 and 25 frames give 0.4 per message.
   */
  private int frames = 25;
  private double currentValue = 0;
  private ExecutorService executor;
  private DecimalFormat decimalFormat;
  private Handler handler;

  public RunningTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public RunningTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RunningTextView(Context context) {
    super(context);
    init();
  }

  public int getFrames() {
    return frames;
  }

  public void setFrames(int frames) {
    this.frames = frames;
  }

  public void setFormat(String format) {
    decimalFormat = new DecimalFormat(format);
  }

  private void init() {
    executor = Executors.newFixedThreadPool(2);
    decimalFormat = new DecimalFormat("00.00");
    // Created with the no-argument constructor, the handler binds to the looper of the thread
    // running init, normally the UI thread, so setText runs there.
    handler = new  Handler() {
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        setText(decimalFormat.format(currentValue).toString());
        // The value shown is the one before the increment; once it reaches or passes the target,
        // the exact target replaces it.
        currentValue += Double.parseDouble(msg.obj.toString()); // 当前值递增
        if (currentValue < targetValue) {
          Message m = handler.obtainMessage();
          m.obj = msg.obj;
          handler.sendMessage(m); // 继续发消息
        } else {
          setText(decimalFormat.format(targetValue).toString());
        }
      };
    };
  }

  public void animateTo(double value) {
    // Zero skips the animation and shows a fixed "0.00" regardless of the format set.
    if (value == 0) {
      setText("0.00");
    } else {
      this.targetValue = value;
      currentValue = 0;
      // onDetachedFromWindow shuts the executor down, so a view that is reattached needs a new
      // pool here.
      if (executor.isShutdown()) {
        executor = Executors.newFixedThreadPool(2);
      }
      // The worker only computes the step and posts the first message; the counting itself happens
      // in the handler.
      executor.execute(new Runnable() {
        @Override
        public void run() {
          Message message = handler.obtainMessage();
          double add = targetValue / (double) frames;
          if (add < 0.01) {
            add = 0.01;
          }
          message.obj = add;
          handler.sendMessage(message);
        }
      });
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    executor.shutdown();
  }

}
