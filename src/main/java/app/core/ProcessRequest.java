/*
 * One request line of the HAL dump: the requester PID, the request token, the package that made it
 * (command) and its bracketed label.
 */
package app.core;

public final class ProcessRequest {
    public int pid;
    public int token;
    public String command;
    public String label;
}
