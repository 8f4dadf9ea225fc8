package com.brivazo.commanager;

/** A command that the component handler runs on the main thread. */
interface MGJComBaseCommand {
    void exec();
}
