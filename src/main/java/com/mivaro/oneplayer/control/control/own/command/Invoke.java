/*
 * Holds one command and runs it on action; setCommand must come first.
 */
package com.mivaro.oneplayer.control.control.own.command;

public class Invoke {

    public Command command;

    public void action() {
        command.execute();
    }

    public void setCommand(Command command) {
        this.command = command;
    }
}
