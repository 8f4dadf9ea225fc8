/*
 * Gives every tree node the same width and height and ignores the node argument; both extents are
 * checked once, at construction, to be non-negative.
 */
package com.google.repacked.treelayout.util;

import com.google.repacked.treelayout.NodeExtentProvider;
import com.google.repacked.treelayout.internal.util.Contract;

public class FixedNodeExtentProvider<T> implements NodeExtentProvider<T> {

  private final double width, height;

  public FixedNodeExtentProvider(double width, double height) {
    Contract.checkArg(width >= 0, "width must be >= 0");
    Contract.checkArg(height >= 0, "height must be >= 0");
    this.width = width;
    this.height = height;
  }

  /**
   * Without arguments, every node gets a zero width and height.
   */
  public FixedNodeExtentProvider() { this(0, 0); }
  
  @Override public double getWidth(T treeNode) { return width; }
  
  @Override public double getHeight(T treeNode) { return height; }
}
