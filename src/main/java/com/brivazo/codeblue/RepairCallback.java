package com.brivazo.codeblue;

/**
 * The app's side of a repair, handed with the guard's information to the repair service.
 */
public abstract class RepairCallback extends GuarderInfo {
}
