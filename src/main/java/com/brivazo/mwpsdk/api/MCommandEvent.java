package com.brivazo.mwpsdk.api;

/** The server announced a command-set version (header mw-cmd-v). */
public class MCommandEvent {
    public final String version;

    public MCommandEvent(String version) {
        this.version = version;
    }

    /** Told of each announced version. */
    public interface MCommand {
        void onEvent(MCommandEvent event);
    }
}
