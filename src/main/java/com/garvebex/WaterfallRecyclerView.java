/*
 * Empty placeholder class with no fields, methods or behavior.
 */
package com.garvebex;

public class WaterfallRecyclerView {
}
