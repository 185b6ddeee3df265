/*
 * Abstract and without members; its behaviour comes from BaseStroke.
 */
package app.core;

public abstract class AbstractStroke extends BaseStroke {

}
