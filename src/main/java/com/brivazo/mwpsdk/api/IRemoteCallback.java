package com.brivazo.mwpsdk.api;

/** Marker of every callback a remote call takes (see {@link CallbackList}). */
public interface IRemoteCallback {
}
