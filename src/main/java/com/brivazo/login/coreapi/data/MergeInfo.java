/*
 * The merge details that a login answer may carry; it declares no fields.
 */
package com.brivazo.login.coreapi.data;

public class MergeInfo {
}
