/*
 * Base command that holds the shared ControlCore; subclasses implement execute, and
 * executeSubCommand runs another command through a new Invoke.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;

public abstract class Command {

    public ControlCore core;

    public Command(ControlCore controlCore) {
        this.core = controlCore;
    }

    public abstract void execute();

    public void executeSubCommand(Command command) {
        Invoke invoke = new Invoke();
        invoke.setCommand(command);
        invoke.action();
    }
}
