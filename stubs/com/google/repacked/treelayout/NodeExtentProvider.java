package com.google.repacked.treelayout;

/**
 * Stand-in for the repackaged tree layout library's node size source, which the tree doesn't hold
 * (only its internal Contract and FixedNodeExtentProvider are there): the members its
 * implementation overrides.
 */
public interface NodeExtentProvider<T> {

    double getWidth(T treeNode);

    double getHeight(T treeNode);
}
