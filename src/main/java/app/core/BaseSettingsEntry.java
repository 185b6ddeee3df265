/*
 * Abstract subclass of AbstractBase that declares no members of its own.
 */
package app.core;

public abstract class BaseSettingsEntry extends AbstractBase {}
